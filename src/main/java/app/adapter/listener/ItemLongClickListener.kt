/*
 * Handles a long press on a row by showing that row's action bar, but only when the adapter has a
 * mineListener. The bar is also stored in that listener's fragment as rootLayout.
 */
package app.adapter.listener

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemLongClickListener(
    val adapter: PicListAdapter,
    val viewHolder: BaseViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return false
        adapter.mineListener?.apply {
            // Show the operation bar of the long-pressed item
            val layout: LinearLayout? = view.findViewById(2131230945)
            // The stored layout may be null if the pressed view has no child with that id.
            fragment.rootLayout = layout
            layout?.visibility = View.VISIBLE
            // Returning true consumes the long press, so no ordinary click follows it.
            return true
        }
        // With no mineListener set, the long press is not consumed.
        return false
    }
}
