/*
 * Serializable response pairing a total count with a mutable list of Work items.
 */
package com.welrelia.face.beans.resp

import kotlinx.serialization.Serializable
import java.util.ArrayList

@Serializable
data class HomeWorkResponse(var totalCount:Int, var detailsData:ArrayList<Work>)
