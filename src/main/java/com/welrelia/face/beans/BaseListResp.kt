/*
 * Response envelope whose data payload is a list of T, with BaseResp's status checks.
 */
package com.welrelia.face.beans

import kotlinx.serialization.Serializable

@Serializable
open class BaseListResp<T> : BaseResp<List<T>>() {

}
