/*
 * Runs the image decode on the IO dispatcher, so reading and scaling the file stay off the
 * caller's thread.
 */
package com.welrelia.face.pages.web

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CallbackImageTask(
    private val path : String,
    private val activity : WebActivity
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            CallbackImageDecode(path, activity).run()
        }
    }
}
