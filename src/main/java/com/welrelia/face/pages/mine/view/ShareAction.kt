/*
 * Carries out the share dialog's choice for one work. SAVE stores the result picture from its URL,
 * and every other type shares that URL through ShareHelper; both use the dialog's context.
 */
package com.welrelia.face.pages.mine.view

import app.common.ShareHelper
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.helpers.ImageSaver

class ShareAction(private val work: MyWork, private val dialog: ShareDialog) :
    (ShareType) -> Unit {
    override fun invoke(type: ShareType) {
        if (type == ShareType.SAVE) {
            ImageSaver.saveImageFromUrl(work.resultPic, dialog.context)
        } else {
            ShareHelper.shareImageUrl(dialog.context, type, work.resultPic)
        }
    }
}
