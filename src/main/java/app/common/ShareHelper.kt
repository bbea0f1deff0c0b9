/*
 * Shares images or web links to a social platform through the Umeng share SDK. A bitmap is
 * watermarked first. A remote image URL is downloaded with Glide and then watermarked, and any
 * other string is turned into a bitmap locally. Every path maps the ShareType to an SDK platform
 * and starts a ShareAction on the activity behind the given context. All of them report through
 * one shared listener, which toasts the error message on failure.
 */
package app.common

import android.content.Context
import android.graphics.Bitmap
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.helpers.ImageSaver
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import utils.toBitmap

object ShareHelper {

    /**
     * UMShare Listener
     */
    val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
        }

        override fun onCancel(platform: SHARE_MEDIA) {
        }

        // Only errors give the user feedback; start, success and cancel pass silently.
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            ToastUtils.showShort("${t.message}")
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }

    /**
     * Types other than the four listed fall back to SHARE_MEDIA.MORE.
     */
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
        // The watermark is added before wrapping, so the shared image is the watermarked copy, not
        // the caller's bitmap.
        val bitmap = ImageSaver.addWatermark(context, image)
        val media = UMImage(context, bitmap)
        val sharePlatform = toShareMedia(type)
        // ShareAction is built on the activity resolved from the context, so the context must
        // belong to an activity.
        ShareAction(ActivityUtils.getActivityByContext(context))
            .withMedia(media)
            .setPlatform(sharePlatform)
            .setCallback(shareListener)
            .share()
    }

    fun shareImageUrl(context: Context, type: ShareType, imgUrl: String) {
        // Only strings that begin with "http" are fetched over the network, and that prefix also
        // covers https. Any other string is decoded locally by toBitmap and shared through
        // shareBitmap.
        if (imgUrl.startsWith("http")) {
            val request = Glide.with(context).asBitmap().load(imgUrl)
            // The target holds no view. The share runs inside onResourceReady, so nothing is
            // shared if the download fails.
            request.into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val image = ImageSaver.addWatermark(context, resource)
                        val media = UMImage(context, image)
                        val sharePlatform = toShareMedia(type)
                        ShareAction(ActivityUtils.getActivityByContext(context))
                            .withMedia(media)
                            .setPlatform(sharePlatform)
                            .setCallback(shareListener)
                            .share()
                    }
                }
            )
        } else {
            shareBitmap(context, type, imgUrl.toBitmap())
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
        // An empty thumbUrl leaves the web card without a thumbnail, instead of wrapping an empty
        // image.
        if (thumbUrl.isNotEmpty()) {
            web.setThumb(UMImage(context, thumbUrl))
        }
        val sharePlatform = toShareMedia(type)
        ShareAction(ActivityUtils.getActivityByContext(context))
            .withMedia(web)
            .setPlatform(sharePlatform)
            .setCallback(shareListener)
            .share()
    }

}
