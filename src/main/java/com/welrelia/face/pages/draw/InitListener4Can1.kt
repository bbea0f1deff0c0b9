package com.welrelia.face.pages.draw

import android.view.Gravity
import com.blankj.utilcode.util.ToastUtils

/**
 * Toast for undo on an empty step stack, centred on screen.
 */
internal object InitListener4Can1 : () -> Unit {
    override fun invoke() {
        if ("已无更多步骤".isNotEmpty()) {
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            ToastUtils.showShort("已无更多步骤")
        }
    }
}
