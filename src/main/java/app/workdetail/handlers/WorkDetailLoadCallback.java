/*
 * Observer for the work detail load result, with two instances telling success (kind 0) from
 * failure (any other kind). Both branches first dismiss the activity's loading indicator. On a
 * successful response the activity's picture list, title, content and header image are filled from
 * its detailViewModel. On failure the Throwable is passed to ErrorHandler.
 */
package app.workdetail.handlers;

import databinding.WorkDetailBinding;

import app.common.ErrorHandler;

import com.welrelia.face.base.BaseActivity;
import com.welrelia.face.beans.BaseResp;
import com.welrelia.face.beans.resp.PicData;
import com.welrelia.face.pages.workDetail.WorkDetailActivity;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * Handles the result of loading the work detail. When kind is 0 it expects a BaseResp, and for any
 * other value a Throwable. A mismatched type throws ClassCastException.
 */
public final class WorkDetailLoadCallback implements Observer<Object> {

    @Override
    public final void onChanged(Object o) {

        switch (kind) {
            case 0: {
                // detail loaded: fill the picture list, texts and image
                WorkDetailActivity activity = mActivity;
                BaseResp resp = (BaseResp) o;
                activity.dismissLoading();
                // A response that is not ok dismisses the loading indicator but leaves the screen
                // unchanged.
                if (resp.isOk()) {
                    List<PicData> picList = activity.detailViewModel.picList;
                    // A null picList leaves the adapter's current list as it is, while the title,
                    // content and image are still set.
                    if (picList != null) {
                        activity.picListViewAdapter.setList(picList);
                    }
                    WorkDetailBinding binding = activity.getBinding();
                    binding.tvTitle.setText(activity.detailViewModel.title);
                    binding.tvContent.setText(activity.detailViewModel.content);
                    // Glide's request manager for the activity ties the image load to that
                    // activity's lifecycle.
                    RequestManager requestManager = Glide.get(activity).getRequestManagerRetriever().get(activity);
                    requestManager.load(activity.detailViewModel.showPic).into(binding.headerImage);
                }
                break;
            }
            default: {
                // loading failed
                BaseActivity activity = mActivity;
                Throwable e = (Throwable) o;
                activity.dismissLoading();
                ErrorHandler.INSTANCE.handleError(e);
                break;
            }

        }
    }

    public final int kind;

    public final WorkDetailActivity mActivity;

    public WorkDetailLoadCallback(WorkDetailActivity mActivity,int kind) {
        this.kind = kind;
        this.mActivity=mActivity;
    }

}
