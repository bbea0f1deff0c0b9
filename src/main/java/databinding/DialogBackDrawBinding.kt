package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of layout dialog_back_draw (save or discard on leaving the drawing screen). */
class DialogBackDrawBinding(
    private val rootView: ConstraintLayout,
    val btnSave: TextView,
    val dialogContent: ConstraintLayout,
    val ivTip: ImageView,
    val tvCancel: TextView,
    val tvTitle: TextView,
    val viewBackground: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
