/*
 * Click handler for SMSLoginActivity. Kind 0 submits the entered phone number and verification
 * code to UMSMS for checking, and a CheckCodeListener built on the view model receives the answer.
 * Any other kind asks the view model to request a code. Both paths read the activity's viewModel
 * at click time, so it must be initialized before the first click.
 */
package app.login.callback;

import android.view.View;

import com.welrelia.face.pages.login.SMSLoginActivity;
import com.welrelia.face.pages.login.CheckCodeListener;
import com.welrelia.face.pages.login.SMSLoginViewModel;
import com.welrelia.face.pages.login.SMSLoginViewModelGetCodeKt;
import com.umeng.sms.UMSMS;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SmsLoginClickListener implements View.OnClickListener {
    public final int kind;
    public final SMSLoginActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SMSLoginActivity sMSLoginActivity = this.activity;
                SMSLoginViewModel sMSLoginViewModel = sMSLoginActivity.viewModel;
                if (sMSLoginViewModel != null) {
                    // Blank means empty or whitespace only; if either the phone or the code is
                    // blank, the click does nothing.
                    if (!StringsKt.isBlank(sMSLoginViewModel.phone) && !StringsKt.isBlank(sMSLoginViewModel.code)) {
                        UMSMS.commitVerificationCode(sMSLoginViewModel.phone, sMSLoginViewModel.code, new CheckCodeListener(sMSLoginViewModel));
                        return;
                    }
                    return;
                }
                // Reached only when viewModel is still null. This call throws an
                // UninitializedPropertyAccessException naming the property, and the throw null
                // after it just ends the branch for the compiler.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            default:
                SMSLoginActivity sMSLoginActivity2 = this.activity;
                SMSLoginViewModel sMSLoginViewModel2 = sMSLoginActivity2.viewModel;
                if (sMSLoginViewModel2 != null) {
                    // Requesting a code needs only the phone number; with a blank number the click
                    // is ignored.
                    if (!StringsKt.isBlank(sMSLoginViewModel2.phone)) {
                        SMSLoginViewModelGetCodeKt.getCode(sMSLoginViewModel2);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
        }
    }

    public SmsLoginClickListener(SMSLoginActivity sMSLoginActivity, int kind) {
        this.kind = kind;
        this.activity = sMSLoginActivity;
    }
}
