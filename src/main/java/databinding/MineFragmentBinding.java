/*
 * Binds the Mine page's views through bind, its only way in since the constructor is private: bind
 * finds eight ids under root and stops at the first absent one.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welrelia.face.R;

/** Binding of layout mine_fragment (the Mine page). */
public final class MineFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView avatar;
    public final TextView desc;
    public final LinearLayout loginButton;
    public final RecyclerView mWorkListView;
    public final TextView nickname;
    public final SmartRefreshLayout refreshLayout;
    public final TextView settingsButton;
    public final View titleLine;

    private MineFragmentBinding(LinearLayout rootView, ImageView avatar, TextView desc, LinearLayout loginButton,
            RecyclerView mWorkListView, TextView nickname, SmartRefreshLayout refreshLayout,
            TextView settingsButton, View titleLine) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.desc = desc;
        this.loginButton = loginButton;
        this.mWorkListView = mWorkListView;
        this.nickname = nickname;
        this.refreshLayout = refreshLayout;
        this.settingsButton = settingsButton;
        this.titleLine = titleLine;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Precondition: root is a LinearLayout, else the cast in the return throws ClassCastException.
     */
    public static MineFragmentBinding bind(View root) {
        // This order fixes the index each view gets in views, and the return reads them back by
        // the same index: avatar at 0 through titleLine at 7.
        int[] ids = {R.id.avatar, R.id.desc, R.id.loginButton, R.id.mWorkListView, R.id.nickname,
                R.id.refreshLayout, R.id.settingsButton, R.id.titleLine};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            // For example, if refreshLayout is absent the loop stops at index 5 and throws, naming
            // its resource; views found before are dropped.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // titleLine stays a plain View, so views[7] needs no cast; each other index must match its
        // field type or a ClassCastException follows.
        return new MineFragmentBinding((LinearLayout) root, (ImageView) views[0], (TextView) views[1],
                (LinearLayout) views[2], (RecyclerView) views[3], (TextView) views[4],
                (SmartRefreshLayout) views[5], (TextView) views[6], views[7]);
    }
}
