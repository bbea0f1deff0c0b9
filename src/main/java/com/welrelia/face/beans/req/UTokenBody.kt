/*
 * Serializable request body that wraps a single mutable uToken string.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
data class UTokenBody(
    var uToken: String,
)
