/*
 * Holds the tab bar's views in final fields: a background view, the tabDraw ImageFilterView, and
 * for each of tabHome and tabMine a LinearLayout with its icon and text. The constructor only
 * assigns; it finds and checks nothing, so whoever builds it must pass views from main_tab_bar in
 * this parameter order.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout main_tab_bar, included in activity_main as tabBar. */
public final class MainTabBarBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final View background;
    public final ImageFilterView tabDraw;
    public final LinearLayout tabHome;
    public final ImageView homeIcon;
    public final TextView homeText;
    public final LinearLayout tabMine;
    public final ImageView mineIcon;
    public final TextView mineText;

    public MainTabBarBinding(RelativeLayout rootView, View background, ImageFilterView tabDraw, LinearLayout tabHome,
                             ImageView homeIcon, TextView homeText, LinearLayout tabMine, ImageView mineIcon,
                             TextView mineText) {
        this.rootView = rootView;
        this.background = background;
        this.tabDraw = tabDraw;
        this.tabHome = tabHome;
        this.homeIcon = homeIcon;
        this.homeText = homeText;
        this.tabMine = tabMine;
        this.mineIcon = mineIcon;
        this.mineText = mineText;
    }

    /**
     * Returns the RelativeLayout that heads the tab bar's hierarchy.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
