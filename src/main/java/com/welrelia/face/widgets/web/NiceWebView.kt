package com.welrelia.face.widgets.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView

/** WebView with scripts and storage on, that hangs itself into a container and frees itself. */
@SuppressLint("SetJavaScriptEnabled")
class NiceWebView(context: Context) : WebView(context) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
    }

    /** Fills the container, leaving any earlier parent. */
    fun addTo(container: ViewGroup) {
        (parent as? ViewGroup)?.removeView(this)
        container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /** Stops loading, leaves the view tree and destroys the page; the view is unusable afterwards. */
    fun release() {
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        destroy()
    }
}
