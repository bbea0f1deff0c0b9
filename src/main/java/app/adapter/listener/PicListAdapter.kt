package app.adapter.listener

import android.view.View
import app.mine.MineListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The app's list adapter on BRVAH: each row's clicks go through ItemClickListener, its long press
 * through ItemLongClickListener and the clicks of its child views (childClickViewIds) through
 * MineItemClickListener.
 */
abstract class PicListAdapter(layoutResId: Int, data: List<Any?>?) :
    BaseQuickAdapter<Any?, BaseViewHolder>(layoutResId, data?.toMutableList()) {

    /** The Mine page's long press: shows the row's operation bar. */
    var mineListener: MineListener? = null

    /** The Mine page's share and delete of a row. */
    var mineClickListener: MineListener? = null

    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.itemView.setOnClickListener(ItemClickListener(this, viewHolder))
        viewHolder.itemView.setOnLongClickListener(ItemLongClickListener(this, viewHolder))
        for (id in getChildClickViewIds()) {
            viewHolder.itemView.findViewById<View>(id)?.setOnClickListener(MineItemClickListener(this, viewHolder))
        }
    }
}
