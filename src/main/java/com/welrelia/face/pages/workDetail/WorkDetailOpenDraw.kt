/*
 * Opens DrawBoardActivity with extra_type 1 and the styleCode currently held in the activity's
 * view model. Calling it before that view model is assigned throws; before a successful load it
 * passes an unset styleCode.
 */
package com.welrelia.face.pages.workDetail

import android.content.Intent
import android.util.Log
import com.welrelia.face.pages.draw.DrawBoardActivity

class WorkDetailOpenDraw(
        private val activity: WorkDetailActivity
) : () -> Unit {

    override fun invoke() {
        val code = activity.detailViewModel.styleCode
        val intent = Intent(activity, DrawBoardActivity::class.java).apply {
            putExtra("extra_type", 1)
            putExtra("extra_style_code", code)
            Log.d("Wand", "styleCode = $code")
        }
        activity.startActivity(intent)
    }
}
