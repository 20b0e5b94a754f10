/*
 * Auth body whose only flag defaults to false, so sending it disables notifications.
 */
package club.calravo.android.model.post

class DisableNotificationsBody : AuthBody() {
    var enableNotifications = false
}
