/*
 * When invoked with a share target, logs a click event for the WX, WX_CIRCLE, QQ and QZONE
 * targets, then shares a web page for the current work. The title, description and image come from
 * the activity's view model, so they hold loaded values only after the detail request has
 * succeeded.
 */
package com.welrelia.face.pages.workDetail

import app.common.ShareHelper
import eventlog.EventLogger
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.configs.AppConfig

class WorkDetailShareAction(
        private val activity: WorkDetailActivity
) : (ShareType) -> Unit {

    override fun invoke(type: ShareType) {
        when (type) {
            ShareType.WX -> EventLogger.log("埋点 --- ", "share.weixin.CK", "msg", "Wand", "share.weixin.CK")
            ShareType.WX_CIRCLE -> EventLogger.log("埋点 --- ", "share.weixinpyq.CK", "msg", "Wand", "share.weixinpyq.CK")
            ShareType.QQ -> EventLogger.log("埋点 --- ", "share.qq.CK", "msg", "Wand", "share.qq.CK")
            ShareType.QZONE -> EventLogger.log("埋点 --- ", "share.qqkj.CK", "msg", "Wand", "share.qqkj.CK")
            else -> {
            }
        }

        // For example, workId 42 produces AppConfig.serverUrl followed by "?shareid=42&page=1".
        val shareUrl = "${AppConfig.serverUrl}?shareid=${activity.workId}&page=1"
        activity.detailViewModel.let {
            ShareHelper.shareWebPage(
                    activity,
                    type,
                    shareUrl,
                    it.title,
                    it.content,
                    it.showPic
            )
        }
    }
}
