/*
 * Serializable drawing-board settings: format version, canvas width and height, an ordered mutable
 * list of Step entries and an optional link.
 */
package com.welrelia.face.beans.custom

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class DrawBoardConfig(
    @Required var version: Int = VERSION,
    @Required val width: Int = WIDTH,
    @Required val height: Int = HEIGHT,
    @Required val steps: MutableList<Step> = mutableListOf(),
    @Required var link: String? = null
) {
    companion object {
        const val HEIGHT = 1024
        const val WIDTH = 1024
        const val VERSION = 1
        const val MIN_PAINT_WIDTH = 10
        const val MAX_PAINT_WIDTH = 80
        const val MIN_VALUE = 5
        const val MAX_VALUE = 40
    }
}
