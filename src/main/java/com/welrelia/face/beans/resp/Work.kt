package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

/**
 * One work of the home list; id opens its detail.
 */
@Serializable
data class Work(
    var id: Int = 0,
    var title: String = "",
    var content: String = "",
    var coverPic: String = ""
)
