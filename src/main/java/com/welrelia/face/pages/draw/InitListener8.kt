package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class InitListener8(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if ("create.location.CK".isNotEmpty()) {
            EventLogger.onEvent("埋点 --- ", "create.location.CK", "msg", "Wand", "create.location.CK")
        }
        // Only resets the board position; steps and both stacks stay as they are.
        activity.binding.drawBoardView.resetPosition()
    }
}
