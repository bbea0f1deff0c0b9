/*
 * Undoes on click. If the board was just cleared, the whole cleared drawing comes back at once;
 * otherwise the top step moves onto redoStack. UndoResultUpdater then refreshes the preview.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class UndoClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.back.CK", "msg", "Wand", "create.back.CK")
        val onEmpty = UndoEmptyToast
        val onCanBack = UndoResultUpdater(activity)
        activity.binding.drawBoardView.apply {
            if (!busy.get()) {
                // Restoring a clear comes before single-step undo, so the first undo after a clear
                // brings back every cleared step together with the saved link.
                if (clearedSteps.isNotEmpty()) {
                    // 恢复被清空的步骤
                    stepStack.addAll(clearedSteps)
                    clearedSteps.clear()
                    linkNode.link = savedLink
                    redraw()
                    // stepStack cannot be empty here, because clearedSteps was not empty; passing
                    // true tells UndoResultUpdater not to move any bitmap into secondBitmapCache.
                    onCanBack(true, stepStack.lastElement())
                } else if (stepStack.isEmpty()) {
                    onEmpty()
                } else {
                    val step = stepStack.pop()
                    redoStack.push(step)
                    redraw()
                    onCanBack(false, step)
                }
            }
        }

    }
}
