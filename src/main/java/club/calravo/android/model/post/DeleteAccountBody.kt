/*
 * Auth body naming the account to delete by its integer user id.
 */
package club.calravo.android.model.post

class DeleteAccountBody(val userId : Int) : AuthBody()
