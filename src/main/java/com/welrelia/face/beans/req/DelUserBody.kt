/*
 * Serializable request body that declares no properties of its own.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
class DelUserBody()
