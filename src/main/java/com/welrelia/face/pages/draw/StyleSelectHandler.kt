/*
 * Applies a picked style to the board and requests a new result when a step exists.
 */
package com.welrelia.face.pages.draw

import com.welrelia.face.beans.custom.Step
import com.welrelia.face.beans.resp.StyleResp

internal class StyleSelectHandler(
    private val boardActivity: DrawBoardActivity
) : (StyleResp) -> Unit {
    override fun invoke(style: StyleResp) {
        // The board is marked as drawn even when no step exists yet.
        boardActivity.isDrawn = true
        boardActivity.setStyle(style)
        boardActivity.bindStyle(style)

        val step: Step? = boardActivity.binding.drawBoardView.peekStep()
        // With no step, the style is still applied but no result is requested.
        if (step != null) {
            val stepKey = boardActivity.getStepKey(step)
            boardActivity.makeResult(0, stepKey)
        }
    }
}
