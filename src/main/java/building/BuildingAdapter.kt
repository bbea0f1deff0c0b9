package building

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** Shows each item with its own layout; the view type is the layout id. */
class BuildingAdapter(private val items: List<BuildingItem>) :
    RecyclerView.Adapter<BuildingViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingViewHolder =
        BuildingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
        val item = items[position]
        item.binder?.invoke(holder)
        holder.itemView.setOnClickListener { item.onItemClick?.invoke() }
    }
}

class BuildingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setImageResource(@IdRes viewId: Int, @DrawableRes resId: Int) {
        itemView.findViewById<ImageView>(viewId).setImageResource(resId)
    }

    fun setText(@IdRes viewId: Int, text: CharSequence) {
        itemView.findViewById<TextView>(viewId).text = text
    }
}
