package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of layout style_item (one style of the style dialog). */
class StyleItemBinding(
    private val rootView: ConstraintLayout,
    val ivChecked: ImageView,
    val ivCover: ImageView,
    val tvContent: TextView,
    val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
