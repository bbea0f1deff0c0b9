/*
 * Keeps the finder screen's state in LiveData and fills it from the API in viewModelScope, so work
 * stops when the ViewModel is cleared. Home work data is paged: the shared page counter is reset
 * by a refresh and advanced only after an OK response. Main tips are fetched on the IO dispatcher,
 * published, then cached as JSON.
 */
package com.welrelia.face.pages.finder.viewModel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrelia.face.App
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.custom.ResHomeData
import com.welrelia.face.beans.resp.MainTipsResp
import com.welrelia.face.helpers.ApiHelper
import com.umeng.commonsdk.internal.crash.UMCrashManager
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.SystemConfigStore

class FinderViewModel() : ViewModel() {
    //首页数据源
    var homeData = MutableLiveData<ResHomeData>()

    var error = MutableLiveData<Throwable>()

    /**
     * The next page to request, starting at 1. For example, after two OK loads it is 3.
     */
    var page = 1
    var mainTips = MutableLiveData<BaseResp<List<MainTipsResp>>>()
    fun loadHomeWorkData(refresh: Boolean) {
        viewModelScope.launch {
            try {
                if (refresh) {
                    page = 1
                }
                val resp = ApiHelper.api.getHomeWorkData(page, 10)
                if (resp.isOk) {
                    // The refresh flag travels with the response to observers.
                    homeData.value = ResHomeData(resp, refresh)
                    page++
                    Log.d("Wand", "GetContentDiscoveryData ${homeData.value?.success?.data?.detailsData?.size}")
                } else {
                    homeData.value = ResHomeData(error = resp.msg)
                }
            } catch (t: Throwable) {
                // A thrown failure leaves page unchanged, so a retry asks for the same page again.
                error.value = t
                Log.d("Wand", "GetContentDiscoveryData onFailure ${t.message}")
            }
        }

    }

    fun getMainTips(){
        viewModelScope.launch {
            val resp = try {
                withContext(Dispatchers.IO) { ApiHelper.api.getMainTips() }
            } catch (t: Throwable) {
                // Without an answer the cached tips stay.
                Log.d("Wand", "getMainTips onFailure ${t.message}")
                return@launch
            }
            mainTips.postValue(resp)
            try {
                // cache the tips as JSON
                SystemConfigStore.editor.putString("mainTips", GsonUtils.toJson(resp)).apply()
            } catch (e: Throwable) {
                // A failed cache write is reported, but the tips posted just before it stay
                // published.
                UMCrashManager.reportCrash(App.getAppContext(), e)
            }
        }

    }
}
