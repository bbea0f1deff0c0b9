/*
 * Shows a web page in a NiceWebView under a toolbar, with the URL and title read from the intent
 * extras that start sets. The WebViewClient sends some URLs to external apps and turns one special
 * URL into a gallery pick. The chosen path then passes through CallbackImageTask,
 * CallbackImageDecode and CallbackImageSend, and ends in a JavaScript callback on the page. The
 * WebChromeClient catches prompts that carry an __invoke__ marker, parses them as JSON and
 * confirms them. onCreate sets the content view, attaches both clients and the web view, and loads
 * the URL, and onDestroy releases the web view.
 */
package com.welrelia.face.pages.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.widgets.AToolbar
import com.welrelia.face.widgets.web.NiceWebView
import app.common.ErrorHandler
import app.common.ImageLoaderEngine
import app.common.PathResultCallback
import coroutine.CoroutineErrorHandler
import databinding.ActivityWebBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.json.JSONObject
import statusbar.StatusBarHelper
import web.BaseWebChromeClient
import web.BaseWebViewClient

class WebActivity : BaseActivity() {

    // Inflates the layout and binds its required views
    private val mBinding : ActivityWebBinding by lazy {
        // The binding is built by hand. The layout is inflated with no parent, and each required
        // child is looked up by id. id holds the lookup that failed, so the exception names the
        // missing view.
        val root = layoutInflater.inflate(2131427362, null, false)
        var id = 2131231370
        val toolbar = ViewBindings.findChildViewById<AToolbar>(root, id)
        if (toolbar != null) {
            id = 2131231468
            val webContainer = ViewBindings.findChildViewById<FrameLayout>(root, id)
            if (webContainer != null) {
                return@lazy ActivityWebBinding(root as ConstraintLayout, toolbar, webContainer)
            }
        }
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
    private val mUrl : String? by lazy {
        intent.getStringExtra("extra_url")
    }

    private val mTitle : String? by lazy {
        intent.getStringExtra("extra_title")
    }

    /**
     * This is not private because CallbackImageSend calls loadUrl on it through the activity. It
     * is created lazily with this activity as its context.
     */
    val mWebView : NiceWebView by lazy {
        NiceWebView(this)
    }

    private val mWebClient : BaseWebViewClient = object : BaseWebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        // A null or empty URL goes to the base class unchanged.
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            url ?: return super.shouldOverrideUrlLoading(view, url)
            if (url.isEmpty()) {
                return super.shouldOverrideUrlLoading(view, url)
            }

            // This is a plain substring match, so a URL containing any of these texts anywhere is
            // opened outside and kept out of the web view.
            if (url.contains("sinaweibo") || url.contains("weixin") || url.contains("xhs")) {
                this@WebActivity.openExternalApp(url)
                return true
            }

            // Only an exact match counts. Returning true keeps the web view from navigating to
            // this URL while the gallery picker is open.
            if (url == "protocol://getfilecode#filecodecallback") {
                // An empty path list gives null here, and then nothing is sent back to the page.
                val onSuccess: (String?) -> Unit = { path ->
                    if (path != null) {
                        // The coroutine is launched from the activity. CallbackImageTask moves the
                        // decode to IO, and the decode moves the send back to Main.
                        this@WebActivity.launch(CoroutineErrorHandler(CoroutineExceptionHandler.Key)) {
                            CallbackImageTask(path, this@WebActivity).run()
                        }
                    }
                }

                // The picker allows a single image from the gallery only, and it returns the
                // result through PathResultCallback as a list of paths.
                PictureSelector.create(this@WebActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .isCamera(false) // 是否显示拍照按钮
                    .imageEngine(ImageLoaderEngine())
                    .forResult(PathResultCallback { paths -> onSuccess(paths.firstOrNull()) })
                return true
            }
            view.loadUrl(url)
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private val mWebChromeClient : BaseWebChromeClient = object : BaseWebChromeClient() {
        override fun onPermissionsRequest(permissions: Array<out String>?) {
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            Log.d("Wand", "message = $message")
            // Prompts without the marker keep the default handling.
            if (message.isNullOrEmpty() || message.contains("__invoke__").not()) {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }
            // Every occurrence of the marker is removed, and the rest must parse as a JSON object.
            // Malformed JSON goes to ErrorHandler, and the prompt still counts as handled: it is
            // answered, so the page's script goes on.
            message.replace("__invoke__", "").run {
                try {
                    val json = JSONObject(this)
                    val cmd = json.optString("cmd")
                    if (cmd.isNullOrEmpty()) return@run
                    json.optJSONObject("args")
                } catch (e: Exception) {
                    ErrorHandler.handleError(e)
                }
            }
            result?.confirm()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is the first use of mBinding, so the lazy inflation and view lookups run here and
        // throw if a required view is missing.
        setContentView(mBinding.root)
        setStatusBar()
        mBinding.toolbar.run {
            setBackClick(this@WebActivity)
            // A title left blank by start's default is still set. Only a missing extra skips this
            // step.
            mTitle ?.let {
                setToolbarTitle(it)
            }
        }

        mWebView.webViewClient = mWebClient
        mWebView.webChromeClient = mWebChromeClient
        mWebView.addTo(mBinding.webContainer)

        mUrl?.let {
            // An empty URL leaves the web view without a page.
            if (it.isEmpty()) return@let
            mWebView.loadUrl(it)
        }
    }

    // Opens the url in the app that handles its scheme
    private fun openExternalApp(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setStatusBar() {
        val window = window

        // The light status bar flag exists from API 23 (M) on. It is OR-ed in so the other UI
        // flags already set stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        StatusBarHelper.setupStatusBar(this)
        // Find the status bar view in the content root
        val rootView = window.findViewById<ViewGroup>(android.R.id.content)!!
        // The view is found by tag, so calling this again reuses the same view instead of adding a
        // second one.
        var statusBarView = rootView.findViewWithTag<View>("TAG_STATUS_BAR")

        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.WHITE)
        } else {
            // If the status bar view is not found, create a new one
            statusBarView = View(window.context).apply {
                // The view spans the full width and is as tall as the height StatusBarHelper
                // reports.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarHelper.getStatusBarHeight()  // The height of the status bar
                )
                setBackgroundColor(Color.WHITE) // Set color of status bar
                tag = "TAG_STATUS_BAR"
            }
            // Add the status bar view to the root view
            rootView.addView(statusBarView)
        }
    }

    override fun onBackPressed() {
        // Back goes through the web history first. The activity closes only when there is no page
        // left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        mWebView.release()
        super.onDestroy()
    }

    companion object {
        /**
         * The title defaults to empty, so both extras are always put. onCreate reads them back by
         * the same keys.
         */
        fun start(
            context : Context,
            url: String,
            title : String = ""
        ) {
            val intent = Intent(
                context,
                WebActivity ::class.java
            )
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_title", title)
            context.startActivity(intent)
        }
    }
}
