/*
 * Handles taps on a work item's share and delete buttons. It looks up the MyWork at the holder's
 * position in the fragment's adapter, then logs and reports an analytics event. It then opens
 * either a share dialog or a delete confirmation dialog. ShareAction and DeleteConfirmAction are
 * each handed the item and their dialog, and are wired to the dialog's listener or confirm button.
 */
package app.adapter.listener

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrelia.face.App
import com.welrelia.face.R
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.dialogs.CommonDialog
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.pages.mine.view.DeleteConfirmAction
import com.welrelia.face.pages.mine.view.ShareAction
import com.umeng.analytics.MobclickAgent

class MineItemClickListener(
    val adapter: PicListAdapter,
    val viewHolder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val position = viewHolder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        // Nothing happens when the adapter has no mineClickListener.
        adapter.mineClickListener?.apply {
            // The holder's position is used to index the fragment's adapter data, so both must
            // hold the same list. Every item must be a MyWork, or the cast throws.
            val data = fragment.mAdapter.data[position] as MyWork
            // Taps on views with any other id are ignored.
            when (view.id) {
                R.id.tvShare -> {
                    Log.d("Wand", "埋点 --- mine.share.CK")
                    MobclickAgent.onEvent(App.getAppContext(), "mine.share.CK")
                    val shareView = ShareDialog(fragment.requireContext(), true)
                    shareView.setTipText("分享")
                    shareView.shareListener = ShareAction(data, shareView)
                    shareView.show()
                }
                R.id.tvDelete -> {
                    Log.d("Wand", "埋点 --- mine.delete.CK")
                    MobclickAgent.onEvent(App.getAppContext(), "mine.delete.CK")
                    val deleteView = CommonDialog(fragment.requireContext())
                    deleteView.binding.btnCancel.text = "取消删除"
                    val onClick = DeleteConfirmAction(fragment, data, deleteView)
                    // Confirm button uses the default click delay
                    deleteView.setConfirmClick(onClick)
                    deleteView.show()
                }
            }
        }
    }
}
