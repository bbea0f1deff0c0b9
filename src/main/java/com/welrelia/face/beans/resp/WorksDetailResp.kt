/*
 * Serializable work record whose picture, data and modification-time strings may be null, unlike
 * id and styleCode.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class WorksDetailResp(
    val id: Long,
    val styleCode: String,
    val resultPic: String?,
    val data: String?,
    val lastModificationTime: String?
)
