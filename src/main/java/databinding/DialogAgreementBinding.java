/*
 * A fixed set of dialog_agreement views: the constructor stores the root, two image views, the
 * text and the content container in final fields, with no lookup or null check of its own.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout dialog_agreement; AgreementDialog looks the views up. */
public final class DialogAgreementBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView agree;
    public final TextView content;
    public final LinearLayout dialogContent;
    public final ImageView disagree;

    public DialogAgreementBinding(FrameLayout rootView, ImageView agree, TextView content, LinearLayout dialogContent,
                                  ImageView disagree) {
        this.rootView = rootView;
        this.agree = agree;
        this.content = content;
        this.dialogContent = dialogContent;
        this.disagree = disagree;
    }

    /**
     * Returns the outer FrameLayout, the top of the bound hierarchy.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
