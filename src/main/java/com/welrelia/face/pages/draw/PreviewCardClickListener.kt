/*
 * Toggles the card holding the board between full width and a small inset thumbnail, animated by a
 * 300 ms ChangeBounds transition on the wrapper. drawReady records which size is current and flips
 * on each run. showGuide gates the whole toggle and is set to false afterwards, so the toggle runs
 * only while showGuide is true.
 */
package com.welrelia.face.pages.draw

import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ToastUtils
import app.draw.adapter.ExpandTransitionListener
import utils.DensityUtils

internal class PreviewCardClickListener(private val activity: DrawBoardActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        // The toast is shown before the showGuide check, so it appears on every click.
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.showShort("click")
        activity.apply {
            if(!showGuide) {
                return
            }
            val changeBounds = ChangeBounds()
            val listener = ExpandTransitionListener(activity)
            changeBounds.addListener(listener)
            changeBounds.duration = 300
            // beginDelayedTransition must be called before the layout params change, so that the
            // transition records the starting bounds to animate from.
            TransitionManager.beginDelayedTransition(binding.drawBoardWrapper, changeBounds)
            val layoutParams = binding.cardView.layoutParams
            val boardParams = layoutParams as FrameLayout.LayoutParams
            // When drawReady is false the card expands to full width and is centered, with no
            // elevation or corner radius.
            if (!drawReady) {
                boardParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                binding.cardView.apply {
                    cardElevation = DensityUtils.viewDp2px(this, 0f)
                    radius = DensityUtils.viewDp2px(this, 0f)
                }
                boardParams.topMargin = 0
                boardParams.leftMargin = 0
                boardParams.gravity = Gravity.CENTER
                binding.drawBoardWrapper.expand = true
            } else {
                // Collapsed size: 93dp wide, 11dp from the top and 20dp from the left, with 5dp
                // elevation and a 15dp corner radius.
                boardParams.width = DensityUtils.dp2px(activity, 93f).toInt()
                binding.cardView.apply {
                    cardElevation = DensityUtils.viewDp2px(this, 5f)
                    radius = DensityUtils.viewDp2px(this, 15f)
                }
                boardParams.topMargin = DensityUtils.dp2px(activity, 11f).toInt()
                boardParams.leftMargin = DensityUtils.dp2px(activity, 20f).toInt()
                boardParams.gravity = Gravity.NO_GRAVITY
                binding.drawBoardWrapper.expand = false
            }
            drawReady = !drawReady
            // Assigning layoutParams back requests a new layout, and the pending transition
            // animates that layout.
            binding.cardView.layoutParams = boardParams
            showGuide = false
        }
    }
}
