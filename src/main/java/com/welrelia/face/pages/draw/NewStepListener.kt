/*
 * Reacts to a finished stroke: it marks the board as drawn, hides the scale label, caches under
 * the step's key and then asks for a new result.
 */
package com.welrelia.face.pages.draw

import android.view.View
import com.welrelia.face.beans.custom.Step

internal class NewStepListener(private val activity: DrawBoardActivity) : Function1<Step, Unit> {
    override fun invoke(newStep: Step) {
        activity.isDrawn = true
        activity.apply {
            binding.tvScale.visibility = View.GONE
            val stepKey = getStepKey(newStep)
            cacheBitmap(stepKey, bitmapCache, null)

            // 每次操作画布后
            makeResultDelayed(0, newStep)
        }
    }
}
