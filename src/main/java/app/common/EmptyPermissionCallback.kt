package app.common

import com.blankj.utilcode.util.PermissionUtils

class EmptyPermissionCallback : PermissionUtils.b_2 {
    override fun a() {
    }

    override fun b() {
    }
}
