/*
 * A serializable picture string paired with an integer sort value; either field missing from the
 * input decodes to its default.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class PicData(
    var picture: String = "",
    var sort: Int = 0
)
