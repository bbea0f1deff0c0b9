package base

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.welrelia.face.R

/**
 * Dialog without title on a transparent, dimmed window, as wide as the screen and as high as its
 * content; subclasses set their content view in onCreate.
 */
open class BaseDialog(context: Context) : AppCompatDialog(context, R.style.CommonDialog) {

    /** Where the window sits on the screen. */
    protected open val gravity: Int = Gravity.CENTER

    override fun onStart() {
        super.onStart()
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(gravity)
        }
    }
}
