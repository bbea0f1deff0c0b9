/*
 * Switches the board to eraser mode (type 1) on click, then opens the size popup and sets the
 * paint color to white.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View
import com.welrelia.face.R

internal class EraserClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.xiangpica.CK", "msg", "Wand", "create.xiangpica.CK")
        activity.apply {
            // Icons and width change only when switching in from another type, so clicking the
            // eraser while it is active just reopens the size popup.
            if(binding.drawBoardView.getCurrentType() != 1){
                binding.drawBoardView.setType(1)
                binding.ivPaint.setImageResource(R.drawable.ic_pen_enable)
                binding.ivEraser.setImageResource(R.drawable.ic_eraser_selected)
                binding.drawBoardView.setPaintWidth(defaultEraserSize)
            }
            showSeekBarPop()
            // The color is set on every click, so the eraser paints white even if currentColor was
            // changed in between.
            binding.drawBoardView.setPaintColor("#FFFFFF")
        }
    }
}
