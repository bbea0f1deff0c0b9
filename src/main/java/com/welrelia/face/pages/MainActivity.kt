/*
 * Hosts the app's two main pages in a ViewPager2 with a custom bottom tab bar, and on creation
 * sets up a white status bar area, permissions, a config fetch and an update check. The lazily
 * built binding is first read by setContentView in onCreate, and every later view access goes
 * through it. Pages change only through tab taps, because swiping is turned off. Each tap handler
 * moves the pager and then calls highlightTab with the same index, so the tab colours and icons
 * follow the page. The draw tap opens a separate screen instead of changing the page.
 */
package com.welrelia.face.pages

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import analytics.EventLogger
import com.blankj.utilcode.util.PermissionUtils
import com.welrelia.face.R
import com.welrelia.face.apis.Repo
import com.welrelia.face.base.BaseActivity
import com.welrelia.face.pages.draw.DrawBoardActivity
import com.welrelia.face.pages.finder.view.FinderFragment as HomeFragment
import com.welrelia.face.pages.mine.view.MineFragment
import app.common.EmptyPermissionCallback
import app.common.UserSession
import app.update.UpdateManager
import kotlinx.coroutines.launch
import databinding.ActivityMainBinding
import databinding.MainTabBarBinding
import statusbar.StatusBarHelper
import utils.DensityUtils

class MainActivity : BaseActivity() {

