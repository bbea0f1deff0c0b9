/*
 * Login result holding an integer login type and nullable user profile fields, all mutable.
 */
package com.welrelia.face.beans.custom

data class LoginData(
    var loginType: Int,
    var uid: String?,
    var openid: String?,
    var name: String?,
    var gender: String?,
    var iconurl: String?
)
