/*
 * Clears the drawing board on click but keeps the drawn steps aside so that one undo can bring
 * them back.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class ClearClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.clear.CK", "msg", "Wand", "create.clear.CK")
        activity.binding.drawBoardView.apply {
            // Steps must be copied into clearedSteps before stepStack is cleared, because
            // UndoClickListener restores them from there; the redo history is dropped for good.
            clearedSteps.addAll(stepStack)
            stepStack.clear()
            redoStack.clear()
            pathList.clear()
            linkNode.link = null
            redraw()
            resetPosition()
        }
        activity.isDrawn = false
    }
}
