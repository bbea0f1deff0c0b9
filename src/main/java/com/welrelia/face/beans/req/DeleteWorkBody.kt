package com.welrelia.face.beans.req

import kotlinx.serialization.Serializable

/**
 *
 * Description: 删除作品的Body
 */
@Serializable
data class DeleteWorkBody(var id: Long)
