package building

import android.graphics.Rect
import androidx.annotation.LayoutRes

/**
 * One row of a BuildingRecyclerView: its layout, how its views are filled, its click action and
 * the space kept around it.
 */
class BuildingItem(@LayoutRes val layoutId: Int) {
    var binder: ((BuildingViewHolder) -> Unit)? = null
    var onItemClick: (() -> Unit)? = null
    val offsets = Rect()

    fun bind(block: (BuildingViewHolder) -> Unit) {
        binder = block
    }
}
