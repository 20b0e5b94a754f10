package club.calravo.android.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.checkout.MuteRequestCallback
import app.dialogs.DeviceInfo
import club.calravo.android.R
import club.calravo.android.backend.Backend
import club.calravo.android.model.NotificationSettings
import club.calravo.android.model.post.MuteNotificationsBody
import club.calravo.android.ui.SplashActivity

/**
 * Actions of the app's notifications: "snooze" on an offer notification mutes offer
 * notifications until tomorrow morning (as the order confirmation's mute switch does), and the
 * pickup reminder alarms set by ReminderScheduler show their notification.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_SNOOZE -> snooze(context)
            ACTION_PICKUP_REMINDER -> showPickupReminder(context, intent.getStringExtra(EXTRA_TEXT))
        }
    }

    private fun snooze(context: Context) {
        val body = MuteNotificationsBody()
        body.muteNotificationsUntil = NotificationSettings.getMuteDateTimeUTC(true)
        Backend.muteNotifications(body, MuteRequestCallback())
        // The offer notification (id 2112) carried the snooze button.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(2112)
    }

    private fun showPickupReminder(context: Context, text: String?) {
        val openIntent = Intent(context, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("launched_via_notification", true)
            putExtra("type", "orderReminder")
            putExtra("deeplink", "resq://orders")
        }
        val pendingIntent = PendingIntent.getActivity(
            context, 0, openIntent,
            DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val notification = NotificationCompat.Builder(context, "RESQ_ORDERS")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 2114 is the order reminders' id, as for the pushed ones.
        manager.notify(2114, notification)
    }

    companion object {
        const val ACTION_SNOOZE = "snooze"
        const val ACTION_PICKUP_REMINDER = "pickupReminder"
        const val EXTRA_TEXT = "text"
    }
}
