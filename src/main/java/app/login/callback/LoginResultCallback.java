package app.login.callback;

import com.blankj.utilcode.util.ToastUtils;
import com.welrelia.face.base.BaseActivity;
import com.welrelia.face.pages.login.LoginActivity;

import app.common.ErrorHandler;
import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 handles a LoginViewState and any other kind a Throwable; both first dismiss the loading
 * indicator.
 */
public final class LoginResultCallback implements Observer {
    public final int kind;
    public final LoginActivity activity;

    @Override
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = this.activity;
                LoginViewState loginViewState = (LoginViewState) value;
                int i = LoginActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.dismissLoading();
                // A null state only dismisses loading.
                if (loginViewState != null) {
                    if (loginViewState.result != null) {
                        ToastUtils.showShort("\u767b\u5f55\u6210\u529f");
                        // Result code 112 is the value ActivityResultCallback waits for before
                        // running its block.
                        loginActivity.setResult(112);
                        loginActivity.finish();
                    }

                    // The error message is checked even after a success finish, so a state
                    // carrying both shows both toasts.
                    String str = loginViewState.errorMessage;
                    if (str != null) {
                        ToastUtils.showShort(Intrinsics.stringPlus("\u767b\u5f55\u5931\u8d25 ", str));
                        return;
                    }
                    return;
                }
                return;
            default:
                BaseActivity baseActivity = this.activity;
                Throwable th = (Throwable) value;
                int i2 = LoginActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(baseActivity, "this$0");
                baseActivity.dismissLoading();
                ErrorHandler errorHandler = ErrorHandler.INSTANCE;
                // The Throwable must not be null; this check throws before handleError is reached.
                Intrinsics.checkNotNullExpressionValue(th, "it");
                errorHandler.handleError(th);
                return;
        }
    }

    public LoginResultCallback(LoginActivity loginActivity, int i) {
        this.kind = i;
        this.activity = loginActivity;
    }
}
