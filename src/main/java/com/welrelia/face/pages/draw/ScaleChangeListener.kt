/*
 * Shows the scale label and prints the factor as a truncated percent; for example, 1.256 becomes
 * "125%".
 */
package com.welrelia.face.pages.draw

import extensions.show

class ScaleChangeListener(private val activity: DrawBoardActivity) : (Float) -> Unit {

    override fun invoke(floatValue: Float) {
        activity.binding.tvScale.show()
        activity.binding.tvScale.text = String.format("%s%%", (floatValue * 100).toInt())
    }
}
