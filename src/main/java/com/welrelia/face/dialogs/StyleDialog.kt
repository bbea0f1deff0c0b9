/*
 * Shows a closable dialog listing StyleResp items in a vertical RecyclerView; tapping an item
 * reports it through onStyleSelected and then dismisses the dialog.
 */
package com.welrelia.face.dialogs

import app.draw.adapter.StyleItemBinder
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.welrelia.face.beans.resp.StyleResp
import databinding.StyleDialogBinding
import ext.singleClick

@SuppressLint("NotifyDataSetChanged")
class StyleDialog(context: Context) : BaseDialog(context) {

    /**
     * Set this before the user taps a row; if it is null, tapping a row only closes the dialog.
     */
    var onStyleSelected: ((StyleResp) -> Unit)? = null
    val binding by lazy {
        StyleDialogBinding.inflate(layoutInflater)
    }
    /**
     * This is the list the adapter is built over, so callers fill it and then notify the adapter
     * to refresh the rows.
     */
    val styles = ArrayList<StyleResp>()
    val adapter =
        MultiTypeAdapter(styles)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivClose.singleClick {
            dismiss()
        }

        adapter.register(
            StyleResp::class.java,
            StyleItemBinder {
                onStyleSelected?.invoke(it)
                dismiss()
            },
        )

        binding.rvContent.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StyleDialog.adapter
        }
    }
}
