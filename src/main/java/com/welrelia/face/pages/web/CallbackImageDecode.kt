/*
 * Decodes the picked image file, halves its size until neither side is over 1024 pixels, and turns
 * it into Base64 with the line breaks removed. It then hands the string to CallbackImageSend on
 * the main thread.
 */
package com.welrelia.face.pages.web

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.DensityUtils
import java.io.ByteArrayOutputStream

internal class CallbackImageDecode(
    private val path : String,
    private val activity: WebActivity,
) {
    suspend fun run() {
        var bitmap = BitmapFactory.decodeFile(path)
        var width = bitmap.width
        var height = bitmap.height
        var needCompress = false
        // Both sides are halved together so the aspect ratio holds. For example, 3000x2000 becomes
        // 1500x1000 and then 750x500.
        while (width > 1024 || height > 1024) {
            width /= 2
            height /= 2
            needCompress = true
        }
        if (needCompress) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val bytes = stream.toByteArray()
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        val base64 = bitmap.run {
            DensityUtils.bitmapToBase64(this)
        }.replace("\n", "")
        // The send step calls into the WebView, so it is switched to the main thread.
        withContext(Dispatchers.Main) {
            CallbackImageSend(base64, activity).run()
        }
    }
}
