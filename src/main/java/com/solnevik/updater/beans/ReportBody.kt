package com.solnevik.updater.beans

import androidx.annotation.Keep

/**
 * One update event reported to the update server: from which version to which, on what device.
 */
@Keep
data class ReportBody(
    val appKey: String?,
    val sourceEdition: String?,
    val sourceBuild: String,
    val targetEdition: String,
    val targetBuild: String,
    val broadType: String,
    val channel: String?,
    val updateType: Int,
    val fileType: Int
)
