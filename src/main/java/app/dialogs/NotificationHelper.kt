package app.dialogs

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {

    /**
     * The channels the app's notifications post to (offers, walk-by offers, orders). From Android
     * 8 a notification whose channel does not exist is not shown, so they are created at start.
     */
    fun createChannels(context: Context) {
        val channels = listOf("RESQ_OFFERS" to "Offers", "RESQ_WALKBY" to "Walk-by offers", "RESQ_ORDERS" to "Orders").map { (id, name) ->
            NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(name).build()
        }
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(channels)
    }

    /** Notification priority: with sound the default one, without sound a low (silent) one. */
    fun importanceFor(soundEnabled: Boolean): Int =
        if (soundEnabled) NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_LOW
}
