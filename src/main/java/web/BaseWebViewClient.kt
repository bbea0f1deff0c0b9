package web

import android.webkit.WebViewClient

/** The app's page client; each page decides in shouldOverrideUrlLoading which links it routes elsewhere. */
abstract class BaseWebViewClient : WebViewClient()
