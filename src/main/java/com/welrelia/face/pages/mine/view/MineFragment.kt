/*
 * Shows a user page with a two-column grid of works and buttons for login and settings.
 * onCreateView binds the layout and hooks the refresh layout and adapter to MineListener instances
 * that differ by an integer. It then starts a load through MineFragmentViewModel and observes its
 * workResult, userData and error LiveData with MineObserver instances. PostWorksEvent and
 * UserChangeEvent arrive on the main thread and reload or clear the list. The click and event
 * handlers read fields set in onCreateView, so they depend on it having run first.
 */
package com.welrelia.face.pages.mine.view

import analytics.EventLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrelia.face.R
import com.welrelia.face.adapter.SpaceItemDecoration
import com.welrelia.face.beans.event.PostWorksEvent
import com.welrelia.face.beans.event.UserChangeEvent
import com.welrelia.face.pages.login.LoginActivity
import com.welrelia.face.pages.mine.viewModel.MineFragmentViewModel
import com.welrelia.face.pages.settings.SettingsActivity
import databinding.MineFragmentBinding
import app.common.UserSession
import app.mine.MineListener
import app.mine.MineObserver
import app.ui.adapter.MultiTypeWorkAdapter
import dimen.dp
import dimen.dpInt
import me.simple.ktx.eventbus.OnCreateLifecycleObserver
import shape.setShapeBackground
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import base.BaseFragment

class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Compares v by identity against the bound buttons; clicks from any other view do nothing.
     */
    override fun onClick(v: View?) {
        when(v) {
            mBinding.loginButton->{
                // The login screen opens only while the session is logged out; a tap while logged
                // in is ignored.
                if (UserSession.isLoggedOut()) {
                    val context = requireContext()
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
            mBinding.settingsButton->{
                // tracking event for the settings entry
                EventLogger.log("\u57cb\u70b9 --- ", "mine.set.CK", "msg", "Wand", "mine.set.CK")
                val context = requireContext()
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
        }
    }

    /**
     * These lateinit fields are assigned in onCreateView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: MineFragmentBinding
    lateinit var viewModel: MineFragmentViewModel
    lateinit var listView: RecyclerView
    lateinit var mAdapter: MultiTypeWorkAdapter
    var rootLayout: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.mine_fragment, container, false)
        mBinding = MineFragmentBinding.bind(view)
        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(MineFragmentViewModel::class.java)
        mBinding.titleLine.setShapeBackground(2.5f.dp, Color.parseColor("#FFFC629E"))
        // listeners and settings of the refresh layout
        mBinding.refreshLayout.apply {
            // The MineListener instances here differ only by the integer passed with the fragment:
            // 0 and 1 for the refresh layout, 2 to 4 for the adapter.
            setOnRefreshListener(MineListener(this@MineFragment, 0))
            setOnLoadMoreListener(
                MineListener(this@MineFragment, 1)
            )
            // Pull-to-refresh is disabled, though its listener stays attached.
            setEnableRefresh(false)
        }
        mBinding.settingsButton.setOnClickListener(this)
        mBinding.loginButton.setOnClickListener(this)
        listView = mBinding.mWorkListView
        // The adapter starts with null data and shows the empty view set below until items are
        // supplied.
        mAdapter = MultiTypeWorkAdapter(null)
        listView.apply {
            // The two spans match the column count of 2 given to SpaceItemDecoration, which adds
            // 12 dp gaps.
            layoutManager = GridLayoutManager(context, 2)
            adapter = mAdapter
            addItemDecoration(
                SpaceItemDecoration(
                    12.dpInt,
                    SpaceItemDecoration.Dectype.G,
                    2
                )
            )
        }
        // extra layout, listeners and clickable child ids of the adapter
        mAdapter.apply {
            setEmptyView(R.layout.works_loadmore_item);isUseEmpty = true
            setOnItemClickListener(MineListener(this@MineFragment, 2))
            // Registers tvShare and tvDelete as child views whose clicks the adapter reports apart
            // from whole-item clicks.
            addChildClickViewIds(R.id.tvShare, R.id.tvDelete)
            mineListener = MineListener(this@MineFragment, 3)
            mineClickListener = MineListener(this@MineFragment, 4)
        }

        // Loading is shown before the first request; the event handlers below repeat the same
        // loadData(true) call.
        showLoading()
        viewModel.loadData(true)

        // Binding to viewLifecycleOwner ends these observers with the view, so a recreated view
        // adds fresh ones instead of stacking duplicates.
        viewModel.workResult.observe(viewLifecycleOwner, MineObserver(this, 0))
        viewModel.userData.observe(viewLifecycleOwner, MineObserver(this, 1))
        viewModel.error.observe(viewLifecycleOwner, MineObserver(this, 2))

        val eventBus = EventBus.getDefault()
        // Skips adding the observer when this instance is already registered, so a recreated view
        // does not register it twice.
        if (!eventBus.isRegistered(this)) {
            lifecycle.addObserver(OnCreateLifecycleObserver(eventBus, this))
        }

        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPostWorksEvent(event: PostWorksEvent) {
        // Any posted work triggers a full reload.
        viewModel.loadData(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        // Pushes the session's current user into userData so its observer sees the change.
        viewModel.userData.value = UserSession.getUser()
        if (UserSession.isLoggedOut()) {
            // On logout the list is emptied in place and fully redrawn, which the SuppressLint
            // annotation allows; otherwise the data reloads.
            mAdapter.data.clear()
            mAdapter.notifyDataSetChanged()
        }else{
            viewModel.loadData(true)
        }
    }

}
