package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View

internal class ResetPositionClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        EventLogger.onEvent("埋点 --- ", "create.location.CK", "msg", "Wand", "create.location.CK")
        // Only resets the board position; steps and both stacks stay as they are.
        activity.binding.drawBoardView.resetPosition()
    }
}
