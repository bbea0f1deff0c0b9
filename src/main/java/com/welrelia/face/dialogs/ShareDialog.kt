/*
 * Shows a dialog listing share targets in a four-column grid, with a tip text and an optional
 * share button. Each grid click and the share button pass a ShareType to shareListener and then
 * dismiss the dialog. The showShareButton flag controls two things: whether a fifth save-to-local
 * target is added and whether the share button is visible.
 */
package com.welrelia.face.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import base.BasePanelDialog
import com.welrelia.face.adapter.SpaceItemDecoration
import com.welrelia.face.beans.custom.ShareType
import databinding.ShareDialogBinding
import extensions.dp
import me.simple.building.BuildingRecyclerView

class ShareDialog(context: Context,private val showShareButton : Boolean) : BasePanelDialog(context) {

    companion object {
        /**
         * Declared as an extension in the companion so the item click lambdas in onCreate can call
         * it on this dialog. The listener is optional, so with none set a click only dismisses.
         */
        fun ShareDialog.notifyShare(type: ShareType){
            shareListener?.invoke(type)
            dismiss()
        }
    }

    /**
     * The nested lookups leave id at the first missing view, and the exception names that
     * resource.
     */
    private val mBinding: ShareDialogBinding by lazy {
        val view = layoutInflater.inflate(2131427389, null, false)
        var id = 2131230837
        val recyclerView = ViewBindings.findChildViewById<BuildingRecyclerView>(view, 2131230837)
        if (recyclerView != null) {
            id = 2131230856
            val shareButton = ViewBindings.findChildViewById<Button>(view, 2131230856)
            if (shareButton != null) {
                id = 2131231396
                val tipText = ViewBindings.findChildViewById<TextView>(view, 2131231396)
                if (tipText != null) {
                    return@lazy ShareDialogBinding(view as ConstraintLayout, recyclerView, shareButton, tipText)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    var shareListener : ((ShareType)->Unit)? = null


    /**
     * Calling this before the dialog is shown inflates the binding early. onCreate then installs
     * that same binding, so the tip is kept.
     */
    fun setTipText(tip : String){
        mBinding.tipText.setText(tip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)

        mBinding.recyclerView.also { rv->

            // one grid cell per share target
            rv.addItem(2131427401).also { item ->
                item.bind {
                    // Every item reuses one layout and fills its image and label views by id.
                    it.setImageResource(2131231034, 2131165374)
                    it.setText(2131231389, "朋友圈")
                }
                item.onItemClick = {
                    notifyShare(ShareType.WX_CIRCLE)
                }
            }

            rv.addItem(2131427401).also { item ->
                item.bind {
                    it.setImageResource(2131231034, 2131165373)
                    it.setText(2131231389, "微信好友")
                }
                item.onItemClick = {
                    notifyShare(ShareType.WX)
                }
            }

            rv.addItem(2131427401).also { item ->
                item.bind {
                    it.setImageResource(2131231034, 2131165349)
                    it.setText(2131231389, "QQ好友")
                }
                item.onItemClick = {
                    notifyShare(ShareType.QQ)
                }
            }

            rv.addItem(2131427401).also { item ->
                item.bind {
                    it.setImageResource(2131231034, 2131165350)
                    it.setText(2131231389, "QQ空间")
                }
                item.onItemClick = {
                    notifyShare(ShareType.QZONE)
                }
            }

            // The flag adds a fifth cell, which wraps onto a second row because the grid has four
            // columns.
            if (showShareButton){
                rv.addItem(2131427401).also { item ->
                    item.bind {
                        it.setImageResource(2131231034, 2131165353)
                        it.setText(2131231389, "保存到本地")
                    }
                    item.onItemClick = {
                        notifyShare(ShareType.SAVE)
                    }
                }
            }

            // Adds 24dp of spacing below each cell only.
            rv.addItemDecoration(SpaceItemDecoration(24.dp, SpaceItemDecoration.Dectype.ONLY_BOTTOM))
            rv.setupLayout(GridLayoutManager(rv.context, 4))
        }


        mBinding.shareButton.also {
            // GONE rather than INVISIBLE, so the hidden button takes no space.
            it.visibility = if(showShareButton) View.VISIBLE else View.GONE
            it.setOnClickListener {
                // Reports SHARE and closes, just as notifyShare does for the grid items.
                shareListener?.invoke(ShareType.SHARE)
                dismiss()
            }
        }
    }
}
