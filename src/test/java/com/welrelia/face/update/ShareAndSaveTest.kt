package com.welrelia.face.update

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import app.common.ShareHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.welrelia.face.beans.custom.ShareType
import com.welrelia.face.helpers.ImageSaver
import com.welrelia.face.stub.StubServer
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 11: saving pictures into the gallery and sharing them through the share stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareAndSaveTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    private fun picture(w: Int = 400, h: Int = 300) =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }

    private fun inset() = (5 * activity.resources.displayMetrics.density).toInt()

    @Test
    fun watermarkSitsInTheBottomRightCornerInsetBy5dp() {
        val source = picture()
        val marked = ImageSaver.addWatermark(activity, source)
        val edge = inset()
        // the watermark (white) ends 5dp before the right and bottom edges; the margin stays black
        assertEquals(Color.WHITE, marked.getPixel(399 - edge, 299 - edge))
        assertEquals(Color.BLACK, marked.getPixel(400 - edge, 299 - edge))
        assertEquals(Color.BLACK, marked.getPixel(399 - edge, 300 - edge))
        val wm = BitmapFactory.decodeResource(activity.resources, com.welrelia.face.R.mipmap.watermark)
        val left = 400 - edge - Math.round(wm.width / 2f)
        assertEquals(Color.WHITE, marked.getPixel(left, 299 - edge))
        assertEquals(Color.BLACK, marked.getPixel(left - 1, 299 - edge))
        assertEquals(Color.BLACK, source.getPixel(399 - edge, 299 - edge))
    }

    @Test
    fun savedPictureLandsInTheGalleryWithTheWatermark() {
        ImageSaver.saveImage(picture(), activity, "Hualian")
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        activity.contentResolver.query(uri, arrayOf("_id", "relative_path", "mime_type", "is_pending"), null, null, null)!!
            .use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals("Pictures/Hualian/", it.getString(1))
                assertEquals("image/png", it.getString(2))
                assertEquals(0, it.getInt(3))
                val saved = activity.contentResolver.openInputStream(
                    android.content.ContentUris.withAppendedId(uri, it.getLong(0))
                ).use { s -> BitmapFactory.decodeStream(s) }
                assertEquals(400, saved.width)
                assertEquals(Color.WHITE, saved.getPixel(399 - inset(), 299 - inset()))
            }
    }

    @Test
    fun sharesABitmapWithTheWatermarkToThePlatformOfEachShareType() {
        val expected = mapOf(
            ShareType.WX to SHARE_MEDIA.WEIXIN, ShareType.WX_CIRCLE to SHARE_MEDIA.WEIXIN_CIRCLE,
            ShareType.QQ to SHARE_MEDIA.QQ, ShareType.QZONE to SHARE_MEDIA.QZONE, ShareType.SAVE to SHARE_MEDIA.MORE
        )
        for ((type, platform) in expected) {
            ShareHelper.shareBitmap(activity, type, picture())
            val share = ShareAction.lastShare()
            assertEquals(platform, share.platform)
            // the shared bitmap carries the watermark; the share starts from the activity
            assertSame(activity, share.activity)
            assertEquals(Color.WHITE, (share.media as UMImage).asBitmap().getPixel(399 - inset(), 299 - inset()))
        }
    }

    @Test
    fun sharesAPictureUrlLoadedWithGlideAndABase64Picture() {
        val url = StubServer.ensureStarted() + "pics/share.png"
        val before = ShareAction.lastShare()
        ShareHelper.shareImageUrl(activity, ShareType.WX, url)
        val end = System.currentTimeMillis() + 20_000
        while (ShareAction.lastShare() === before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        val fromUrl = ShareAction.lastShare()
        assertNotSame("picture from $url shared", before, fromUrl)
        assertEquals(SHARE_MEDIA.WEIXIN, fromUrl.platform)
        assertNotNull((fromUrl.media as UMImage).asBitmap())

        val png = ByteArrayOutputStream().also { picture(40, 30).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShareHelper.shareImageUrl(activity, ShareType.QZONE, "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
        val fromBase64 = ShareAction.lastShare()
        assertNotSame(fromUrl, fromBase64)
        assertEquals(SHARE_MEDIA.QZONE, fromBase64.platform)
        assertEquals(40, (fromBase64.media as UMImage).asBitmap().width)
    }

    @Test
    fun sharesAWebPageWithTitleTextAndThumb() {
        ShareHelper.shareWebPage(activity, ShareType.WX_CIRCLE, "https://x.example/w?id=1", "Title", "Text", "https://x.example/t.png")
        val share = ShareAction.lastShare()
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.platform)
        val web = share.media as UMWeb
        assertEquals("https://x.example/w?id=1", web.toUrl())
        assertEquals("Title", web.title)
        assertEquals("Text", web.description)
        assertEquals("https://x.example/t.png", web.thumbImage.toUrl())
    }
}
