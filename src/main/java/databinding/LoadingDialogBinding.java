/*
 * Keeps the loading_dialog ProgressBar and TextView beside the root layout, assigned once in the
 * constructor without any checks.
 */
package databinding;

import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout loading_dialog; LoadingDialog looks the views up. */
public final class LoadingDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ProgressBar progressBar;
    public final TextView tvText;

    public LoadingDialogBinding(ConstraintLayout rootView, ProgressBar progressBar, TextView tvText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.tvText = tvText;
    }

    /**
     * Narrows the root to ConstraintLayout so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
