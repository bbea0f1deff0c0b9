/*
 * Restores the preview for a redone step, using the bitmap that undo moved into secondBitmapCache
 * or, if there is none, requesting a new result.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.custom.Step

internal class RedoResultUpdater(private val activity: DrawBoardActivity) : Function1<Step, Unit> {
    override fun invoke(step: Step) {
        activity.apply {
            val stepKey = getStepKey(step)
            // remove() takes the bitmap out of secondBitmapCache, so each stored result is used
            // for only one redo.
            val result = secondBitmapCache.remove(stepKey)
            if (result != null) {
                binding.ivPreview.setImageBitmap(result)
            } else {
                makeResultDelayed(2, step)
            }
            bitmapCache.put(stepKey, result)
        }
    }
}
