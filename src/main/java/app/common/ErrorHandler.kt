package app.common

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
        e.printStackTrace()
        when (e) {
            is HttpException -> showToast("${e.a()}")
            is SocketTimeoutException -> showToast("网络连接超时")
            is ConnectException -> showToast("连接服务器超时")
            is SSLHandshakeException -> showToast("")
            is UnknownHostException -> showToast("网络连接超时")
            else -> {
                showToast("")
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
        val toast = ToastUtils.e
        toast.a = 17
        toast.b = 0
        toast.c_4 = 0
        ToastUtils.a(str, 0, toast)
    }
}
