/*
 * Serializable request body that adds no properties beyond those inherited from NullBody.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
class LogoutBody : NullBody()
