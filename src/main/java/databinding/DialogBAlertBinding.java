/*
 * Stores the dialog_b_alert views in final fields at construction; dialogContent is a second
 * ConstraintLayout passed apart from rootView, so the two must not be swapped.
 */
package databinding;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout dialog_b_alert; BAlertDialog looks the views up. */
public final class DialogBAlertBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout dialogContent;
    public final TextView tvCancel;
    public final TextView tvContent;
    public final TextView tvSure;
    public final TextView tvTitle;

    public DialogBAlertBinding(ConstraintLayout rootView, ConstraintLayout dialogContent, TextView tvCancel,
            TextView tvContent, TextView tvSure, TextView tvTitle) {
        this.rootView = rootView;
        this.dialogContent = dialogContent;
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvSure = tvSure;
        this.tvTitle = tvTitle;
    }

    /**
     * Gives back the outer ConstraintLayout, not dialogContent.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
