/*
 * Handles the target picked in ShareDialog. Being a function from ShareType to Unit, it can be
 * assigned straight to shareListener. It first logs a tracking event for known targets. Then it
 * either saves the picture and closes the dialog, or shares the picture's URL and leaves the
 * dialog open.
 */
package com.welrelia.face.widgets

import analytics.EventLogger
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.helpers.ImageSaver
import app.common.ShareHelper

class PhotoShareAction(
    private val item: PicData,
    private val adapter: PhotoPopupView.VPAdapter,
    private val dialog: ShareDialog,
) : Function1<ShareType, Unit> {
    override fun invoke(type: ShareType) {
        when (type) {
            ShareType.WX -> logClick("share.weixin.CK")
            ShareType.WX_CIRCLE -> logClick("share.weixinpyq.CK")
            ShareType.QQ -> logClick("share.qq.CK")
            ShareType.QZONE -> logClick("share.qqkj.CK")
            ShareType.SAVE -> logClick("share.save.CK")
            else -> {}
        }
        if (type == ShareType.SAVE) {
            ImageSaver.saveImageFromUrl(item.picture, adapter.context)
            dialog.dismiss()
        } else {
            ShareHelper.shareImageUrl(adapter.context, type, item.picture)
        }
    }

    // Reports the tracking event of the chosen share target
    private fun logClick(event: String) {
        // Empty event names are not logged.
        if (event.isEmpty()) {
            return
        }
        EventLogger.log("\u57cb\u70b9 --- ", event, "msg", "Wand", event)
    }
}
