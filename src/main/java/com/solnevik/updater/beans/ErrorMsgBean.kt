package com.solnevik.updater.beans

import androidx.annotation.Keep

/**
 * The update server's error, sent with success false.
 */
@Keep
data class ErrorMsgBean(var message: String? = null)
