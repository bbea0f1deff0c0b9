/*
 * A permission callback that ignores both the granted and the denied outcome, for requests whose
 * result needs no handling.
 */
package app.common

import com.blankj.utilcode.util.PermissionUtils

class EmptyPermissionCallback : PermissionUtils.SimpleCallback {
    override fun onGranted() {
    }

    override fun onDenied() {
    }
}
