/*
 * Serializable request body carrying a style code, result picture and encryption string.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
data class MakeResultBody(
    val styleCode:String,
    val resultPic:String,
    val encryption:String,
)
