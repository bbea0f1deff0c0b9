/*
 * Holds the activity_main views for typed access; tabBar is itself a binding, whose own getRoot
 * gives the tab bar's layout.
 */
package databinding;

import android.widget.FrameLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

/** Binding of layout activity_main; MainActivity looks the views up. */
public final class ActivityMainBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final MainTabBarBinding tabBar;
    public final ViewPager2 pager;

    public ActivityMainBinding(FrameLayout rootView, MainTabBarBinding tabBar, ViewPager2 pager) {
        this.rootView = rootView;
        this.tabBar = tabBar;
        this.pager = pager;
    }

    /**
     * Returns the FrameLayout passed in, so callers need no cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
