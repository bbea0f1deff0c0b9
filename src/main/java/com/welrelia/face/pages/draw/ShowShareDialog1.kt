package com.welrelia.face.pages.draw

import com.welrelia.face.dialogs.ShareDialog

/**
 * Passes the chosen share type straight back to the dialog unchanged.
 */
internal class ShowShareDialog1(private val activity: DrawBoardActivity) : Function2<ShareDialog, Any, Unit> {
    override fun invoke(dialog: ShareDialog, type: Any) {
        dialog.notifyShare(type)
    }
}
