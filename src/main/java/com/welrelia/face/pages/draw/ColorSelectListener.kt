/*
 * Handles a palette pick: it logs an event built from the color's code, makes the picked model the
 * only selected one, and applies its color to the board.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import com.welrelia.face.beans.resp.StyleResp

internal class ColorSelectListener(private val activity: DrawBoardActivity) : Function1<StyleResp.ColorModel, Unit> {
    override fun invoke(item: StyleResp.ColorModel) {
        // For example, a code of red gives the event name create.red.CK.
        val event = String.format("create.%s.CK", item.code)
        EventLogger.onEvent("埋点 --- ", event, "msg", "Wand", event)
        activity.apply {
            // Picking the color that is already selected does nothing, so the adapter is not
            // refreshed needlessly.
            if(!item.isSelected){
                colorModels.forEach { it.isSelected = false }
                item.isSelected = true
                currentColor = item.color
                binding.drawBoardView.setPaintColor(currentColor)
                colorAdapter.notifyDataSetChanged()
            }
        }
    }

}