    // Binds the views of the main layout; a missing required view throws
    val binding: ActivityMainBinding by lazy {
        // The root is inflated without a parent; setContentView in onCreate attaches it later, and
        // each lookup below searches under this root or under the tab bar view.
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        val tabBarView = ViewBindings.findChildViewById<View>(rootView, R.id.tabBar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.tabBar)
            )
        val background = ViewBindings.findChildViewById<View>(tabBarView, R.id.background)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.background)
            )
        val tabDraw = ViewBindings.findChildViewById<ImageFilterView>(tabBarView, R.id.tabDraw)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.tabDraw)
            )
        val tabHome = ViewBindings.findChildViewById<LinearLayout>(tabBarView, R.id.tabHome)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.tabHome)
            )
        val homeIcon = ViewBindings.findChildViewById<ImageView>(tabBarView, R.id.homeIcon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.homeIcon)
            )
        val homeText = ViewBindings.findChildViewById<TextView>(tabBarView, R.id.homeText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.homeText)
            )
        val tabMine = ViewBindings.findChildViewById<LinearLayout>(tabBarView, R.id.tabMine)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.tabMine)
            )
        val mineIcon = ViewBindings.findChildViewById<ImageView>(tabBarView, R.id.mineIcon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.mineIcon)
            )
        val mineText = ViewBindings.findChildViewById<TextView>(tabBarView, R.id.mineText)
            ?: throw NullPointerException(
                "Missing required view with ID: " + tabBarView.resources.getResourceName(R.id.mineText)
            )
        // The casts to RelativeLayout here and to FrameLayout below throw ClassCastException if
        // the layout's root tags change type.
        val tabBar = MainTabBarBinding(
            tabBarView as RelativeLayout,
            background,
            tabDraw,
            tabHome,
            homeIcon,
            homeText,
            tabMine,
            mineIcon,
            mineText
        )
        val pager = ViewBindings.findChildViewById<ViewPager2>(rootView, R.id.pager)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.pager)
            )
        ActivityMainBinding(rootView as FrameLayout, tabBar, pager)
    }


    /**
     * Creates pages by position: 0 yields the home fragment and any other position the Mine
     * fragment; with a count of 2 only positions 0 and 1 are requested.
     */
    class MainPagerAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            if (position == 0) HomeFragment() else MineFragment()

    }

    /**
     * Sets the text colour and icon of both tabs. Index 0 focuses home, and any other value, not
     * only 1, focuses Mine; for example, highlightTab(1) gives home the plain icon and unselected
     * colour, and Mine the focused icon and selected colour. Only the tab bar changes, so callers
     * must move the pager themselves.
     */
    fun highlightTab(index: Int) {
        val selected = Color.parseColor("#FF333333") // 0xFF333333

        val unselected = Color.parseColor("#FF999999") // 0xFF999999
        // These start as the home-selected pair and are swapped in the else branch.
        var iconHomeId: Int = R.drawable.ic_icon_home_focused
        var iconMineId: Int = R.drawable.ic_icon_mine

        if (index == 0) {
            // Home
            binding.tabBar.homeText.setTextColor(
                selected
            )
            binding.tabBar.mineText.setTextColor(
                unselected
            )
            binding.tabBar.homeIcon.setImageResource(
                iconHomeId
            )
            binding.tabBar.mineIcon.setImageResource(
                iconMineId
            )
        } else {

            iconHomeId = R.drawable.ic_icon_home
            iconMineId = R.drawable.ic_icon_mine_focused

            binding.tabBar.homeText.setTextColor(
                unselected
            )
            binding.tabBar.mineText.setTextColor(
                selected
            )
            binding.tabBar.homeIcon.setImageResource(
                iconHomeId
            )
            binding.tabBar.mineIcon.setImageResource(
                iconMineId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // 沉浸式
        window.apply {
            // On API 23 and above, the light status bar flag is OR-ed onto the existing flags, so
            // the other flags stay set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        StatusBarHelper.transparentStatusBar(this)
        window.apply {
            // The content view is searched by tag so an existing status bar view is reused rather
            // than a second one added; either way it ends up visible and white.
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            val fakeStatusBarView = contentView.findViewWithTag<View>("TAG_STATUS_BAR")
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.visibility == View.GONE) {
                    fakeStatusBarView.visibility = View.VISIBLE
                }
                fakeStatusBarView.setBackgroundColor(Color.WHITE)
            } else {
                // Inside window.apply, context is the Window's context. The view is added after
                // the binding root, so it is drawn above it, at the height StatusBarHelper
                // reports.
                val statusBarView = View(context)
                statusBarView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarHelper.getStatusBarHeight()
                )
                statusBarView.setBackgroundColor(Color.WHITE)
                statusBarView.tag = "TAG_STATUS_BAR"
                contentView.addView(statusBarView)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asked only on API 23 and above, where runtime permissions exist; the empty callback
            // means a grant or denial changes nothing here.
            PermissionUtils.permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ).callback(EmptyPermissionCallback()).request()
        }

        binding.pager.apply {
            // With swiping disabled, the tap handlers are the only place pages change, which keeps
            // highlightTab in step with the pager.
            isUserInputEnabled = false
            setPageTransformer(null)
            adapter = MainPagerAdapter(this@MainActivity)
        }
        binding.tabBar.apply {
            // Both are lifted 11dp in Z so the background and the draw button draw above their
            // siblings in the tab bar.
            background.translationZ = DensityUtils.dpToPx(11f)
            tabDraw.translationZ = DensityUtils.dpToPx(11f)

            DensityUtils.onSingleClick(tabHome) {
                EventLogger.log(
                    "埋点 --- ",
                    "find.CK",
                    "msg",
                    "Wand",
                    "find.CK",
                )
                // Moves without animation to DEFAULT_PAGE but highlights index 0, so the page and
                // tab agree only while DEFAULT_PAGE stays 0.
                binding.pager.setCurrentItem(DEFAULT_PAGE, false)
                highlightTab(0)
            }

            DensityUtils.onSingleClick(tabDraw) {

                EventLogger.log(
                    "埋点 --- ",
                    "create.CK",
                    "msg",
                    "Wand",
                    "create.CK",
                )
                // Starting the draw screen happens only inside the requireLogin block; the pager
                // and tab highlight are left as they were.
                UserSession.requireLogin(this@MainActivity) {
                    startActivity(
                        Intent(this@MainActivity, DrawBoardActivity::class.java).apply {
                            putExtra(
                                "extra_type",
                                0
                            )
                        }
                    )
                }
            }

            DensityUtils.onSingleClick(tabMine) {
                EventLogger.log(
                    "埋点 --- ",
                    "mine.CK",
                    "msg",
                    "Wand",
                    "mine.CK",
                )

                // This extra event is logged before requireLogin is called, whatever that call
                // then does.
                if (UserSession.isLoggedOut()) {
                    EventLogger.log(
                        "埋点 --- ",
                        "mine.notlog.CK",
                        "msg",
                        "Wand",
                        "mine.notlog.CK",
                    )
                }
                UserSession.requireLogin(this@MainActivity) {
                    // Page 1 and highlight 1 must stay paired, as with the home tap.
                    binding.pager.setCurrentItem(1, false)
                    highlightTab(1)
                }
            }
        }

        // The pager starts on page 0, so this initial highlight matches it only while DEFAULT_PAGE
        // is 0.
        highlightTab(DEFAULT_PAGE)

        // 获取系统配置
        launch { Repo.getSystemConfig() }
        // Runs on every onCreate, including after the activity is recreated, and starts right
        // after the config request is launched without waiting for it.
        UpdateManager(this).checkUpdate()
    }
    
    /**
     * DEFAULT_PAGE is used for the initial highlight and for the home tap's page move.
     */
    companion object {
        // 默认打开页面索引
        const val DEFAULT_PAGE = 0
    }
}
