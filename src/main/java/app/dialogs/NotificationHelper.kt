package app.dialogs

import androidx.core.app.NotificationCompat

object NotificationHelper {

    /** Notification priority: with sound the default one, without sound a low (silent) one. */
    fun importanceFor(soundEnabled: Boolean): Int =
        if (soundEnabled) NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_LOW
}
