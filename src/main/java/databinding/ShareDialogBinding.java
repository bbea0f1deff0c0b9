/*
 * Holds share_dialog's views, a BuildingRecyclerView, a share button and a tip text, in final
 * fields assigned once; the constructor neither finds views nor checks them.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import me.simple.building.BuildingRecyclerView;

/** Binding of layout share_dialog; ShareDialog looks the views up. */
public final class ShareDialogBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final BuildingRecyclerView recyclerView;
    public final Button shareButton;
    public final TextView tipText;

    public ShareDialogBinding(ConstraintLayout rootView, BuildingRecyclerView recyclerView, Button shareButton,
                              TextView tipText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.shareButton = shareButton;
        this.tipText = tipText;
    }

    /**
     * Returns rootView, the outer ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
