/*
 * Shows one work's detail page for the work id passed as the "id" intent extra. onCreate inflates
 * and checks the layout, paints the status bar white and wires the toolbar, the bottom buttons and
 * a horizontal picture list. It then loads the detail in a view-model coroutine, copies the fields
 * into WorkDetailViewModel and posts the response to detailLiveData, which WorkDetailLoadCallback
 * observes. showPhotoPopup, WorkDetailOpenDraw and WorkDetailShareAction read detailViewModel, so
 * they depend on onCreate having assigned it and only see real values after a successful load.
 */
package com.welrelia.face.pages.workDetail

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.PicItemClickListener
import app.ui.adapter.MultiTypeWorkAdapter
import density.DensityUtils
import statusbar.StatusBarHelper
import databinding.WorkDetailBinding
import app.workdetail.handlers.ExceptionHandler
import app.workdetail.handlers.WorkDetailClickListener
import app.workdetail.handlers.WorkDetailLoadCallback
import app.workdetail.handlers.WorkDetailViewModel
import com.welrelia.face.App
import com.welrelia.face.R
import com.welrelia.face.adapter.SpaceItemDecoration
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.beans.resp.PicData
import com.welrelia.face.beans.resp.WorkDetailResponse
import com.welrelia.face.helpers.ApiHelper
import com.welrelia.face.widgets.AToolbar
import com.welrelia.face.widgets.PhotoPopupView
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import eventlog.EventLogger

class WorkDetailActivity : BaseActivity() {

    /**
     * Read once on first access; a missing extra falls back to ZERO_VALUE, so the request is then
     * made for id 0.
     */
    val workId: Int by lazy {
        intent.getIntExtra("id", ZERO_VALUE)
    }

    /**
     * These lateinit fields are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detailViewModel: WorkDetailViewModel
    lateinit var picListViewAdapter: MultiTypeWorkAdapter
    lateinit var picListView: RecyclerView

    /**
     * Stays null until the first tap on a picture; the last viewer is kept so showPhotoPopup can
     * check whether it is still showing.
     */
    var photoPopup: PhotoPopupView? = null

