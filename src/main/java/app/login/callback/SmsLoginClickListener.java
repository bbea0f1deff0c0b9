package app.login.callback;

import android.view.View;

import com.welrelia.face.pages.login.SMSLoginActivity;
import com.welrelia.face.pages.login.SMSLoginViewModel$commit$1;
import com.welrelia.face.pages.login.SMSLoginViewModel$getCode$1;
import com.umeng.sms.UMSMS;

import coroutine.CoroutineLauncher;
import text.TextChecks;
import util.KotlinIntrinsics;

public final class SmsLoginClickListener implements View.OnClickListener {
    public final int kind;
    public final SMSLoginActivity activity;

    @Override
    public final void onClick(View view) {
        // Kind 0 submits the entered code and any other kind requests a code; both need the
        // activity's viewModel initialised.
        switch (this.kind) {
            case 0:
                SMSLoginActivity sMSLoginActivity = this.activity;
                int i = SMSLoginActivity.defaultIndex;
                KotlinIntrinsics.checkNotNullParameter(sMSLoginActivity, "this$0");
                SMSLoginViewModel sMSLoginViewModel = sMSLoginActivity.viewModel;
                if (sMSLoginViewModel != null) {
                    // Submission needs both phone and code to be non-blank; otherwise the click
                    // does nothing.
                    if (!TextChecks.isBlank(sMSLoginViewModel.phone) && !TextChecks.isBlank(sMSLoginViewModel.code)) {
                        UMSMS.commitVerificationCode(sMSLoginViewModel.phone, sMSLoginViewModel.code, new SMSLoginViewModel$commit$1(sMSLoginViewModel));
                        return;
                    }
                    return;
                }
                // An uninitialised viewModel throws here; the throw null only marks this path as
                // never returning.
                KotlinIntrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            default:
                SMSLoginActivity sMSLoginActivity2 = this.activity;
                int i2 = SMSLoginActivity.defaultIndex;
                KotlinIntrinsics.checkNotNullParameter(sMSLoginActivity2, "this$0");
                SMSLoginViewModel sMSLoginViewModel2 = sMSLoginActivity2.viewModel;
                if (sMSLoginViewModel2 != null) {
                    // Requesting a code needs only a non-blank phone; a blank phone makes the
                    // click do nothing.
                    if (!TextChecks.isBlank(sMSLoginViewModel2.phone)) {
                        CoroutineLauncher.launch(androidx.appcompat.widget.h_2.o(sMSLoginViewModel2), null, null, new SMSLoginViewModel$getCode$1(sMSLoginViewModel2, null), 3, null);
                        return;
                    }
                    return;
                }
                KotlinIntrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
        }
    }

    public SmsLoginClickListener(SMSLoginActivity sMSLoginActivity, int i) {
        this.kind = i;
        this.activity = sMSLoginActivity;
    }
}
