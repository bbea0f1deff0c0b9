/*
 * Binds each Work to an item_work row, with title and content as text and coverPic loaded into
 * item_iv through Glide. LoadMoreModule opts the adapter into the library's load-more support.
 */
package app.ui.adapter

import app.adapter.listener.PicListAdapter
import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrelia.face.R
import com.welrelia.face.beans.resp.Work
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModule

class WorkAdapter(context: Context, list: ArrayList<Work>?) :
    PicListAdapter(R.layout.item_work, list), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Any?) {
        val work: Work = item as Work
        holder.setText(R.id.item_title, work.title)
        holder.setText(R.id.item_describe, work.content)
        Glide.with(context).load(work.coverPic).into(holder.getView<ImageView>(R.id.item_iv))
    }
}
