/*
 * Holds the three views of activity_web, set once in the constructor, which checks nothing, so the
 * caller must pass the matching views.
 */
package databinding;

import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.welrelia.face.widgets.AToolbar;

/** Binding of layout activity_web; WebActivity looks the views up. */
public final class ActivityWebBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AToolbar toolbar;
    public final FrameLayout webContainer;

    public ActivityWebBinding(ConstraintLayout rootView, AToolbar toolbar, FrameLayout webContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webContainer = webContainer;
    }

    /**
     * Narrows ViewBinding's View to ConstraintLayout so callers get the layout type without a
     * cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
