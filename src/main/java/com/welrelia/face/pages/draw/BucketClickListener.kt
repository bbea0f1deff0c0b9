/*
 * Toggles the board's bucket mode on each click, after logging the click event.
 */
package com.welrelia.face.pages.draw

import analytics.EventLogger
import android.view.View
import com.welrelia.face.R

internal class BucketClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        EventLogger.onEvent("埋点 --- ", "create.youqitong.CK", "msg", "Wand", "create.youqitong.CK")
        activity.binding.drawBoardView.apply {
            // The icon is chosen from the state before the toggle, so if bucket mode was on, the
            // plain icon is shown because the mode is about to turn off.
            if(bucketEnabled) {
                activity.binding.ivBucket.setImageResource(R.drawable.ic_bucket)
            }else {
                activity.binding.ivBucket.setImageResource(R.drawable.ic_bucket_enable)
            }
            setBucketEnable(!bucketEnabled)
        }
    }
}
