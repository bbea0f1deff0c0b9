/*
 * Opens the share dialog for the finished result after logging the click. If there is no result
 * path yet, or a result is still being made, it shows a toast and stops instead.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.util.Log
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.App
import com.welrelia.face.dialogs.ShareDialog
import com.umeng.analytics.MobclickAgent

internal class ShareClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.share.CK", "msg", "Wand", "create.share.CK")
        activity.apply {
            val msg = "埋点 --- " + "create.share.CK"
            Log.d("Wand", msg)
            MobclickAgent.onEvent(App.getContext(), "create.share.CK")
            // 分享
            val picPath = resultPicUrl
            // makingResult is checked as well, so a path left over from an earlier result is not
            // shared while a new result is being made.
            if (picPath.isNullOrEmpty() || makingResult.get()) {
                // The default toast maker is centered before showing, as in
                // PreviewCardClickListener.
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort("未得到结果图")
                return
            }
            val shareDialog = ShareDialog(activity, true)
            shareDialog.show()
            shareDialog.setTipText("分享")
            shareDialog.shareListener = ShareTypeHandler(activity)

        }
    }
}
