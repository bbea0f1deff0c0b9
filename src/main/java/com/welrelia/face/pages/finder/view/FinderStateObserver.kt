package com.welrelia.face.pages.finder.view

import androidx.lifecycle.Observer
import app.common.ErrorHandler
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.custom.ResHomeData
import com.welrelia.face.beans.resp.MainTipsResp

/**
 * One observer class for the three streams of FinderViewModel; type picks the branch: 0 the works
 * page (ResHomeData), 1 a load error (Throwable), any other value the tips response.
 */
class FinderStateObserver(private val fragment: FinderFragment, private val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val refreshLayout = fragment.binding.refreshLayout
        when (type) {
            0 -> {
                fragment.hideLoading()
                val homeData = value as ResHomeData
                val page = homeData.success?.data
                if (page == null) {
                    // A rejected request shows its message; the list keeps what it had.
                    ErrorHandler.showToast(homeData.error)
                    if (homeData.refresh) refreshLayout.finishRefresh(false) else refreshLayout.finishLoadMore(false)
                    return
                }
                if (homeData.refresh) fragment.adapter.setList(page.detailsData) else fragment.adapter.addData(page.detailsData)
                // More pages follow while the list holds fewer works than the server counts.
                val hasMore = page.detailsData.isNotEmpty() && fragment.adapter.data.size < page.totalCount
                if (homeData.refresh) refreshLayout.finishRefresh(0, true, !hasMore) else refreshLayout.finishLoadMore(0, true, !hasMore)
                refreshLayout.setEnableLoadMore(hasMore)
            }
            1 -> {
                fragment.hideLoading()
                // After a failure pulling down retries the first page.
                refreshLayout.setEnableRefresh(true)
                refreshLayout.finishRefresh(false)
                refreshLayout.finishLoadMore(false)
                ErrorHandler.handleError(value as Throwable)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val resp = value as BaseResp<List<MainTipsResp>>
                val tips = resp.data
                if (resp.isOk && !tips.isNullOrEmpty()) {
                    fragment.mainTips.clear()
                    fragment.mainTips.addAll(tips)
                    fragment.binding.tipsText.text = fragment.mainTips[0].content
                }
            }
        }
    }
}
