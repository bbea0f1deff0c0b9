/*
 * LiveData observer for LoginActivity that always hides the loading indicator first and then
 * reacts to the emitted value. With kind 0 the value is a login view state: a result shows a
 * toast, sets result code 112 and finishes the activity, and an error message shows a toast that
 * includes it. With any other kind the value is a Throwable passed to the shared ErrorHandler.
 */
package app.login.callback;

import com.blankj.utilcode.util.ToastUtils;
import com.welrelia.face.base.BaseActivity;
import com.welrelia.face.pages.login.LoginActivity;

import app.common.ErrorHandler;
import androidx.lifecycle.Observer;

public final class LoginResultCallback implements Observer {
    public final int kind;
    public final LoginActivity activity;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = this.activity;
                LoginViewState loginViewState = (LoginViewState) value;
                // Dismissing before the null check means even a null state clears the loading
                // indicator.
                loginActivity.dismissLoading();
                if (loginViewState != null) {
                    if (loginViewState.result != null) {
                        ToastUtils.showShort("\u767b\u5f55\u6210\u529f");
                        // 112 is the result code ActivityResultCallback waits for, together with
                        // request code 111, before running its continuation.
                        loginActivity.setResult(112);
                        loginActivity.finish();
                    }

                    // This is not an else branch: a state carrying both a result and an error
                    // message shows both toasts, the second after finish has been called.
                    String str = loginViewState.errorMessage;
                    if (str != null) {
                        ToastUtils.showShort("\u767b\u5f55\u5931\u8d25 " + str);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Here the activity is used only as a BaseActivity, for dismissLoading.
                BaseActivity baseActivity = this.activity;
                Throwable th = (Throwable) value;
                baseActivity.dismissLoading();
                ErrorHandler errorHandler = ErrorHandler.INSTANCE;
                errorHandler.handleError(th);
                return;
        }
    }

    public LoginResultCallback(LoginActivity loginActivity, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
    }
}
