/*
 * Share callback that hands the chosen type to notifyShare on the same dialog and does no other
 * work.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.dialogs.ShareDialog.Companion.notifyShare

internal class ShareTypeForwarder(private val activity: DrawBoardActivity) : Function2<ShareDialog, ShareType, Unit> {
    override fun invoke(dialog: ShareDialog, type: ShareType) {
        dialog.notifyShare(type)
    }
}
