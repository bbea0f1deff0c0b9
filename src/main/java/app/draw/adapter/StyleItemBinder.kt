/*
 * Binds StyleResp items into a MultiType RecyclerView list as style cards. onCreateViewHolder
 * inflates the card and collects four required child views into a StyleItemBinding, failing at
 * once if any is absent. onBindViewHolder colors the card by item.isChecked and loads
 * item.coverPic into ivCover through Coil. It also fills the title and content and sends card
 * clicks to onStyleClick.
 */
package app.draw.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.StyleItemBinding
import app.ext.clickNoRepeat
import app.ext.dp
import app.shape.setRoundStyle
import app.ui.adapter.BindingViewHolder
import coil.imageLoader
import coil.request.ImageRequest
import com.welrelia.face.beans.resp.StyleResp
import com.drakeet.multitype.ItemViewBinder

/**
 * 风格
 */
class StyleItemBinder(val onStyleClick: (item: StyleResp) -> Unit) :
    ItemViewBinder<StyleResp, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(2131427402, parent, false)
        // 依次查找必需的子 View，缺失时抛出异常
        var id = 2131231026
        val ivChecked = ViewBindings.findChildViewById<ImageView>(view, id)
        if (ivChecked != null) {
            id = 2131231029
            val ivCover = ViewBindings.findChildViewById<ImageView>(view, id)
            if (ivCover != null) {
                id = 2131231388
                val tvContent = ViewBindings.findChildViewById<TextView>(view, id)
                if (tvContent != null) {
                    id = 2131231396
                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, id)
                    if (tvTitle != null) {
                        val layout = view as ConstraintLayout
                        return BindingViewHolder(StyleItemBinding(layout, ivChecked, ivCover, tvContent, tvTitle))
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: StyleResp) {
        holder as BindingViewHolder<StyleItemBinding>
        holder.binding.run {
            // Checked cards get a colored rounded fill, white text and a visible ivChecked.
            // Unchecked cards get a white fill, darker text and an INVISIBLE ivChecked, which
            // keeps its layout space so the card does not shift.
            if (item.isChecked) {
                root.setRoundStyle(holder.itemView.dp(5f), Color.parseColor("#FFFF9CC3"))
                ivChecked.visibility = View.VISIBLE
                tvTitle.setTextColor(Color.WHITE)
                tvContent.setTextColor(Color.WHITE)
            } else {
                root.setRoundStyle(holder.itemView.dp(5f), Color.WHITE)
                ivChecked.visibility = View.INVISIBLE
                tvTitle.setTextColor(Color.parseColor("#FF333333"))
                tvContent.setTextColor(Color.parseColor("#FF666666"))
            }
            // Enqueued on the context's shared Coil ImageLoader, so the cover loads asynchronously
            // straight into ivCover.
            val imageLoader = ivCover.context.imageLoader
            val request = ImageRequest.Builder(ivCover.context)
                .data(item.coverPic)
                .target(ivCover)
                .build()
            imageLoader.enqueue(request)
            tvTitle.text = item.title
            tvContent.text = item.content
        }
        // Rebound on every bind so a click reports the item currently shown.
        holder.itemView.clickNoRepeat {
            onStyleClick(item)
        }
    }
}
