/*
 * Serializable holder for a single pic string; decoding fails if pic is absent.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable

@Serializable
data class MakeResult(
    val pic: String
)