    /**
     * Built on first access, which is setContentView(binding.root) in onCreate. The nested checks
     * return a binding only when all seven children are found. missingId is set just before each
     * lookup, so if tv_title is absent the exception names tv_title, not an earlier view.
     */
    val binding: WorkDetailBinding by lazy {
        val rv = layoutInflater.inflate(R.layout.activity_work_detail, null, false)
        // Every required child is looked up in turn; the first missing one is reported
        var missingId = R.id.toolbar
        val toolbar = rv.findViewById<AToolbar>(R.id.toolbar)
        if (toolbar != null) {
            missingId = R.id.ivBottomLeft
            val ivBottomLeft = rv.findViewById<ImageView>(R.id.ivBottomLeft)
            if (ivBottomLeft != null) {
                missingId = R.id.ivBottomRight
                val ivBottomRight = rv.findViewById<ImageView>(R.id.ivBottomRight)
                if (ivBottomRight != null) {
                    missingId = R.id.tv_title
                    val tvTitle = rv.findViewById<TextView>(R.id.tv_title)
                    if (tvTitle != null) {
                        missingId = R.id.detailList
                        val detailList = rv.findViewById<RecyclerView>(R.id.detailList)
                        if (detailList != null) {
                            missingId = R.id.tv_content
                            val tvContent = rv.findViewById<TextView>(R.id.tv_content)
                            if (tvContent != null) {
                                missingId = R.id.headerImage
                                val headerImage = rv.findViewById<ImageFilterView>(R.id.headerImage)
                                if (headerImage != null) {
                                    // The root must be a LinearLayout, otherwise this cast throws
                                    // ClassCastException.
                                    return@lazy WorkDetailBinding(
                                            rv as LinearLayout,
                                            toolbar,
                                            ivBottomLeft,
                                            ivBottomRight,
                                            tvTitle,
                                            detailList,
                                            tvContent,
                                            headerImage
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName yields the full "package:id/name" form, e.g.
        // "com.welrelia.face:id/toolbar".
        val resourceName = rv.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The position is passed unchanged to PhotoPopupView as the start index into
     * detailViewModel.picList.
     */
    fun showPhotoPopup(position: Int) {
        EventLogger.log("埋点 --- ", "xiangqing.photo.CK", "msg", "Wand", "xiangqing.photo.CK")
        // Only open a new viewer when none is currently shown
        if (photoPopup == null || photoPopup?.isShowing == false) {
            val picList = detailViewModel.picList
            photoPopup = PhotoPopupView(this, picList, position)
            photoPopup?.run {
                setPopupGravity(Gravity.CENTER)
                showPopupWindow()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.apply {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        StatusBarHelper.setup(this)
        val decor = window.findViewById<ViewGroup>(android.R.id.content)
        // A view tagged TAG_STATUS_BAR is reused: it is made visible and painted white. Otherwise
        // a full-width white view of status-bar height is created, given the same tag so later
        // lookups find it, and added to the content frame.
        decor.findViewWithTag<View>("TAG_STATUS_BAR")?.let { statusBar ->
            if (statusBar.visibility == View.GONE) {
                statusBar.visibility = View.VISIBLE
            }
            statusBar.setBackgroundColor(Color.WHITE)
        } ?: View(window.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarHelper.getStatusBarHeight()
            )
            setBackgroundColor(Color.WHITE)
            tag = "TAG_STATUS_BAR"
        }.run(decor::addView)


        // initialization
        detailViewModel = ViewModelProvider(this,
                ViewModelProvider.NewInstanceFactory())
                .get(WorkDetailViewModel::class.java)

        // initial analysis
        Log.d("Wand", "埋点 --- xiangqing.IM")
        MobclickAgent.onEvent(App.getAppContext(), "xiangqing.IM")

        // binding
        picListView = binding.detailList

        binding.toolbar.setBackClick(this)
        binding.toolbar.setToolbarTitle("展示")
        binding.toolbar.ivAction.visibility = View.VISIBLE
        binding.toolbar.ivAction.setImageResource(R.drawable.icon_share)
        // The three click listeners share one class and differ only in the integer passed with the
        // activity.
        binding.toolbar.ivAction.setOnClickListener(
                WorkDetailClickListener(
                        this,
                        0
                )
        )
        binding.ivBottomRight.setOnClickListener(
                WorkDetailClickListener(
                        this,
                        1
                )
        )

        binding.ivBottomLeft.setOnClickListener(
                WorkDetailClickListener(
                        this,
                        2
                )
        )

        // init list
        picListViewAdapter = MultiTypeWorkAdapter(this, null)
        picListViewAdapter.run {
            setOnItemClickListener(PicItemClickListener(this@WorkDetailActivity))
        }
        picListView.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = picListViewAdapter
            // 16 dp is converted to pixels for the gap between the horizontal items.
            addItemDecoration(
                    SpaceItemDecoration(DensityUtils.dp(16), SpaceItemDecoration.Dectype.H)
            )
        }

        // do net request
        showLoading(null)
        detailViewModel.run {
            // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
            // cleared, not when the activity is recreated; thrown errors go to ExceptionHandler.
            viewModelScope.launch(ExceptionHandler(CoroutineExceptionHandler.Key, this)) {
                val resp = ApiHelper.api.getWorkDetail(workId)
                // isLoaded becomes true for any OK response, but the fields are copied only when
                // data is non-null.
                if (resp.isOk) {
                    isLoaded = true
                    val data: WorkDetailResponse? = resp.data
                    if (data != null) {
                        showPic = data.showPic
                        title = data.title
                        styleCode = data.styleCode
                        content = data.content
                        picData = data.picData
                        // Clearing first keeps a repeated load from adding duplicates. For
                        // example, three entries in picData give four in picList, with the cover
                        // at index 0 and entry i at index i + 1.
                        picList.clear()
                        picList.addAll(picData as ArrayList<PicData>)
                        // The cover picture is always shown first
                        picList.add(0, PicData(showPic, 0))
                    }
                }
                // Every response is posted, whether it succeeded or not; viewModelScope runs on
                // the main dispatcher, so assigning value directly is allowed.
                detailLiveData.value = resp
            }
            // The observers are registered after the launch, but LiveData hands its latest value
            // to a new active observer, so an early result still reaches the callback.
            detailLiveData.observe(
                    this@WorkDetailActivity,
                    WorkDetailLoadCallback(this@WorkDetailActivity, 0)
            )
            drawLiveData.observe(
                    this@WorkDetailActivity,
                    WorkDetailLoadCallback(this@WorkDetailActivity, 1)
            )
        }
    }

    companion object {
        /**
         * The id used when the intent carries no "id" extra.
         */
        const val ZERO_VALUE = 0
    }
}
