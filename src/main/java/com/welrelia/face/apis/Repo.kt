package com.welrelia.face.apis

import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.SystemConfigResp
import com.welrelia.face.helpers.ApiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.SystemConfigStore

object Repo {

    /**
     * Results are written to SystemConfigStore instead of returned. A failed request or response
     * returns early and keeps the previously stored values.
     */
    suspend fun getSystemConfig() {
        val systemConfigResp = try {
            withContext(Dispatchers.IO) {
                ApiHelper.api.getSystemConfig()
            }
        } catch (e: Exception) {
            return
        }
        if (systemConfigResp.isNotOk) {
            return
        }

        // This assumes an ok response always has `data`; otherwise it throws.
        val resp = systemConfigResp.data!!
        SystemConfigStore.mmkv.putString("qqGroup", resp.qqGroup).apply()
        SystemConfigStore.mmkv.putString("wxService", resp.wx).apply()
        SystemConfigStore.mmkv.putString("qqName", resp.qqName).apply()
    }
}
