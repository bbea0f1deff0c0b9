/*
 * Wraps dismissing one BackDrawDialog as a reusable no-argument callback.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.dialogs.BackDrawDialog

internal class DismissDialogAction(
    private val dialog: BackDrawDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
