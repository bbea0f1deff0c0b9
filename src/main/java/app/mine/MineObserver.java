/*
 * One observer class serves three streams of the mine screen, chosen by the type given at
 * construction: 0 takes the result of loading works, 1 takes the signed-in user, and any other
 * value takes a load error. Each branch reads the fragment's adapter, binding and view model when
 * a value arrives, so the fragment must have set them up before it starts observing; an unset one
 * throws. The works branch rebuilds the list from the view model and then closes both the refresh
 * and the load-more indicators to match the response. The error branch clears the list and shows
 * an error view instead.
 */
package app.mine;

import databinding.MineFragmentBinding;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.Observer;

import app.common.ErrorHandler;

import com.bumptech.glide.RequestBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welrelia.face.R;
import com.welrelia.face.beans.BaseResp;
import com.welrelia.face.beans.resp.AuthResp;
import com.welrelia.face.pages.mine.view.MineFragment;
import com.welrelia.face.pages.mine.viewModel.MineFragmentViewModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.util.Util;

import app.adapter.listener.PicListAdapter;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.manager.RequestManagerRetriever;

public final class MineObserver implements Observer {
    /**
     * Selects the branch in onChanged; every value other than 0 and 1 falls to the error branch,
     * whose stream must then emit a Throwable.
     */
    public final int type;
    public final MineFragment fragment;

    public MineObserver(MineFragment mineFragment, int type) {
        this.type = type;
        this.fragment = mineFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                MineFragment mineFragment = this.fragment;
                // The cast assumes the type-0 stream emits BaseResp, and the value must be
                // non-null because isOk is called on it.
                BaseResp baseResp = (BaseResp) obj;
                mineFragment.hideLoading();
                PicListAdapter picListAdapter = mineFragment.mAdapter;
                if (picListAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                // The empty layout is set before the data, so a successful load with zero works
                // shows the empty view rather than a blank list.
                picListAdapter.setEmptyView(R.layout.recycle_empty);
                if (baseResp.isOk()) {
                    PicListAdapter picListAdapter2 = mineFragment.mAdapter;
                    if (picListAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                    MineFragmentViewModel mineFragmentViewModel = mineFragment.viewModel;
                    if (mineFragmentViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // On success the whole list is replaced with the view model's works list, so
                    // the view model, not the adapter, holds the rows across pages.
                    picListAdapter2.setList(mineFragmentViewModel.works);
                } else {
                    PicListAdapter picListAdapter3 = mineFragment.mAdapter;
                    if (picListAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                    // A failed response empties the list, which lets the empty view set above
                    // show.
                    picListAdapter3.setNewInstance(null);
                }
                MineFragmentBinding mineFragmentBinding = mineFragment.mBinding;
                if (mineFragmentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                SmartRefreshLayout smartRefreshLayout = mineFragmentBinding.refreshLayout;
                MineFragmentViewModel mineFragmentViewModel2 = mineFragment.viewModel;
                if (mineFragmentViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // Load-more stays enabled only while the view model holds at least one work; a
                // first load returning zero works turns it off.
                boolean z = !mineFragmentViewModel2.works.isEmpty();
                smartRefreshLayout.setEnableLoadMore(z);
                MineFragmentBinding mineFragmentBinding2 = mineFragment.mBinding;
                if (mineFragmentBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                SmartRefreshLayout smartRefreshLayout2 = mineFragmentBinding2.refreshLayout;
                boolean isOk = baseResp.isOk();
                if (isOk) {
                    // Ends the refresh after the rest of a 300 ms window since it opened, clamped
                    // to 0..300, and clears the no-more-data state.
                    smartRefreshLayout2.finishRefresh();
                } else {
                    // A failed refresh ends with zero delay and success false.
                    smartRefreshLayout2.finishRefresh(0, false, null);
                }
                MineFragmentViewModel mineFragmentViewModel3 = mineFragment.viewModel;
                if (mineFragmentViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else if (mineFragmentViewModel3.isNoMoreLoad()) {
                    smartRefreshLayout2.finishLoadMoreWithNoMoreData();
                    return;
                } else {
                    smartRefreshLayout2.finishLoadMore(baseResp.isOk());
                    return;
                }
            case 1:
                MineFragment mineFragment2 = this.fragment;
                // A null user means signed out and takes the fallback after this block.
                AuthResp user = (AuthResp) obj;
                if (user != null) {
                    MineFragmentBinding mineFragmentBinding3 = mineFragment2.mBinding;
                    if (mineFragmentBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                    mineFragmentBinding3.nickname.setText(user.getNickName());
                    MineFragmentBinding mineFragmentBinding4 = mineFragment2.mBinding;
                    if (mineFragmentBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                    mineFragmentBinding4.desc.setText("已同步云端数据至此设备");
                    RequestManagerRetriever retriever = Glide.get(mineFragment2.getContext()).getRequestManagerRetriever();
                    Objects.requireNonNull(mineFragment2.getContext(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
                    RequestManager requestManager;
                    // Off the main thread the request uses the application context, so it is not
                    // tied to this fragment. On the main thread it is tied to the fragment through
                    // its child fragment manager.
                    if (Util.isOnBackgroundThread()) {
                        requestManager = retriever.get(mineFragment2.getContext().getApplicationContext());
                    } else {
                        requestManager = retriever.get(mineFragment2);
                    }
                    // Loads the avatar URL into the avatar image view, which changes once the
                    // image arrives.
                    RequestBuilder<Drawable> requestBuilder = requestManager.load(user.getHeadimgurl());
                    MineFragmentBinding mineFragmentBinding5 = mineFragment2.mBinding;
                    if (mineFragmentBinding5 != null) {
                        requestBuilder.into(mineFragmentBinding5.avatar);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                }
                MineFragmentBinding mineFragmentBinding6 = mineFragment2.mBinding;
                if (mineFragmentBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                // Signed-out state: a placeholder nickname, a prompt to sign in, and the bundled
                // default avatar.
                mineFragmentBinding6.nickname.setText("未登录");
                MineFragmentBinding mineFragmentBinding7 = mineFragment2.mBinding;
                if (mineFragmentBinding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                mineFragmentBinding7.desc.setText("登录以便云端数据同步至此设备");
                MineFragmentBinding mineFragmentBinding8 = mineFragment2.mBinding;
                if (mineFragmentBinding8 != null) {
                    mineFragmentBinding8.avatar.setImageResource(R.drawable.avatar);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
            default:
                MineFragment mineFragment3 = this.fragment;
                // Any type other than 0 or 1 treats the emitted value as a Throwable.
                Throwable throwable = (Throwable) obj;
                mineFragment3.hideLoading();
                MineFragmentBinding mineFragmentBinding9 = mineFragment3.mBinding;
                if (mineFragmentBinding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                // Refresh is switched back on so that a pull can start another load after the
                // error.
                mineFragmentBinding9.refreshLayout.setEnableRefresh(true);
                ErrorHandler errorHandler = ErrorHandler.INSTANCE;
                errorHandler.handleError(throwable);
                PicListAdapter picListAdapter4 = mineFragment3.mAdapter;
                if (picListAdapter4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    throw null;
                }
                // The list is cleared before the error layout becomes the empty view, so the error
                // view replaces any works shown before.
                picListAdapter4.setNewInstance(null);
                picListAdapter4.setEmptyView(R.layout.recycle_error);
                return;
        }
    }
}
