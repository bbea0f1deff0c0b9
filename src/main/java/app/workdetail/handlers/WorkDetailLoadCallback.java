package app.workdetail.handlers;

import a7.WorkDetailBinding;

import app.common.ErrorHandler;

import com.welrelia.face.base.BaseActivity;
import com.welrelia.face.beans.BaseResp;
import com.welrelia.face.beans.resp.PicData;
import com.welrelia.face.pages.workDetail.WorkDetailActivity;

import d3.ImageLoader;
import d3.ImageRequestManager;

import j1.ValueCallback;

import java.util.List;

/**
 * Handles the result of loading the work detail. When s is 0 it expects a BaseResp, and for any
 * other value a Throwable. A mismatched type throws ClassCastException.
 */
public final class WorkDetailLoadCallback implements ValueCallback {

    @Override
    public final void accept(Object o) {

        switch (s) {
            case 0: {
                // detail loaded: fill the picture list, texts and image
                WorkDetailActivity activity = mActivity;
                BaseResp resp = (BaseResp) o;
                // Loading is hidden before the check, so a response that is not ok hides the
                // indicator and changes nothing else.
                activity.hideLoading();
                if (resp.isOk()) {
                    List<PicData> picList = activity.detailViewModel.picList;
                    // A null picture list leaves the adapter's data as it was, while title,
                    // content and image are still set.
                    if (picList != null) {
                        activity.picListViewAdapter.setData(picList);
                    }
                    WorkDetailBinding binding = activity.getBinding();
                    binding.tvTitle.setText(activity.detailViewModel.title);
                    binding.tvContent.setText(activity.detailViewModel.content);
                    ImageRequestManager requestManager = ImageLoader.get(activity).retriever.get(activity);
                    requestManager.load(activity.detailViewModel.image).into(binding.ivImage);
                }
                break;
            }
            default: {
                // loading failed
                BaseActivity activity = mActivity;
                Throwable e = (Throwable) o;
                activity.hideLoading();
                // The error is passed on only after the loading indicator is hidden.
                ErrorHandler.INSTANCE.handle(e);
                break;
            }

        }
    }

    public final int s;

    public final WorkDetailActivity mActivity;

    public WorkDetailLoadCallback(WorkDetailActivity mActivity,int i) {
        this.s = i;
        this.mActivity=mActivity;
    }

}
