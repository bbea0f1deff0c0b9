package com.welrelia.face.pages.draw

import android.view.View

import com.welrelia.face.dialogs.StyleDialog

import tracking.EventLogger

class StyleClickListener(private val activity: DrawBoardActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        if ("create.fengge.CK".isNotEmpty()) {
            EventLogger.logEvent("\u57cb\u70b9 --- ", "create.fengge.CK", "msg", "Wand", "create.fengge.CK")
        }
        if (activity.selectedStyle != null) {
            val dialog = StyleDialog(activity)
            dialog.show()
            val styles = activity.styles
            val currentStyle = activity.selectedStyle!!
            styles.forEach {
                it.setChecked(false)
                if (it.code == currentStyle.code) {
                    it.setChecked(true)
                }
            }
            dialog.styles.clear()
            dialog.styles.addAll(styles)
            dialog.adapter.notifyDataSetChanged()
            dialog.onStyleSelected = StyleSelectedListener(activity)
        }
    }
}
