/*
 * Shows a popup for choosing an integer with a custom seek bar, minus and plus buttons, and a view
 * that displays the current value. Once onViewCreated finds the four child views, it wraps them in
 * mBinding. Dragging the bar or tapping a button refreshes the value view and reports the value
 * through valueChangeListener. The two animation overrides build the enter and exit animations
 * from preset configs.
 */
package com.welrelia.face.dialogs

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import anim.AnimationConfig
import anim.PresetAnimationConfig
import com.welrelia.face.widgets.PaintWidthSeekBar
import com.welrelia.face.widgets.ShowPaintWidthView
import databinding.DrawSeekBarPopBinding
import extensions.onClick
import razerdp.basepopup.BasePopupWindow

class DrawSeekBarPop(
    context: Context,
) : BasePopupWindow(context) {

    init {
        val v: View = createPopupById(2131427410)
        // keeps the setup task and runs it right away when the context is already set
        setContentView(v)
    }

    /**
     * Assigned only in onViewCreated after all four lookups succeed, so reading it before that
     * throws.
     */
    lateinit var mBinding: DrawSeekBarPopBinding
    /**
     * Receives every value the seek bar listener reports, from dragging or from the buttons; when
     * it is null, the value view still updates.
     */
    var valueChangeListener: ((Int) -> Unit)? = null

    /**
     * The sparse array is new and receives one entry, keyed by the hash of the config's class
     * name, so the loop adds exactly one child, built with buildAnimation(true).
     */
    override fun onCreateShowAnimation(): Animation? {
        val animation: AnimationConfig = PresetAnimationConfig.SHOW
        val animations = SparseArray<AnimationConfig>()
        val key = animation.javaClass.toString().hashCode()
        animations.delete(key)
        animations.append(key, animation)
        val set = AnimationSet(false)
        for (i in 0 until animations.size()) {
            val itemAnimation = animations.valueAt(i).buildAnimation(true)
            // Fill flags are only ever switched on, so the set keeps a fill mode when any child
            // has it.
            if (itemAnimation.isFillEnabled) set.isFillEnabled = true
            if (itemAnimation.fillBefore) set.fillBefore = true
            if (itemAnimation.fillAfter) set.fillAfter = true
            set.addAnimation(itemAnimation)
        }
        return set
    }

    /**
     * Mirrors the show animation, using the DISMISS preset and buildAnimation(false).
     */
    override fun onCreateDismissAnimation(): Animation? {
        val animation: AnimationConfig = PresetAnimationConfig.DISMISS
        val animations = SparseArray<AnimationConfig>()
        val key = animation.javaClass.toString().hashCode()
        animations.delete(key)
        animations.append(key, animation)
        val set = AnimationSet(false)
        for (i in 0 until animations.size()) {
            val itemAnimation = animations.valueAt(i).buildAnimation(false)
            if (itemAnimation.isFillEnabled) set.isFillEnabled = true
            if (itemAnimation.fillBefore) set.fillBefore = true
            if (itemAnimation.fillAfter) set.fillAfter = true
            set.addAnimation(itemAnimation)
        }
        return set
    }


    override fun onViewCreated(contentView: View) {
        // Tracks the id of the current lookup, so the error names the first missing view; e.g. if
        // the add button is found but the minus button is not, id already holds the minus button's
        // id when the throw is reached.
        var id = 2131230838
        val btnAdd = ViewBindings.findChildViewById<ImageView>(contentView, 2131230838)
        if (btnAdd != null) {
            id = 2131230845
            val btnMinus = ViewBindings.findChildViewById<ImageView>(contentView, 2131230845)
            if (btnMinus != null) {
                id = 2131231255
                val seekBar = ViewBindings.findChildViewById<PaintWidthSeekBar>(contentView, 2131231255)
                if (seekBar != null) {
                    id = 2131231268
                    val valueView = ViewBindings.findChildViewById<ShowPaintWidthView>(contentView, 2131231268)
                    if (valueView != null) {
                        // The root must be a ConstraintLayout, or this cast fails.
                        mBinding = DrawSeekBarPopBinding(
                            contentView as ConstraintLayout,
                            btnAdd,
                            btnMinus,
                            seekBar,
                            valueView
                        )

                        // The single path for value changes: it keeps the value view in step with
                        // the bar and forwards the value to the optional external listener.
                        seekBar.onSeekBarChangeListener = {
                            mBinding.valueView.value = it
                            valueChangeListener?.invoke(it)
                        }

                        mBinding.btnAdd.onClick {
                            val seekBar = mBinding.seekBar
                            // Steps up by one only while below maxValue; e.g. 9 with max 10
                            // becomes 10, and later taps do nothing. The listener is then called
                            // directly so the value view and valueChangeListener see the new
                            // value.
                            if (seekBar.seekValue < seekBar.maxValue) {
                                seekBar.seekValue = seekBar.seekValue + 1
                                seekBar.onSeekBarChangeListener?.invoke(seekBar.seekValue)
                            }
                        }

                        mBinding.btnMinus.onClick {
                            val seekBar = mBinding.seekBar
                            // The reverse of the add button, stopping at minValue.
                            if (seekBar.seekValue > seekBar.minValue) {
                                seekBar.seekValue = seekBar.seekValue - 1
                                seekBar.onSeekBarChangeListener?.invoke(seekBar.seekValue)
                            }
                        }
                        // Skips the throw below, which runs only when a lookup returned null.
                        return
                    }
                }
            }
        }
        val resourceName = contentView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
