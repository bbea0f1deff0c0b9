package helper

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/**
 * Holds what the download notification needs; the builder is set once the notification is shown.
 */
class NotificationHelper(val context: Context) {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    val config = Config(context.applicationInfo.icon)
    var builder: NotificationCompat.Builder? = null

    class Config(val smallIcon: Int)
}
