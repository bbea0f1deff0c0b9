/*
 * Saves bitmaps to the shared Pictures gallery with a watermark stamped near the bottom-right
 * corner. saveImageFromUrl loads http addresses through Glide in the background and turns any
 * other string into a bitmap with toBitmap. Both paths meet in saveImage, which calls addWatermark
 * and then writes a PNG. On Android Q and later, the image is inserted into MediaStore as pending
 * and published once it is written. On older versions, it is written as a file and then registered
 * by its path. createImageValues supplies the shared type and date columns for both branches.
 */
package com.welrelia.face.helpers

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welrelia.face.R
import ext.dp2px
import utils.toBitmap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

object ImageSaver {

    /**
     * date_added is stored in seconds and datetaken in milliseconds, which are the units these
     * MediaStore columns use.
     */
    fun createImageValues(): ContentValues = ContentValues().apply {
        put("mime_type", "image/png")
        put("date_added", System.currentTimeMillis() / 1000)
        put("datetaken", System.currentTimeMillis())
    }

    fun addWatermark(context: Context, bitmap: Bitmap): Bitmap {
        val watermarkBitmap =
            BitmapFactory.decodeResource(
                context.resources,
                R.mipmap.watermark,
            )
        val matrix = Matrix()
        // Halves the watermark on both axes; for example, a 200x80 resource becomes 100x40 before
        // it is placed.
        matrix.postScale(0.5f, 0.5f) // 缩小水印

        // 创建缩放后的水印 Bitmap
        val scaledWatermarkBitmap =
            Bitmap.createBitmap(
                watermarkBitmap,
                0,
                0,
                watermarkBitmap.width,
                watermarkBitmap.height,
                matrix,
                true,
            )

        val offset = dp2px(context, 5f).toInt()

        // Sets the watermark's top-left corner so it sits offset pixels in from the right and
        // bottom edges. For example, a 1080x1920 bitmap with a 100x40 watermark and a 15 px offset
        // gives x=965 and y=1865.
        val x = bitmap.width - scaledWatermarkBitmap.width - offset
        val y = bitmap.height - scaledWatermarkBitmap.height - offset

        val result: Bitmap?
        // 检查原始 Bitmap 是否为空
        if (bitmap.width == 0 || bitmap.height == 0) {
            result = null
        } else {
            // Draws on a mutable copy, so the bitmap the caller passed in is not drawn on.
            val copy = bitmap.copy(bitmap.config, true)

            // 检查水印 Bitmap 是否为空
            if (scaledWatermarkBitmap.width != 0 && scaledWatermarkBitmap.height != 0) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                val canvas = Canvas(copy)
                paint.setAlpha(0xFF)
                canvas.drawBitmap(scaledWatermarkBitmap, x.toFloat(), y.toFloat(), paint)
            }
            result = copy
        }

        return result!!
    }

    fun saveImageFromUrl(
        imgUrl: String,
        context: Context,
    ) {
        // Any string starting with http, including https, goes through Glide; every other string
        // is handed to toBitmap.
        if (imgUrl.startsWith("http")) {
            Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .into(
                    object : SimpleTarget<Bitmap>() {
                        // Glide calls this only after the load finishes, so the save happens later
                        // and nothing is saved if the load fails.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            saveImage(resource, context, "Hualian")
                        }
                    },
                )
        } else {
            saveImage(
                imgUrl.toBitmap(),
                context,
                "Hualian",
            )
        }
    }

    fun saveImage(
        bitmap: Bitmap,
        context: Context,
        folderName: String,
    ) {
        val bitmapWithWatermark = addWatermark(context, bitmap)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values =
                createImageValues().apply {
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/" + folderName,
                    )
                    // Marks the entry as pending so the gallery does not show it until the write
                    // below has finished.
                    put(MediaStore.MediaColumns.IS_PENDING, true)
                }

            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                context.contentResolver.openOutputStream(it).use { fos: OutputStream? ->
                    try {
                        fos?.let {
                            // 将图片写入输出流
                            bitmapWithWatermark.compress(Bitmap.CompressFormat.PNG, 100, it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed write leaves no entry and shows no success.
                        context.contentResolver.delete(it, null, null)
                        return
                    }
                }
                // Clearing IS_PENDING through the update call below publishes the finished image
                // to the gallery.
                values.put(MediaStore.MediaColumns.IS_PENDING, false)
                ToastUtils.showShort("图片保存成功")
                context.contentResolver.update(it, values, null, null)
            }
        } else {
            val directory =
                File(
                    "${Environment.getExternalStorageDirectory()}/$folderName",
                )
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // The file is named after the current time in milliseconds.
            val timestamp = System.currentTimeMillis().toString()
            val fileName = "$timestamp.png"
            val file = File(directory, fileName)

            FileOutputStream(file).use {
                try {
                    bitmapWithWatermark.compress(Bitmap.CompressFormat.PNG, 100, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A failed write is neither registered nor shown as saved.
                    file.delete()
                    return
                }
            }

            // Before Q, the file is registered by its absolute path in the DATA column so the
            // gallery can index it.
            val values = createImageValues().apply { put(MediaStore.MediaColumns.DATA, file.absolutePath) }
            ToastUtils.showShort("图片保存成功")
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }
}
