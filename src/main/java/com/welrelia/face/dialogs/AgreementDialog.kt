/*
 * Shows an agreement prompt whose layout is bound by hand. onCreate gives the content panel a
 * white, rounded background and builds the body text with two tappable, pink agreement titles
 * inserted between fixed sentences. Callers wire the agree and disagree images through
 * setAgreeClick and setDisagreeClick. These handlers only run the caller's lambda and nothing here
 * dismisses the dialog.
 */
package com.welrelia.face.dialogs

import android.view.View
import app.agreement.AgreementLinkSpan
import app.agreement.AgreementSpan
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import base.BaseDialog
import com.welrelia.face.R
import databinding.DialogAgreementBinding
import extensions.click
import extensions.dpToPx
import shape.roundBackground

class AgreementDialog(context: Context) : BaseDialog(context) {

    /**
     * Inflates and binds the layout on first access, looking up each child in a fixed order.
     * missingId tracks the id being sought, so when a lookup returns null the exception names that
     * view's resource. Only the first missing view is reported.
     */
    private val mBinding: DialogAgreementBinding by lazy {
        val view = layoutInflater.inflate(R.layout.dialog_agreement, null, false)
        var missingId = 2131230800
        val agree = ViewBindings.findChildViewById<ImageView>(view, 2131230800)
        if (agree != null) {
            missingId = com.luck.picture.lib.R.id.content
            val content = ViewBindings.findChildViewById<TextView>(view, com.luck.picture.lib.R.id.content)
            if (content != null) {
                missingId = 2131230920
                val dialogContent = ViewBindings.findChildViewById<LinearLayout>(view, 2131230920)
                if (dialogContent != null) {
                    missingId = 2131230928
                    val disagree = ViewBindings.findChildViewById<ImageView>(view, 2131230928)
                    if (disagree != null) {
                        // The root must be a FrameLayout, otherwise this cast throws.
                        return@lazy DialogAgreementBinding(view as FrameLayout, agree, content, dialogContent, disagree)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading mBinding here inflates the layout unless a click setter already did so.
        setContentView(mBinding.root)
        mBinding.dialogContent.roundBackground(dpToPx(20f), Color.WHITE)
        val string =
            "亲爱的用户，感谢您信任并使用喵酱画脸。\n我们深知个人信息对您的重要性，我们会根据您使用具体功能的需要，收集必要的用户信息。喵酱画脸坚决保障您的隐私信息安全，未经您的同意，我们不会向第三方公司提供。\n请您在使用喵酱画脸提供的服务前，仔细阅读"
        val builder = SpannableStringBuilder(string)
        val clickUserAgreement = SpannableString("《用户协议》")
        // Each title gets a click span and a colour span over its whole length. The user agreement
        // uses AgreementSpan and the privacy policy uses AgreementLinkSpan, both given this
        // dialog.
        clickUserAgreement.setSpan(AgreementSpan(this), 0, clickUserAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickUserAgreement.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFC629E")),
            0,
            clickUserAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(clickUserAgreement)
        builder.append("和")
        val clickPrivacyPolicy = SpannableString("《隐私政策》")
        clickPrivacyPolicy.setSpan(AgreementLinkSpan(this), 0, clickPrivacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickPrivacyPolicy.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFC629E")),
            0,
            clickPrivacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(clickPrivacyPolicy)
        builder.append("，当您选择同意并进入即表示您已充分阅读、理解并接受前述全部内容。我们将严格按照前述政策，为您提供更好的服务。")
        // LinkMovementMethod lets the click spans receive taps; without it the titles would only
        // be coloured.
        mBinding.content.movementMethod = LinkMovementMethod.getInstance()
        mBinding.content.text = builder
    }

    /**
     * Calling this before show forces the lazy inflation early, which is harmless because onCreate
     * reuses the same binding.
     */
    fun setAgreeClick(onClick: () -> Unit) {
        mBinding.agree.click {
            onClick()
        }
    }

    fun setDisagreeClick(onClick: () -> Unit) {
        mBinding.disagree.click {
            onClick()
        }
    }
}
