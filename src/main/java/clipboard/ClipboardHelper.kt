package clipboard

import com.blankj.utilcode.util.ClipboardUtils

object ClipboardHelper {
    /** Puts [text] on the system clipboard. */
    fun copy(text: CharSequence?) = ClipboardUtils.copyText(text)
}
