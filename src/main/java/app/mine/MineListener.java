/*
 * Routes user actions on the mine screen back to its fragment. Pull-to-refresh and load-more both
 * ask the fragment's view model to load works, differing only in the flag they pass. A tap on a
 * work item logs an analytics event, then either opens the drawing board for that work or hides
 * the item's failure marker. The listener keeps no state of its own: it reads the fragment's
 * adapter and view model at call time, so both must be set before any callback fires.
 */
package app.mine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.welrelia.face.App;
import com.welrelia.face.R;
import com.welrelia.face.beans.resp.MyWork;
import com.welrelia.face.pages.draw.DrawBoardActivity;
import com.welrelia.face.pages.mine.view.MineFragment;
import com.welrelia.face.pages.mine.viewModel.MineFragmentViewModel;
import com.umeng.analytics.MobclickAgent;

import app.adapter.listener.PicListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import kotlin.jvm.internal.Intrinsics;

public final class MineListener implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener {
    public final MineFragment fragment;

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> picListAdapter, View view, int i) {
        MineFragment mineFragment = this.fragment;
        String msg = "埋点 --- " + "mine.works.CK";
        Log.d("Wand", msg);
        MobclickAgent.onEvent(App.getAppContext(), "mine.works.CK");
        PicListAdapter picListAdapter2 = mineFragment.mAdapter;
        Integer num = null;
        if (picListAdapter2 == null) {
            // An unset adapter throws UninitializedPropertyAccessException naming the field; the
            // following throw null is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // The tapped position indexes the adapter's current data list directly, so it must match
        // the list the adapter is showing.
        MyWork myWork = (MyWork) picListAdapter2.getData().get(i);
        // The marker is looked up inside the tapped item view; an item with no such view leaves
        // num null and always opens the work.
        View failView = view.findViewById(R.id.fail);
        if (failView != null) {
            num = Integer.valueOf(failView.getVisibility());
        }
        // A visible failure marker is dismissed instead of opening the work
        if (num == null || num.intValue() != View.VISIBLE) {
            Context requireContext = mineFragment.requireContext();
            long id = myWork.getId();
            Intent intent = new Intent(requireContext, DrawBoardActivity.class);
            // Type 2 together with the work id, passed as a long, tells the drawing board which
            // saved work to open.
            intent.putExtra("extra_type", 2);
            intent.putExtra("extra_id", id);
            requireContext.startActivity(intent);
        } else if (failView != null) {
            // The marker disappears and the next click opens the work.
            failView.setVisibility(View.GONE);
        }
    }

    public MineListener(MineFragment mineFragment, int i) {
        this.fragment = mineFragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        MineFragment mineFragment = this.fragment;
        MineFragmentViewModel mineFragmentViewModel = mineFragment.viewModel;
        if (mineFragmentViewModel != null) {
            // Load-more passes false; what each flag changes in the query is decided inside the
            // view model.
            mineFragmentViewModel.loadData(false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        MineFragment mineFragment = this.fragment;
        MineFragmentViewModel mineFragmentViewModel = mineFragment.viewModel;
        if (mineFragmentViewModel != null) {
            // Refresh passes true, the counterpart of the false sent on load-more.
            mineFragmentViewModel.loadData(true);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }
}
