/*
 * Turns a failure into user feedback. It prints the stack trace, maps HTTP and network exception
 * types to a short toast in the middle of the screen, and passes any other throwable to the Umeng
 * crash reporter.
 */
package app.common

import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.App
import com.umeng.commonsdk.internal.crash.UMCrashManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import retrofit2.HttpException

object ErrorHandler {

    fun handleError(e: Throwable) {
        System.err.println(e.stackTraceToString())
        // An HttpException shows only its status code, so a 404 response toasts "404". The other
        // listed types each get a fixed message.
        when (e) {
            is HttpException -> showToast("${e.code()}")
            is SocketTimeoutException -> showToast("网络连接超时")
            is ConnectException -> showToast("连接服务器超时")
            is SSLHandshakeException -> showToast("")
            is UnknownHostException -> showToast("网络连接超时")
            else -> {
                showToast("")
                // Only throwables that match none of the cases above reach the crash report, so
                // ordinary network failures are never reported.
                reportCrash(e)
            }
        }
    }

    fun reportCrash(e: Throwable) {
        UMCrashManager.reportCrash(App.getAppContext(), e)
    }

    fun showToast(str: String?) {
        if (str.isNullOrEmpty()) return
        // Centered toast without offsets
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.showShort(str)
    }
}
