package utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Decodes a Base64 picture, with or without a `data:image/...;base64,` prefix. */
fun String.toBitmap(): Bitmap {
    val bytes = Base64.decode(substringAfter("base64,"), Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        ?: throw IllegalArgumentException("Not a picture")
}
