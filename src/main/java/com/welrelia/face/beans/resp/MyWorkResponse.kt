/*
 * Serializable pairing of a required totalCount with a nullable list of MyWork entries.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class MyWorkResponse(
    var totalCount: Int,
    var detailsData: ArrayList<MyWork>?
)
