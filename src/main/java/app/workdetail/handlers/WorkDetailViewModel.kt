package app.workdetail.handlers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.beans.resp.WorkDetailResponse

/**
 * State of the work detail screen. WorkDetailActivity fills the fields from the detail response;
 * picList is the cover picture followed by the work's pictures.
 */
class WorkDetailViewModel : ViewModel() {
    /** Set once an ok response arrived; sharing is offered only then. */
    @JvmField var isLoaded = false
    @JvmField var showPic = ""
    @JvmField var title = ""
    @JvmField var styleCode = ""
    @JvmField var content = ""
    @JvmField var picData: List<PicData> = ArrayList()
    @JvmField val picList = ArrayList<PicData>()

    /** Every detail response, ok or not. */
    @JvmField val detailLiveData = MutableLiveData<BaseResp<WorkDetailResponse>>()

    /** A failed detail request. */
    @JvmField val drawLiveData = MutableLiveData<Throwable>()
}
