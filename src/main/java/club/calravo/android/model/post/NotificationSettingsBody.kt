/*
 * Flattens a NotificationSettings object into an AuthBody subclass. The boolean flags, mute time
 * and distance are copied as they are. The list of frequency options collapses into the id of one
 * selected option, and the tags are copied into a mutable list.
 */
package club.calravo.android.model.post

import util.ListSorter
import club.calravo.android.model.NotificationSettings
import org.joda.time.DateTime

class NotificationSettingsBody(settings: NotificationSettings) : AuthBody() {
    var enableNotifications = false
    var enableWalkByNotifications = false
    var enableBackgroundLocation = false
    var automuteAfterPurchase = true
    var muteNotificationsUntil: DateTime? = null
    var notificationFrequency: String? = null
    var maxNotificationDistance = 0
    var notifyFrequentlyFromFavourites = false
    var tags: MutableList<String> = ArrayList()

    init {
        enableNotifications = settings.enableNotifications
        notifyFrequentlyFromFavourites = settings.notifyFrequentlyFromFavourites
        automuteAfterPurchase = settings.automuteAfterPurchase
        enableWalkByNotifications = settings.enableWalkByNotifications
        enableBackgroundLocation = settings.enableBackgroundLocation
        muteNotificationsUntil = settings.muteNotificationsUntil
        // Scans every option, so when several are selected the last one wins, and when none is
        // selected notificationFrequency stays null. For example, options a (selected) then b
        // (selected) give b.
        settings.notificationFrequencies.forEach { option ->
            if (option.selected) {
                notificationFrequency = option.id
            }
        }
        maxNotificationDistance = settings.maxNotificationDistance
        tags = ListSorter.toMutableList(settings.tags)
    }
}
