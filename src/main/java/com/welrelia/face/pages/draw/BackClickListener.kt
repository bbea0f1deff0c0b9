/*
 * View click handler that routes each tap to the activity's back navigation.
 */
package com.welrelia.face.pages.draw

import android.view.View

class BackClickListener(private val activity: DrawBoardActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.onBackPressed()
    }
}
