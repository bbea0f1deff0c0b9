/*
 * Request body that carries one required, read-only openId string.
 */
package com.welrelia.face.beans.req

data class LoginBody(
    val openId:String
)
