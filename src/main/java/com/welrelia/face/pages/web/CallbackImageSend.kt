/*
 * Passes the Base64 image to the page by calling its filecodecallback JavaScript function. If the
 * string is null or empty, it shows a short centered toast instead.
 */
package com.welrelia.face.pages.web

import android.util.Log
import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

internal class CallbackImageSend(
    private val base64 : String?,
    private val activity: WebActivity
) {
    fun run() {
        if (base64.isNullOrEmpty()) {
            // encode error
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showShort("图片转base64失败")
            return
        }

        Log.d("Wand", "base64 = $base64")
        activity.mWebView.loadUrl("javascript:filecodecallback('$base64')")
    }
}
