/*
 * AuthBody subclass holding an optional Joda DateTime, which stays null until assigned.
 */
package club.calravo.android.model.post

import org.joda.time.DateTime

class MuteNotificationsBody : AuthBody() {
    var muteNotificationsUntil: DateTime? = null
}
