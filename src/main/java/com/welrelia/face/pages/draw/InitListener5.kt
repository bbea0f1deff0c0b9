package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class InitListener5(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        if ("create.next.CK".isNotEmpty()) {
            EventLogger.onEvent("埋点 --- ", "create.next.CK", "msg", "Wand", "create.next.CK")
        }
        val onEmpty = InitListener5Can1
        val onCanForward = InitListener5Can2(activity)
        activity.binding.drawBoardView.apply {
            // Ignored while busy. The popped redo step goes back on stepStack, the reverse of
            // undo.
            if (!busy.get()) {
                // An empty redo stack only shows a toast.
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
