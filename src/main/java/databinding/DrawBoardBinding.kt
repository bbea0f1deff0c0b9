/*
 * Gathers the drawing screen's views as read-only properties set through the primary constructor;
 * it finds no views itself, so the creator must pass every one, each typed as the layout declares
 * it, including the custom DrawBoardView, DrawBoardWrapper, PreviewCardView and WifePreviewView.
 * The parameters are non-null types, so a null view cannot be stored.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.makeramen.roundedimageview.RoundedImageView
import com.welrelia.face.widgets.DrawBoardView
import com.welrelia.face.widgets.DrawBoardWrapper
import com.welrelia.face.widgets.PreviewCardView
import com.welrelia.face.widgets.WifePreviewView

/** Views of layout draw_board (the drawing screen). */
class DrawBoardBinding(
    private val rootView: ConstraintLayout,
    val bottomLayout: ConstraintLayout,
    val bottomPanel: ConstraintLayout,
    val cardView: PreviewCardView,
    val drawBoardView: DrawBoardView,
    val drawBoardWrapper: DrawBoardWrapper,
    val ivBack: ImageView,
    val ivBackStep: ImageView,
    val ivBucket: ImageView,
    val ivClearDraw: ImageView,
    val ivCover: RoundedImageView,
    val ivEraser: ImageView,
    val ivForwardStep: ImageView,
    val ivMore: ImageView,
    val ivPaint: ImageView,
    val ivPreview: WifePreviewView,
    val ivReset: ImageView,
    val ivSave: ImageView,
    val rvColors: RecyclerView,
    val topBar: ConstraintLayout,
    val tvSave: TextView,
    val tvStyle: ConstraintLayout,
    val tvTitle: TextView,
    val tvScale: TextView,
) : ViewBinding {
    /**
     * Returns the outer ConstraintLayout, not bottomLayout, bottomPanel or topBar.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
