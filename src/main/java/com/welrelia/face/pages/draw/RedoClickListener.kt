/*
 * Redoes one step: it moves the newest step from redoStack back onto stepStack, redraws the board,
 * and lets RedoResultUpdater show that step's result.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class RedoClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.next.CK", "msg", "Wand", "create.next.CK")
        val onEmpty = RedoEmptyToast
        val onCanForward = RedoResultUpdater(activity)
        activity.binding.drawBoardView.apply {
            // Clicks that arrive while the board is busy are dropped, not queued.
            if (!busy.get()) {
                // An empty redoStack only shows the RedoEmptyToast feedback and changes nothing.
                if (redoStack.isEmpty()) {
                    onEmpty()
                } else {
                    val step = redoStack.pop()
                    stepStack.push(step)
                    redraw()
                    onCanForward(step)
                }
            }
        }

    }
}
