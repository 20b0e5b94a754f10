/*
 * Holds notification preferences as mutable fields, with companion helpers that compute a
 * mute-until timestamp. getMuteDateTime returns 04:00 tomorrow in the default time zone when
 * muted, or the current instant with milliseconds cleared otherwise; getMuteDateTimeUTC returns
 * that same instant expressed in UTC.
 */
package club.calravo.android.model

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class NotificationSettings(
    var enableNotifications: Boolean,
    var notifyFrequentlyFromFavourites: Boolean,
    var automuteAfterPurchase: Boolean,
    var enableWalkByNotifications: Boolean,
    var enableBackgroundLocation: Boolean,
    var maxNotificationDistance: Int,
    var muteNotificationsUntil: DateTime,
    var muteTimeLeftText: String,
    var muteOptions: List<MuteOption>,
    var notificationFrequencies: List<NotificationFrequency>,
    var tags: List<String>
) {
    companion object {
        fun getMuteDateTime(isMuted: Boolean): DateTime {
            return if (isMuted) {
                DateTime.now().plusDays(1)
                    .withHourOfDay(4)
                    .withMinuteOfHour(0)
                    .withSecondOfMinute(0)
                    .withMillisOfSecond(0)
            } else {
                // When not muted, the mute end is the present second, so nothing stays muted.
                DateTime.now().withMillisOfSecond(0)
            }
        }

        fun getMuteDateTimeUTC(isMuted: Boolean): DateTime {
            return getMuteDateTime(isMuted).withZone(DateTimeZone.UTC)
        }
    }
}
