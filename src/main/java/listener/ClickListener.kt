package listener

import android.app.Dialog
import android.view.View

/**
 * Runs the action on click; built from a dialog, a click dismisses it.
 */
class ClickListener(private val action: () -> Unit) : View.OnClickListener {
    constructor(dialog: Dialog) : this(dialog::dismiss)

    override fun onClick(v: View) = action()
}
