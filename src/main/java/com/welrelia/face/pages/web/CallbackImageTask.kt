package com.welrelia.face.pages.web

import a9.z_2
import kotlinx.coroutines.withContext

internal class CallbackImageTask(
    private val path : String,
    private val activity : WebActivity
) {
    suspend fun run() {
        // run suspends until decoding and the send that follows have finished.
        withContext(z_2.c) {
            CallbackImageDecode(path, activity).run()
        }
    }
}
