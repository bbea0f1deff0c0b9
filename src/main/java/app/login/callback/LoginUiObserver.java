/*
 * LiveData observer whose constructor chooses its role. Built with a TextView, it writes each
 * emitted String into that view. Built with an SMSLoginActivity, it finishes the activity once an
 * emitted login view state carries a result. Only the constructors set kind, so the casts of
 * target always match the object that was stored.
 */
package app.login.callback;

import android.widget.TextView;

import com.welrelia.face.pages.login.SMSLoginActivity;
import androidx.lifecycle.Observer;

public final class LoginUiObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.target;
                String str = (String) obj;
                textView.setText(str);
                return;
            default:
                SMSLoginActivity sMSLoginActivity = (SMSLoginActivity) this.target;
                LoginViewState loginViewState = (LoginViewState) obj;
                // A null state, or a state without a result, leaves the activity open.
                if (loginViewState != null && loginViewState.result != null) {
                    sMSLoginActivity.finish();
                    return;
                }
                return;
        }
    }

    public LoginUiObserver(TextView textView) {
        this.kind = 0;
        this.target = textView;
    }

    public LoginUiObserver(SMSLoginActivity sMSLoginActivity) {
        this.kind = 1;
        this.target = sMSLoginActivity;
    }
}
