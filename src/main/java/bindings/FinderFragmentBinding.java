package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welrelia.face.R;

/** Binding of layout finder_fragment (the home page). */
public final class FinderFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View titleLine;
    public final ImageView tipsImg;
    public final TextView tipsText;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView workList;

    private FinderFragmentBinding(LinearLayout rootView, View titleLine, ImageView tipsImg, TextView tipsText,
                                  SmartRefreshLayout refreshLayout, RecyclerView workList) {
        this.rootView = rootView;
        this.titleLine = titleLine;
        this.tipsImg = tipsImg;
        this.tipsText = tipsText;
        this.refreshLayout = refreshLayout;
        this.workList = workList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FinderFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.finder_fragment, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FinderFragmentBinding bind(View root) {
        int[] ids = {R.id.titleLine, R.id.tipsImg, R.id.tipsText, R.id.refreshLayout, R.id.workList};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        return new FinderFragmentBinding((LinearLayout) root, views[0], (ImageView) views[1], (TextView) views[2],
                (SmartRefreshLayout) views[3], (RecyclerView) views[4]);
    }
}
