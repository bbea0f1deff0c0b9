/*
 * Pairs a cache key with a suspending bitmap transform that may return null.
 */
package app.transform

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.Size

interface BitmapTransformation {
    fun getCacheKey(): String
    suspend fun transform(pool: BitmapPool, toTransform: Bitmap, size: Size): Bitmap?
}
