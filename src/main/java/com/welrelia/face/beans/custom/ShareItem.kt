/*
 * Pairs a SHARE_MEDIA target with a resId, defaulting to 0, and a name, defaulting to empty.
 */
package com.welrelia.face.beans.custom

import com.umeng.socialize.bean.SHARE_MEDIA

data class ShareItem(
    var shareMedia: SHARE_MEDIA, var resId: Int = 0,
    var name: String = ""
)
