package base

import android.content.Context
import android.view.Gravity

/** A BaseDialog that sits at the bottom of the screen. */
open class BasePanelDialog(context: Context) : BaseDialog(context) {
    override val gravity: Int = Gravity.BOTTOM
}
