/*
 * Serializable request body for posting a work; the mutable id defaults to 0.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
data class PostWorksBody(
    var id:Long = 0,

    // 款式Code
    val styleCode:String,

    val resultPic:String,

    val data:String

)
