/*
 * Stores line_us_dialog's views in final fields: btnJoinQQ, btnJoinWX, qqText, wxText, a title and
 * an inner dialogContent layout; the constructor only assigns and checks nothing.
 */
package databinding;

import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout line_us_dialog; LineUsDialog looks the views up. */
public final class LineUsDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView btnJoinQQ;
    public final TextView btnJoinWX;
    public final ConstraintLayout dialogContent;
    public final TextView qqText;
    public final TextView tvTitle;
    public final TextView wxText;

    public LineUsDialogBinding(ConstraintLayout rootView, TextView btnJoinQQ, TextView btnJoinWX,
            ConstraintLayout dialogContent, TextView qqText, TextView tvTitle, TextView wxText) {
        this.rootView = rootView;
        this.btnJoinQQ = btnJoinQQ;
        this.btnJoinWX = btnJoinWX;
        this.dialogContent = dialogContent;
        this.qqText = qqText;
        this.tvTitle = tvTitle;
        this.wxText = wxText;
    }

    /**
     * Returns the outer ConstraintLayout passed as rootView, not dialogContent.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
