package statusbar

import android.app.Activity
import com.blankj.utilcode.util.BarUtils

object StatusBarHelper {
    /** Lets the content draw under a transparent status bar. */
    fun transparentStatusBar(activity: Activity) = BarUtils.transparentStatusBar(activity)

    fun setup(activity: Activity) = transparentStatusBar(activity)

    fun setupStatusBar(activity: Activity) = transparentStatusBar(activity)

    fun getStatusBarHeight(): Int = BarUtils.getStatusBarHeight()
}
