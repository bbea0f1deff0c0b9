/*
 * Slider callback that stores the new width for the active tool and applies it to the board.
 */
package com.welrelia.face.pages.draw

internal class SeekBarChangeHandler(
    private val boardActivity: DrawBoardActivity
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Type 0 updates the pen size; any other type updates the eraser size.
        if (boardActivity.binding.drawBoardView.getCurrentType() == 0) {
            boardActivity.defaultPenSize = value
        } else {
            boardActivity.defaultEraserSize = value
        }
        boardActivity.binding.drawBoardView.setPaintWidth(value)
    }
}
