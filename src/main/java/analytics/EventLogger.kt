package analytics

import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.welrelia.face.App

/**
 * The one event logger: logs [prefix] + [name] under [tag] and reports [eventId] to analytics.
 * [msgName] names the logged message (callers pass "msg").
 */
object EventLogger {
    @JvmStatic
    fun log(prefix: String, name: String, msgName: String, tag: String, eventId: String) {
        val msg = prefix + name
        Log.d(tag, msg)
        MobclickAgent.onEvent(App.getAppContext(), eventId)
    }

    @JvmStatic
    fun onEvent(prefix: String, name: String, msgName: String, tag: String, eventId: String) =
        log(prefix, name, msgName, tag, eventId)
}
