/*
 * A popup that pages sideways through a list of pictures, starting at currentIndex, with a 1-based
 * "n/total" counter. PageChangeListener keeps the counter in step as pages change. A long press on
 * a picture opens a ShareDialog whose choice is handled by PhotoShareAction.
 */
package com.welrelia.face.widgets

import app.adapter.listener.PicListAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrelia.face.R
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.dialogs.ShareDialog
import razerdp.basepopup.BasePopupWindow

@SuppressLint("SetTextI18n")
class PhotoPopupView(
    context: Context, val picList: List<PicData>, currentIndex: Int
) : BasePopupWindow(context) {

    init {
        contentView = createPopupById(R.layout.dialog_show_image)
        val pager = findViewById<ViewPager2>(R.id.pager)
        val count = findViewById<TextView>(R.id.count)
        count.text = "${currentIndex + 1}/${picList.size}"

        pager.adapter = VPAdapter(picList)
        // Passing false jumps straight to the starting page without a scroll animation.
        pager.setCurrentItem(currentIndex, false)
        pager.registerOnPageChangeCallback(
            PageChangeListener(
                count, this
            )
        )
    }

    class VPAdapter(data: List<PicData>?) :
        PicListAdapter(R.layout.item_horizontol_image, data) {
        /**
         * Items are cast to PicData, so any other item type throws a ClassCastException here.
         */
        override fun convert(holder: BaseViewHolder, any: Any?) {
            val item = any as PicData
            val iv = holder.getView<ImageView>(R.id.iv)
            Glide.with(context).load(item.picture).into(iv)
            iv.setOnLongClickListener {
                val dialog = ShareDialog(context, true)
                // The adapter is passed along so the action can use its context for saving or
                // sharing.
                dialog.shareListener = PhotoShareAction(item, this, dialog)
                dialog.show()
                true
            }
        }
    }

    class PageChangeListener(
        private val textView: TextView,
        private val popup: PhotoPopupView
    ) : ViewPager2.OnPageChangeCallback() {
        @SuppressLint("SetTextI18n")
        override fun onPageSelected(position: Int) {
            // The page index is 0-based, so one is added to match the counter set in init.
            textView.text = "${position + 1}/${popup.picList.size}"
        }
    }
}
