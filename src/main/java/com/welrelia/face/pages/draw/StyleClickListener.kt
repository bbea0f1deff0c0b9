/*
 * Style-button click handler that logs a tracking event. When the activity has a current style, it
 * opens a style dialog that lists the activity's styles with the current one checked.
 */
package com.welrelia.face.pages.draw

import android.view.View

import com.welrelia.face.dialogs.StyleDialog

import tracking.EventLogger

class StyleClickListener(private val activity: DrawBoardActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        EventLogger.logEvent("\u57cb\u70b9 --- ", "create.fengge.CK", "msg", "Wand", "create.fengge.CK")
        if (activity.statusStyle != null) {
            val dialog = StyleDialog(activity)
            dialog.show()
            val styles = activity.styles
            val currentStyle = activity.statusStyle!!
            // Only entries whose code matches the current style stay checked. The same item
            // objects are then copied into the dialog's list, so the flags set here are what it
            // shows.
            styles.forEach {
                it.isChecked = false
                if (it.code == currentStyle.code) {
                    it.isChecked = true
                }
            }
            dialog.styles.clear()
            dialog.styles.addAll(styles)
            dialog.adapter.notifyDataSetChanged()
            dialog.onStyleSelected = StyleSelectHandler(activity)
        }
    }
}
