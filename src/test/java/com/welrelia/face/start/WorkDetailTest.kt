package com.welrelia.face.start

import android.content.Intent
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.common.UserSession
import com.welrelia.face.R
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.dialogs.ShareDialog
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.pages.workDetail.WorkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WorkDetailTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = stubServer()
        UserSession.clear()
    }

    /** The detail screen as the home list opens it: with the work's id. */
    private fun open(id: Int): WorkDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WorkDetailActivity::class.java).putExtra("id", id)
        return Robolectric.buildActivity(WorkDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun detailFillsFromServerAndAPictureOpensTheViewer() {
        val detail = open(1)
        waitFor("detail") { detail.binding.tvTitle.text.isNotEmpty() }
        assertEquals("Smiling girl", detail.binding.tvTitle.text.toString())
        assertEquals("A round face drawn in three strokes", detail.binding.tvContent.text.toString())
        // The cover comes first, then the work's pictures.
        assertEquals(
            listOf("work-1-show.png", "work-1-a.png", "work-1-b.png").map { base + "pics/" + it },
            detail.picListViewAdapter.data.map { (it as PicData).picture }
        )

        waitFor("picture row") { detail.picListView.findViewHolderForAdapterPosition(1) != null }
        detail.picListView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val popup = detail.photoPopup!!
        assertEquals("2/3", popup.findViewById<TextView>(R.id.count).text.toString())
        waitFor("photo viewer") { popup.isShowing }
        popup.findViewById<ViewPager2>(R.id.pager).setCurrentItem(2, false)
        assertEquals("3/3", popup.findViewById<TextView>(R.id.count).text.toString())
    }

    @Test
    fun shareOffersTheDialogAndDrawingAsksForSignIn() {
        val detail = open(1)
        waitFor("detail") { detail.detailViewModel.isLoaded }
        detail.binding.toolbar.ivAction.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ShareDialog && dialog.isShowing)
        assertEquals("分享", dialog.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        dialog.dismiss()

        startedIntents()
        detail.binding.ivBottomRight.performClick()
        assertNotNull(startedIntents().startedOf(LoginActivity::class.java))
    }
}
