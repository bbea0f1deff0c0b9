package web

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient

/** The app's chrome client: a page's request for device resources is handed on as their names. */
abstract class BaseWebChromeClient : WebChromeClient() {

    abstract fun onPermissionsRequest(permissions: Array<out String>?)

    override fun onPermissionRequest(request: PermissionRequest) {
        onPermissionsRequest(request.resources)
    }
}
