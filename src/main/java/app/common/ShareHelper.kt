package app.common

import android.content.Context
import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.helpers.ImageSaver
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import e9.y
import j4.G
import z8.a0

object ShareHelper {

    /**
     * UMShare Listener
     */
    val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.b("${t.message}")
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    private fun toShareMedia(type: ShareType): SHARE_MEDIA {
        return when (type) {
            ShareType.WX -> SHARE_MEDIA.WEIXIN
            ShareType.WX_CIRCLE -> SHARE_MEDIA.WEIXIN_CIRCLE
            ShareType.QQ -> SHARE_MEDIA.QQ
            ShareType.QZONE -> SHARE_MEDIA.QZONE
            else -> SHARE_MEDIA.MORE
        }
    }


    var currentMedia: SHARE_MEDIA? = null

    fun shareBitmap(context: Context, type: ShareType, image: Bitmap) {
        val bitmap = ImageSaver.addWatermark(context, image)
        val media = UMImage(context, bitmap)
        val sharePlatform = toShareMedia(type)
        ShareAction(context.y())
            .withMedia(media)
            .setPlatform(sharePlatform)
            .setCallback(shareListener)
            .share()
    }

    fun shareImageUrl(context: Context, type: ShareType, imgUrl: String) {
        if (imgUrl.a0("http")) {
            val request = d3.b_2.e(context).j().x(imgUrl)
            request.v(
                object : a4.f_2<Bitmap>() {
                    override fun g(resource: Bitmap, transition: b4.b_2<in Bitmap>?) {
                        val image = ImageSaver.addWatermark(context, resource)
                        val media = UMImage(context, image)
                        val sharePlatform = toShareMedia(type)
                        ShareAction(context.y())
                            .withMedia(media)
                            .setPlatform(sharePlatform)
                            .setCallback(shareListener)
                            .share()
                    }
                },
                null, request, d4.e_2.a
            )
        } else {
            shareBitmap(context, type, G(imgUrl))
        }
    }

    fun shareWebPage(
        context: Context,
        type: ShareType,
        url: String,
        title: String,
        description: String,
        thumbUrl: String
    ) {
        val web = UMWeb(url)
        web.title = title
        web.description = description
        if (thumbUrl.isNotEmpty()) {
            web.setThumb(UMImage(context, thumbUrl))
        }
        val sharePlatform = toShareMedia(type)
        ShareAction(context.y())
            .withMedia(web)
            .setPlatform(sharePlatform)
            .setCallback(shareListener)
            .share()
    }

}
