package ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import org.greenrobot.eventbus.EventBus

/** The activity this context is or wraps; throws when there is none. */
fun Context.findActivity(): Activity {
    var context: Context = this
    while (context !is Activity) {
        context = (context as? ContextWrapper)?.baseContext
            ?: throw IllegalStateException("No activity behind $this")
    }
    return context
}

/** Posts this object as an event on the default EventBus. */
fun Any.post() = EventBus.getDefault().post(this)
