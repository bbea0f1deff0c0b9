/*
 * A clickable span bound to an agreement dialog. A tap starts the web page screen with the
 * dialog's context, and the text keeps the link styling but loses its underline.
 */
package app.agreement

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welrelia.face.dialogs.AgreementDialog
import com.welrelia.face.pages.web.WebActivity

class AgreementSpan constructor(val dialog: AgreementDialog) : ClickableSpan() {
    override fun onClick(widget: View) {
        WebActivity.start(dialog.context, "");
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
