/*
 * Keeps the work detail layout's views in final fields: a toolbar, a header image, a title,
 * content text, a RecyclerView list and two bottom images. The constructor only assigns what the
 * caller passes, in this parameter order, so a swapped argument of the same type, such as tvTitle
 * and tvContent, is stored without complaint.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.welrelia.face.widgets.AToolbar;

/** Binding of layout activity_work_detail; WorkDetailActivity looks the views up. */
public final class WorkDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final AToolbar toolbar;
    public final ImageView ivBottomLeft;
    public final ImageView ivBottomRight;
    public final TextView tvTitle;
    public final RecyclerView detailList;
    public final TextView tvContent;
    public final ImageFilterView headerImage;

    public WorkDetailBinding(LinearLayout rootView, AToolbar toolbar, ImageView ivBottomLeft, ImageView ivBottomRight,
                             TextView tvTitle, RecyclerView detailList, TextView tvContent, ImageFilterView headerImage) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.ivBottomLeft = ivBottomLeft;
        this.ivBottomRight = ivBottomRight;
        this.tvTitle = tvTitle;
        this.detailList = detailList;
        this.tvContent = tvContent;
        this.headerImage = headerImage;
    }

    /**
     * Returns the LinearLayout at the top of the hierarchy.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
