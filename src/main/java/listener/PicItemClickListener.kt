package listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welrelia.face.pages.workDetail.WorkDetailActivity

/**
 * A tap on a picture of the detail list opens the photo viewer at that picture; the list and the
 * viewer share detailViewModel.picList, so the position carries over.
 */
class PicItemClickListener(private val activity: WorkDetailActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        activity.showPhotoPopup(position)
    }
}
