/*
 * Builds the finder screen: a work list fed by FinderViewModel and a tip line the user can cycle
 * by tapping. onCreateView creates the view model, starts loading works and tips, then seeds
 * mainTips from the MMKV cache so a tip shows before fresh data arrives. It then attaches three
 * FinderStateObserver instances and three FinderViewListener instances, each told apart only by an
 * integer code. mainTips and tipIndex are the state showNextTip reads and advances.
 */
package com.welrelia.face.pages.finder.view

import app.ui.adapter.WorkAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import background.setShapeBackground
import base.BaseFragment
import bindings.FinderFragmentBinding
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.welrelia.face.App
import com.welrelia.face.adapter.SpaceItemDecoration
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.MainTipsResp
import com.welrelia.face.pages.finder.viewModel.FinderViewModel
import com.umeng.commonsdk.internal.crash.UMCrashManager
import ext.dpToPx
import ext.dpToPxInt
import ext.onSingleClick
import prefs.SPConfig

class FinderFragment : BaseFragment() {
    lateinit var binding: FinderFragmentBinding
    lateinit var viewModel: FinderViewModel
    lateinit var adapter: WorkAdapter
    val mainTips = mutableListOf<MainTipsResp>()
    /**
     * Index of the tip the next tap will show; showNextTip advances it after displaying.
     */
    private var tipIndex = DEFAULT_TIP_INDEX

    companion object {
        const val DEFAULT_TIP_INDEX = 0
    }

    // Shows the next cached tip, wrapping around at the end of the list
    private fun showNextTip() {
        // With no tips, taps leave the text unchanged.
        if (mainTips.isEmpty()) {
            return
        }
        // Example: with 3 tips, index 3 wraps to 0, so taps show 0, 1, 2, 0; the check also covers
        // a list that became shorter.
        if (tipIndex >= mainTips.size) {
            tipIndex = DEFAULT_TIP_INDEX
        }
        binding.tipsText.text = mainTips[tipIndex].content
        tipIndex++
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // NewInstanceFactory needs FinderViewModel to have a no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            FinderViewModel::class.java
        )
        binding = FinderFragmentBinding.inflate(inflater, container, false)
        showLoading()
        viewModel.loadHomeWorkData(true)
        viewModel.getMainTips()
        // Show the cached tips until fresh ones arrive
        try {
            // A missing or empty cache entry skips parsing, so the tip text keeps its layout
            // value.
            val cacheEntity = SPConfig.mmkv.getString("mainTips", "")
            if (cacheEntity != null && cacheEntity.isNotEmpty()) {
                // The TypeToken keeps the generic type, so Gson builds MainTipsResp items rather
                // than plain maps.
                val baseResp = GsonUtils.fromJson<BaseResp<MutableList<MainTipsResp>>>(
                    SPConfig.mmkv.getString("mainTips", "")!!,
                    object : TypeToken<BaseResp<MutableList<MainTipsResp>>>() {}.type
                )
                // A cached failed response leaves mainTips as it was; a null data field throws and
                // is caught below.
                if (!baseResp.isReqFail) {
                    val data = baseResp.data!!
                    mainTips.clear()
                    mainTips.addAll(data)
                    if (mainTips.isNotEmpty()) {
                        binding.tipsText.text = mainTips[0].content
                    }
                }
            }
        } catch (e: Throwable) {
            // Parsing or null errors are reported here, and the screen continues without cached
            // tips.
            UMCrashManager.reportCrash(App.getContext(), e)
        }
        // Observers use viewLifecycleOwner, so updates stop when the fragment's view is destroyed.
        viewModel.homeData.observe(viewLifecycleOwner, FinderStateObserver(this, 0))
        viewModel.error.observe(viewLifecycleOwner, FinderStateObserver(this, 1))
        viewModel.mainTips.observe(viewLifecycleOwner, FinderStateObserver(this, 2))
        val mWorkList = binding.workList
        binding.titleLine.setShapeBackground(dpToPx(4f), Color.parseColor("#FFFC629E"))
        // The pull-to-refresh gesture is turned off; the load-more listener is set below.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnRefreshListener(FinderViewListener(this, 0))
        binding.refreshLayout.setOnLoadMoreListener(FinderViewListener(this, 1))
        binding.tipsText.onSingleClick { showNextTip() }
        binding.tipsImg.onSingleClick { showNextTip() }

        adapter = WorkAdapter(this@FinderFragment.requireContext(), null)
        mWorkList.layoutManager = LinearLayoutManager(mWorkList.context)
        mWorkList.adapter = adapter
        // Adds 25 dp of vertical spacing between work rows.
        val decoration = SpaceItemDecoration(dpToPxInt(25), SpaceItemDecoration.Dectype.V)
        mWorkList.addItemDecoration(decoration)
        // Row animation is switched on for the work list.
        adapter.animationEnable = true
        adapter.setOnItemClickListener(FinderViewListener(this, 2))
        return binding.root
    }
}
