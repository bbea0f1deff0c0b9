/*
 * A serializable response holding just a required Long id; decoding input that lacks the id fails.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class PostWorksResp(
    val id: Long
)
