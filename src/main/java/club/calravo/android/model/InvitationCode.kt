/*
 * Wraps a single invitation code string as an immutable value.
 */
package club.calravo.android.model

data class InvitationCode(val invitationCode: String)
