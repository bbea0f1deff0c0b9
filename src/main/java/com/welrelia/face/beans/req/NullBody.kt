/*
 * Empty, open, serializable request body for calls that send no fields.
 */
package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

@Serializable
open class NullBody  {
}
