/*
 * Callback that dismisses the dialog first and then finishes the drawing activity.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.dialogs.BackDrawDialog

internal class FinishAfterDismiss(
    private val dialog: BackDrawDialog,
    private val activity: DrawBoardActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        activity.finish()
    }
}
