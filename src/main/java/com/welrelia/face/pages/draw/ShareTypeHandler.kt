/*
 * Routes a chosen share type: SAVE passes the result URL to ImageSaver, and every other type
 * passes it to ShareHelper.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.helpers.ImageSaver
import app.common.ShareHelper

internal class ShareTypeHandler(
    private val boardActivity: DrawBoardActivity
) : (ShareType) -> Unit {
    /**
     * resultPicUrl must be non-null before this runs, whatever type is chosen.
     */
    override fun invoke(type: ShareType) {
        // Only SAVE stores the image; each remaining ShareType is forwarded unchanged to
        // ShareHelper.
        if (type == ShareType.SAVE) {
            val url = boardActivity.resultPicUrl!!
            ImageSaver.saveImageFromUrl(url, boardActivity)
        } else {
            val activity = boardActivity
            ShareHelper.shareImageUrl(
                activity,
                type,
                activity.resultPicUrl!!
            )
        }
    }
}
