/*
 * Pairs the splash root layout with its one ImageView, both set once by the caller.
 */
package databinding;

import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout splash; SplashActivity looks the views up. */
public final class SplashBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView ivIcon;

    public SplashBinding(ConstraintLayout rootView, ImageView ivIcon) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
    }

    /**
     * Returns rootView narrowed to ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
