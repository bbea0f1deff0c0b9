/*
 * Function object that, when invoked, redraws the given DrawBoardView from its stored
 * DrawBoardConfig.
 */
package com.welrelia.face.widgets

import com.welrelia.face.beans.custom.DrawBoardConfig

class RedrawByJsonTask(private val view: DrawBoardView, private val config: DrawBoardConfig) :
    () -> Unit {
    override fun invoke() {
        view.redrawByConfig(config)
    }

}
