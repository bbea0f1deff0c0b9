/*
 * Generic response envelope with status, message, payload and time, where status 200 counts as ok
 * and -1 as tokenIsOver.
 */
package com.welrelia.face.beans

import kotlinx.serialization.Serializable

@Serializable
open class BaseResp<T> {
    var status: Int = 0//"状态码"
    var msg: String = ""//"消息"
    var data: T? = null//"数据"
    var time: Float? = null//"响应时间"

    val isOk get() = status == 200
    val isNotOk get() = !isOk
    fun tokenIsOver() = status == -1

    /**
     * isReqFail is the exact negation of this value.
     */
    val isReqSuccess get() = isOk && data != null
    val isReqFail get() = isNotOk || data == null
}
