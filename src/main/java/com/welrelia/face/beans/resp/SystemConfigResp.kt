package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

/**
 * Contact settings from the server: QQ group id, WeChat service id and QQ group name.
 */
@Serializable
data class SystemConfigResp(
    val qqGroup: String = "",
    val wx: String = "",
    val qqName: String = ""
)
