/*
 * Holds the paint-width popup's views, the minus and add buttons, the seek bar and the value view,
 * as non-null properties supplied by the caller.
 */
package databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.welrelia.face.widgets.PaintWidthSeekBar
import com.welrelia.face.widgets.ShowPaintWidthView

/** Views of layout draw_seek_bar_pop (the paint-width popup). */
class DrawSeekBarPopBinding(
    private val rootView: ConstraintLayout,
    val btnAdd: ImageView,
    val btnMinus: ImageView,
    val seekBar: PaintWidthSeekBar,
    val valueView: ShowPaintWidthView,
) : ViewBinding {
    /**
     * Returns the popup's outer ConstraintLayout.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
