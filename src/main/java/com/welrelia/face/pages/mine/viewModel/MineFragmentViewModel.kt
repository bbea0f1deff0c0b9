/*
 * Holds the user and the paged list of works. loadData fetches pages of ten into works, advances
 * pageNo, sets isNoMoreLoad and posts each response to workResult. deleteWork asks the server to
 * remove one work and toasts the result. Failures in loadData go to error.
 */
package com.welrelia.face.pages.mine.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.UserSession
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.req.DeleteWorkBody
import com.welrelia.face.beans.resp.MyWork
import com.welrelia.face.beans.resp.MyWorkResponse
import com.welrelia.face.helpers.ApiHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class MineFragmentViewModel : ViewModel() {
    val apiThrottle = Semaphore(4)

    val userData = MutableLiveData(UserSession.getUser())
    @JvmField
    val works = ArrayList<MyWork>()
    val workResult = MutableLiveData<BaseResp<MyWorkResponse>>()

    fun loadData(refresh: Boolean) {
        val exceptionHandler = ExceptionHandler(this)
        viewModelScope.launch(exceptionHandler) {
            if (refresh) {
                works.clear()
                pageNo = 1
            }
            val resp = ApiHelper.api.getWorks(pageNo, 10)
            resp.data?.detailsData?.let {
                // A short page marks the end of the list: for example, 7 items out of 10 sets
                // isNoMoreLoad.
                isNoMoreLoad = it.size < 10
                works.addAll(it)
            }
            // pageNo advances even when the response has no data, so the next call asks for the
            // following page.
            pageNo++
            workResult.value = resp
        }
    }

    /**
     * Exceptions reach the caller's coroutine, where a handler such as ExceptionHandler passes
     * them to error.
     */
    suspend fun deleteWork(work: MyWork) {
        val resp = ApiHelper.api.deleteWork(DeleteWorkBody(work.id))
        if (resp.isOk) {
            ToastUtils.showShort("删除成功")
        } else {
            ToastUtils.showShort("删除失败 ${resp.msg}")
        }
    }

    val error = MutableLiveData<Throwable>()
    var pageNo = 1
    var isNoMoreLoad = false
}
