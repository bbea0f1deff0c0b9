/*
 * Hides the scale label when invoked, if it is showing; as a Function0 it can be passed as a plain
 * no-argument callback.
 */
package com.welrelia.face.pages.draw

import android.view.View

internal class ActionUpListener(private val activity: DrawBoardActivity) : Function0<Unit> {
    override fun invoke() {
        activity.apply {
            if (binding.tvScale.visibility == View.VISIBLE) {
                binding.tvScale.visibility = View.GONE
            }
        }
    }

}
