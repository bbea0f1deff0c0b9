/*
 * Adapts the picture selector library's image engine to Coil. Each load method builds a request
 * for the given URL, targets the given ImageView, and enqueues it on the shared Coil loader. The
 * call returns at once, and the view is filled when the image arrives. Grid, preview and folder
 * images all go through this same path.
 */
package app.common

import android.content.Context
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 自定义图片加载引擎
 *
 */
class ImageLoaderEngine : ImageEngine {

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // The loader and the request are built from the ImageView's own context.
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .apply {
                data(url)
                target(imageView)
            }
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * Full-size preview loads use the same request as grid thumbnails, with no size, placeholder
     * or transformation set.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .apply {
                data(url)
                target(imageView)
            }
            .build()
        imageLoader.enqueue(request)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        // Like the short form, this fills only imageView with the decoded image.
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .apply {
                data(url)
                target(imageView)
            }
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * Folder cover images are loaded exactly like grid thumbnails.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        val imageLoader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context)
            .apply {
                data(url)
                target(imageView)
            }
            .build()
        imageLoader.enqueue(request)
    }

}
