/*
 * Serializable work detail; every property has a default, so keys missing from the input decode to
 * zero, empty text or an empty list.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class WorkDetailResponse(
    var id: Int = 0,
    var styleCode: String = "",
    var title: String = "",
    var content: String = "",
    var showPic: String = "",
    var showVideo: String = "",
    var picType: Int = 0,
    var picData: ArrayList<PicData> = ArrayList()
)
