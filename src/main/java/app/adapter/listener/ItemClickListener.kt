/*
 * Relays a tap on a list row to the adapter's item click listener, along with the row's current
 * position.
 */
package app.adapter.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemClickListener(
    val adapter: PicListAdapter,
    val viewHolder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = viewHolder.adapterPosition
        // Ignores taps while the holder has no adapter position, such as while its row is being
        // removed.
        if (position == RecyclerView.NO_POSITION) return
        adapter.getOnItemClickListener()?.onItemClick(adapter, view, position)
    }
}
