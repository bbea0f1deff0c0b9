package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

/**
 *
 * Description: 认证授权参数
 */
@Serializable
data class AuthBody(
    var loginType: Int? = 0,
    var nickName: String? = "",
    var openId: String? = "",
    var sex: Int? = 0,
    var province: String? = "",
    var country: String? = "",
    var headimgurl: String? = "",
    var unionId: String? = ""
)
