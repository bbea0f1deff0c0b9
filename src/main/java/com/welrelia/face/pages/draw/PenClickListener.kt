/*
 * Mirrors the eraser listener: it switches the board to pen mode (type 0), restores the pen icons
 * and width, opens the size popup and reapplies currentColor.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View
import com.welrelia.face.R

internal class PenClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.xiantiao.CK", "msg", "Wand", "create.xiantiao.CK")
        activity.apply {
            // Icons and width change only when switching in from another type, so a click while
            // already in pen mode keeps the chosen width.
            if(binding.drawBoardView.getCurrentType() != 0){
                binding.drawBoardView.setType(0)
                binding.ivPaint.setImageResource(R.drawable.ic_pen_selected)
                binding.ivEraser.setImageResource(R.drawable.ic_eraser)
                binding.drawBoardView.setPaintWidth(defaultPenSize)
            }
            showSeekBarPop()
            // Reapplying currentColor here replaces the white set by EraserClickListener.
            binding.drawBoardView.setPaintColor(currentColor)
        }
    }
}
