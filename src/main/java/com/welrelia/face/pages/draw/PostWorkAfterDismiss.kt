/*
 * Callback that hands the dialog dismissal to the activity's postWork instead of dismissing
 * directly.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.dialogs.BackDrawDialog

internal class PostWorkAfterDismiss(
    private val boardActivity: DrawBoardActivity,
    private val dialog: BackDrawDialog
) : () -> Unit {
    override fun invoke() {
        boardActivity.postWork {
            DismissDialogAction(dialog).invoke()
        }
    }
}
