package building

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gives each item the offsets that the item itself keeps. */
class BuildingItemDecoration(private val items: List<BuildingItem>) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position in items.indices) outRect.set(items[position].offsets) else outRect.setEmpty()
    }
}
