package activity

import android.app.Activity
import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts [target] for a result from [activity] and hands the result to a handler, through a
 * fragment without a view that the activity keeps under one tag.
 */
class ActivityResultListener(
    private val activity: FragmentActivity,
    private val target: Class<out Activity>
) {

    fun interface ActivityResultHandler {
        fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    }

    fun start(requestCode: Int, handler: ActivityResultHandler) {
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? ResultFragment
            ?: ResultFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        fragment.handlers.put(requestCode, handler)
        fragment.startActivityForResult(Intent(activity, target), requestCode)
    }

    class ResultFragment : Fragment() {
        val handlers = SparseArray<ActivityResultHandler>()

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val handler = handlers.get(requestCode)
            if (handler == null) {
                super.onActivityResult(requestCode, resultCode, data)
                return
            }
            // Each start is answered once.
            handlers.remove(requestCode)
            handler.onActivityResult(requestCode, resultCode, data)
        }
    }

    private companion object {
        const val TAG = "activity_result_listener"
    }
}
