/*
 * Keeps dialog_common's views in final fields: two buttons, a title and a FrameLayout named
 * content, all passed in by the caller with no lookup here.
 */
package databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout dialog_common; CommonDialog looks the views up. */
public final class DialogCommonBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final Button btnCancel;
    public final Button btnConfirm;
    public final FrameLayout content;
    public final TextView title;

    public DialogCommonBinding(FrameLayout rootView, Button btnCancel, Button btnConfirm, FrameLayout content,
            TextView title) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.content = content;
        this.title = title;
    }

    /**
     * Returns rootView, the outer FrameLayout, distinct from the content field.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
