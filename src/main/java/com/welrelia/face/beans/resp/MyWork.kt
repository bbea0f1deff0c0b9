/*
 * Serializable record whose fields all have defaults, so absent keys decode as 0 or empty strings.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class MyWork(
    var id: Long = 0L,
    var styleCode: String = "",
    var resultPic: String = "",
    var jsonData: String = "",
    var lastModificationTime: String = ""
)
