/*
 * Wraps exactly one non-null Profile inside an outer object.
 */
package club.calravo.android.model

data class ProfileContainer(val profile: Profile)
