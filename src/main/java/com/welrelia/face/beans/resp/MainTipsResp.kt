/*
 * Serializable tip with text content and a numeric sort value.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class MainTipsResp(val content:String,val sort:Long)
