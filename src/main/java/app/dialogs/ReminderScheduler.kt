package app.dialogs

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import club.calravo.android.model.Orders
import club.calravo.android.service.BackgroundLocationWorker
import club.calravo.android.service.NotificationActionReceiver
import java.util.concurrent.TimeUnit

/**
 * Schedules the background location job and the pickup reminders of the user's orders.
 */
object ReminderScheduler {

    private const val LOCATION_WORK = "backgroundLocation"
    private const val LOCATION_WORK_WALK_BY = "backgroundLocationWalkBy"

    /** Walk-by notifications need a fresher position than the area notifications. */
    private const val WALK_BY_INTERVAL_MINUTES = 15L
    private const val INTERVAL_MINUTES = 60L

    /**
     * Runs BackgroundLocationWorker periodically; more often while walk-by notifications are on.
     * A job that already runs at the same interval is kept.
     */
    fun scheduleLocationJob(context: Context?, walkByEnabled: Boolean) {
        if (context == null) return
        val workManager = WorkManager.getInstance(context)
        val name = if (walkByEnabled) LOCATION_WORK_WALK_BY else LOCATION_WORK
        val other = if (walkByEnabled) LOCATION_WORK else LOCATION_WORK_WALK_BY
        val interval = if (walkByEnabled) WALK_BY_INTERVAL_MINUTES else INTERVAL_MINUTES
        workManager.cancelUniqueWork(other)
        val request = PeriodicWorkRequest.Builder(BackgroundLocationWorker::class.java, interval, TimeUnit.MINUTES).build()
        workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    fun cancelLocationJob(context: Context?) {
        if (context == null) return
        val workManager = WorkManager.getInstance(context)
        workManager.cancelUniqueWork(LOCATION_WORK)
        workManager.cancelUniqueWork(LOCATION_WORK_WALK_BY)
    }

    /**
     * One alarm per order at the start of its pickup time, while the order is active and the
     * pickup has not started; the alarms of the other orders are cancelled.
     */
    fun scheduleOrderAlarms(context: Context, orders: Orders) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (order in orders.orders ?: emptyList()) {
            val intent = Intent(context, NotificationActionReceiver::class.java).apply {
                action = NotificationActionReceiver.ACTION_PICKUP_REMINDER
                putExtra(NotificationActionReceiver.EXTRA_TEXT, order.provider.name + ", " +
                        order.formattedPickupStartTime + " - " + order.formattedPickupEndTime)
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context, order.id, intent,
                DeviceInfo.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            val fetchStart = order.fetchStart
            if (fetchStart != null && order.isActive && order.isBeforePickupTime) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, fetchStart.millis, pendingIntent)
            } else {
                alarmManager.cancel(pendingIntent)
            }
        }
    }
}
