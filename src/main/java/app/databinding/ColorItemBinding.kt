package app.databinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** Views of layout color_item (one colour of the colour grid). */
class ColorItemBinding(private val rootView: ConstraintLayout, val tvItem: TextView) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
