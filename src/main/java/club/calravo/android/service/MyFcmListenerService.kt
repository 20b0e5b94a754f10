/*
 * Turns incoming FCM data messages into local notifications, or hands them to the Intercom or
 * Iterable SDKs. onMessageReceived first decides whether notifications are muted from
 * AppPrefs.muteUntil, clearing an expired value, then lets Intercom and Iterable claim the
 * message. For the remaining messages it reads the data map, and dispatchNotification routes them
 * by the "type" key to one show method per type. Each show method builds a SplashActivity
 * PendingIntent, posts under a fixed notification ID and logs the type to AnalyticsTracker. An
 * order cancellation also reloads the orders and reschedules their alarms.
 */
package club.calravo.android.service

import org.greenrobot.eventbus.EventBus
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import api.AnalyticsTracker
import app.dialogs.DeviceInfo
import app.dialogs.NotificationHelper
import app.dialogs.ReminderScheduler
import app.prefs.AppPrefs
import app.prefs.StringResources
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.Orders
import club.calravo.android.ui.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.iterable.iterableapi.IterableFirebaseMessagingService
import events.OrdersUpdatedEvent
import io.intercom.android.sdk.push.IntercomPushClient

class MyFcmListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // A mute instant in the future gives isMuted true. One in the past gives false and also
        // erases the stored value, so later messages skip the comparison. No stored value gives
        // false.
        val mutedUntil = AppPrefs.muteUntil
        val isMuted = mutedUntil?.let { muteInstant ->
            muteInstant.isAfterNow.also { muted ->
                if (!muted) {
                    AppPrefs.muteUntil = null
                }
            }
        } ?: false

        val data = message.data

        // Check if this is an Intercom push notification
        val intercomClient = IntercomPushClient()
        // Intercom pushes are consumed here even when muted: they are dropped rather than falling
        // through to the generic handling below.
        if (intercomClient.isIntercomPush(data)) {
            if (!isMuted) {
                // Handle Intercom push notification
                intercomClient.handlePush(application, data)
                AnalyticsTracker.trackNotificationReceived("intercom")
            }
            return
        }
        
        // Check if this is an Iterable push notification
        if (IterableFirebaseMessagingService.handleMessageReceived(this, message)) {
            // Iterable SDK handled it
            AnalyticsTracker.trackNotificationReceived("iterable")
            // The mute state is not consulted for messages the Iterable SDK accepts.
            return
        }

        // Keys are case-sensitive. A message without "message" is later dropped by the offer and
        // walk-by handlers, which return on null or empty text.
        val notificationMessage = data["message"]
        val notificationTitle = data["title"]
        val deeplink = data["deepLink"]
        val type = data["type"]
        // Sound is on unless the value is exactly "false". A missing value, "true" or "False" all
        // give true.
        val soundEnabled = (data["soundEnabled"] == null || data["soundEnabled"] != "false")

        // Parse deeplink URI
        val deeplinkUri = parseDeepLink(deeplink)

        dispatchNotification(notificationTitle, notificationMessage, deeplinkUri, type, soundEnabled, isMuted)
    }

    private fun dispatchNotification(
        title: String?,
        notificationMessage: String?,
        deeplinkUri: Uri?,
        type: String?,
        soundEnabled: Boolean,
        isMuted: Boolean
    ) {
        // A null type becomes the empty string, which matches no branch and so takes the else
        // route.
        val type = type ?: ""
        // Only the literal "offer" type is dropped while muted. A null or unknown type still
        // reaches showOfferNotification through the else branch, and every other type is shown
        // regardless of the mute.
        if ("offer" == type && isMuted) {
            return // Don't show offer notifications when muted
        }

        when (type) {
            "reset" -> {
                clearNotification()
            }
            "walkby" -> {
                showWalkbyNotification(title, notificationMessage, deeplinkUri, soundEnabled)
            }
            "offer" -> {
                showOfferNotification(notificationMessage, deeplinkUri, soundEnabled)
            }
            "orderReminder" -> {
                showOrderReminderNotification(notificationMessage, deeplinkUri, soundEnabled)
            }
            "orderCanceled" -> {
                showOrderCanceledNotification(notificationMessage, soundEnabled)
            }
            else -> {
                // Default to offer type if type is null or unknown
                showOfferNotification(notificationMessage, deeplinkUri, soundEnabled)
            }
        }
    }

    private fun clearNotification() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels only 2112, the ID the offer notification is posted under. Walk-by, reminder and
        // cancellation notifications stay visible.
        manager.cancel(2112)
        AnalyticsTracker.trackNotificationReceived("clear")
    }

    private fun showOfferNotification(message: String?, deeplinkUri: Uri?, soundEnabled: Boolean) {
        // For a null or empty message nothing is posted and nothing is tracked.
        if (message == null || message.isEmpty()) {
            return
        }

        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("launched_via_notification", true)
            putExtra("type", "offer")
            data = deeplinkUri
        }

        // Request code 0 is shared by the offer, walk-by and reminder activity PendingIntents. With
        // FLAG_UPDATE_CURRENT, a new intent matching an existing one (same component and data;
        // extras are not compared) overwrites its extras, even for notifications already shown.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // The snooze action is delivered as a broadcast to NotificationActionReceiver. Its
        // PendingIntent below is one-shot, so it can fire at most once.
        val snoozeIntent = Intent(this, NotificationActionReceiver::class.java).apply {
            action = "snooze"
        }

        val snoozePendingIntent = PendingIntent.getBroadcast(
            this, 0, snoozeIntent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_ONE_SHOT)
        )

        val appName = getString(R.string.app_name)
        val notificationBuilder = NotificationCompat.Builder(this, "RESQ_OFFERS")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(appName)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setAutoCancel(true)
            .setOngoing(false)
            .setPriority(NotificationHelper.importanceFor(soundEnabled))
            .addAction(NotificationCompat.Action.Builder(
                R.drawable.ic_snooze,
                StringResources.getString(R.string.notification_snooze),
                snoozePendingIntent
            ).build())
            .setContentIntent(pendingIntent)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under 2112 replaces any offer notification still showing, so at most one offer
        // is visible at a time.
        manager.notify(2112, notificationBuilder.build())
        AnalyticsTracker.trackNotificationReceived("offer")
    }

    private fun showWalkbyNotification(title: String?, message: String?, deeplinkUri: Uri?, soundEnabled: Boolean) {
        if (message == null || message.isEmpty()) {
            return
        }

        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("launched_via_notification", true)
            // A walk-by tap opens SplashActivity with the same "offer" type extra as an offer
            // notification.
            putExtra("type", "offer")
            data = deeplinkUri
        }

        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val notificationBuilder = NotificationCompat.Builder(this, "RESQ_WALKBY")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(title ?: getString(R.string.app_name))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setAutoCancel(true)
            .setOngoing(false)
            .setPriority(NotificationHelper.importanceFor(soundEnabled))
            .setContentIntent(pendingIntent)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Walk-by and order reminder both post under 2114, so whichever arrives later replaces the
        // other if it is still shown.
        manager.notify(2114, notificationBuilder.build())
        AnalyticsTracker.trackNotificationReceived("walkby")
    }

    private fun showOrderReminderNotification(message: String?, deeplinkUri: Uri?, soundEnabled: Boolean) {
        // Unlike the offer and walk-by handlers, this one does not check the message, so a null or
        // empty text still posts a notification.
        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("launched_via_notification", true)
            putExtra("type", "orderReminder")
            // Here the deeplink travels as an extra, not as intent data; SplashActivity reads it as
            // a string.
            putExtra("deeplink", deeplinkUri?.toString())
        }

        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val appName = getString(R.string.app_name)
        val notificationBuilder = NotificationCompat.Builder(this, "RESQ_ORDERS")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(appName)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setAutoCancel(true)
            .setOngoing(false)
            .setPriority(NotificationHelper.importanceFor(soundEnabled))
            .setContentIntent(pendingIntent)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(2114, notificationBuilder.build())
        AnalyticsTracker.trackNotificationReceived("orderReminder")
    }

    private fun showOrderCanceledNotification(message: String?, soundEnabled: Boolean) {
        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("launched_via_notification", true)
            putExtra("type", "orderCanceled")
            // A fixed string extra.
            putExtra("deeplink", "resq://orders")
        }

        // Request code 2113 keeps this PendingIntent apart from the code-0 ones, so its fixed
        // extras are not overwritten by offer, walk-by or reminder intents.
        val pendingIntent = PendingIntent.getActivity(
            this, 2113, intent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val appName = getString(R.string.app_name)
        val notificationBuilder = NotificationCompat.Builder(this, "RESQ_ORDERS")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(appName)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setColor(ContextCompat.getColor(this, R.color.warningRed))
            .setAutoCancel(true)
            .setOngoing(false)
            .setPriority(NotificationHelper.importanceFor(soundEnabled))
            .setContentIntent(pendingIntent)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts under its own ID 2113, independent of the offer notification at 2112 and the
        // walk-by and reminder notifications at 2114.
        manager.notify(2113, notificationBuilder.build())
        
        // Refresh orders list
        Backend.getOrders(20, object : Backend.OrdersCallback2 {
            // On success the fresh orders are stored in AppPrefs, posted through EventBus to any
            // subscribers, and then used to reschedule the order alarms.
            override fun onOrdersLoaded(orders: Orders) {
                AppPrefs.setOrders(orders)
                EventBus.getDefault().post(OrdersUpdatedEvent(orders))
                ReminderScheduler.scheduleOrderAlarms(this@MyFcmListenerService, orders)
            }

            // A failed reload leaves the stored orders and scheduled alarms as they were.
            override fun onFailure(title: String, message: String?) {
                // Ignore
            }
        })
        
        // Tracked as "cancellation" right after the reload is requested, without waiting for it to
        // finish.
        AnalyticsTracker.trackNotificationReceived("cancellation")
    }

    /**
     * Returns null for a null input, or if Uri.parse throws.
     */
    private fun parseDeepLink(deepLink: String?): Uri? {
        return deepLink?.let {
            try {
                Uri.parse(it)
            } catch (e: Exception) {
                null
            }
        }
    }
}
