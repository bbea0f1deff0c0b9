package com.welrelia.face.pages.finder.view

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.welrelia.face.beans.resp.Work
import com.welrelia.face.pages.workDetail.WorkDetailActivity

/**
 * One listener for the home page: type 0 refreshes from the first page, 1 loads the next page, 2 is
 * the item click that opens the work's detail.
 */
class FinderViewListener(private val fragment: FinderFragment, private val type: Int) :
    OnRefreshListener, OnLoadMoreListener, OnItemClickListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.viewModel.loadHomeWorkData(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.viewModel.loadHomeWorkData(false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val work = adapter.data[position] as Work
        val context = fragment.requireContext()
        context.startActivity(Intent(context, WorkDetailActivity::class.java).putExtra("id", work.id.toInt()))
    }
}
