/*
 * Binds StyleResp.ColorModel items into a MultiType RecyclerView list. onCreateViewHolder inflates
 * the row and wraps its one required TextView in a ColorItemBinding. onBindViewHolder styles that
 * text by selection state and sends row clicks to onColorClick.
 */
package app.draw.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.databinding.ColorItemBinding
import app.ext.clickNoRepeat
import app.ext.dp
import app.shape.setRoundStyle
import app.ui.adapter.BindingViewHolder
import com.welrelia.face.R
import com.welrelia.face.beans.resp.StyleResp
import com.drakeet.multitype.ItemViewBinder

/**
 * 颜色
 */
class BodyColorBinder(val onColorClick: (item: StyleResp.ColorModel) -> Unit) :
    ItemViewBinder<StyleResp.ColorModel, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the root is later cast
        // to ConstraintLayout.
        val view = inflater.inflate(2131427394, parent, false)
        // 缺少必需的子 View 时抛出异常
        val tvItem = ViewBindings.findChildViewById<TextView>(view, 2131231389)
        if (tvItem == null) {
            val resourceName = view.resources.getResourceName(2131231389)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return BindingViewHolder(ColorItemBinding(view as ConstraintLayout, tvItem))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: StyleResp.ColorModel) {
        holder as BindingViewHolder<ColorItemBinding>
        holder.binding.run {
            tvItem.text = item.title
            // Both branches set the text color and the background, so a recycled row never keeps
            // the previous item's selection look. Color.parseColor throws IllegalArgumentException
            // if item.color is not a parsable color string.
            if (item.isSelected) {
                tvItem.setTextColor(Color.WHITE)
                tvItem.setRoundStyle(root.dp(6f), Color.parseColor(item.color))
            } else {
                tvItem.setTextColor(Color.parseColor("#FF666666"))
                tvItem.setBackgroundResource(R.drawable.__menu_expandable_list_arrow_right)
            }


        }
        // Set again on every bind, so the listener captures the item now shown rather than the one
        // the recycled holder showed before.
        holder.itemView.clickNoRepeat {
            onColorClick(item)
        }
    }
}
