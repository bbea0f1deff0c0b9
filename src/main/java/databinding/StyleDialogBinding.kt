/*
 * Builds itself through inflate: it inflates style_dialog and takes ivClose and rvContent from the
 * result.
 */
package databinding

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.welrelia.face.R

/** Views of layout style_dialog (the style list). */
class StyleDialogBinding(
    private val rootView: ConstraintLayout,
    val ivClose: ImageView,
    val rvContent: RecyclerView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): StyleDialogBinding {
            // With no parent, the root's layout_ attributes are not applied; the root must be a
            // ConstraintLayout or the cast throws.
            val view = inflater.inflate(R.layout.style_dialog, null, false)
            return StyleDialogBinding(
                view as ConstraintLayout,
                view.findViewById(R.id.ivClose),
                view.findViewById(R.id.rvContent),
            )
        }
    }
}
