package api

import com.solnevik.updater.beans.UpdateInfoBean

/**
 * 检查更新的结果回调; 没有可用更新时 result 为 null
 */
interface UpdateCallback {
    fun onUpdateResult(result: UpdateInfoBean.Result?)
}
