package app.common

import android.content.Context
import android.os.Build
import android.widget.ImageView
import coil.decode.ImageDecoderDecoder
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 自定义图片加载引擎
 *
 */
class ImageLoaderEngine : ImageEngine {

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        val imageLoader = j2.a_2.a(imageView.context)
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        imageLoader.a(request)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        val imageLoader = j2.a_2.a(imageView.context)
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        imageLoader.a(request)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        val imageLoader = j2.a_2.a(imageView.context)
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        imageLoader.a(request)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?
    ) {
        val imageLoader = j2.a_2.a(imageView.context)
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        imageLoader.a(request)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        val imageLoader = j2.a_2.a(imageView.context)
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        imageLoader.a(request)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        val loader = coil.a_2.a_3(context)
            .apply {
                // Registry holding only the GIF decoder matching the API level
                c = j2.b_2(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    mutableListOf(
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoderDecoder(context)
                        } else {
                            m2.h_2()
                        }
                    ).toList()
                )
            }
            .a()
        val request = t2.h_2.a_2(imageView.context)
            .apply {
                c = url
                b(imageView)
            }
            .a()
        loader.a(request)
    }

}
