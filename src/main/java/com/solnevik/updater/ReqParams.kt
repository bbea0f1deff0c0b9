package com.solnevik.updater

import androidx.annotation.Keep

/**
 * The app's parameters sent to the update server's check api.
 */
@Keep
data class ReqParams(
    val appName: String?,
    val channel: String?,
    val appKey: String?,
    val versionName: String?,
    val versionCode: Long
)
