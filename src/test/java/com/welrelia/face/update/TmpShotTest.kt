package com.welrelia.face.update

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.update.UpdateManager
import com.welrelia.face.stub.UpdateEndpoints
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TmpShotTest {
    @Test
    fun shot() {
        val a: AppCompatActivity = com.welrelia.face.stub.StubServer.ensureStarted().let {
            com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication())
            org.robolectric.Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        }
        UpdateEndpoints.reset(); UpdateEndpoints.set("latestCode", "2")
        UpdateManager(a).checkUpdate()
        val end = System.currentTimeMillis() + 10000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }
        val d = ShadowDialog.getLatestDialog().window!!.decorView
        shadowOf(Looper.getMainLooper()).idle()
        val b = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)
        d.draw(Canvas(b))
        File("/tmp/update_dialog.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
