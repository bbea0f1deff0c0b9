/*
 * LiveData observer bound to one Button. Kind 0 copies each emitted String into the button text.
 * Any other kind disables the button while the emitted Boolean is true and enables it when it is
 * false.
 */
package app.login.callback;

import android.widget.Button;

import com.welrelia.face.pages.login.SMSLoginActivity;
import androidx.lifecycle.Observer;

public final class ButtonBinder implements Observer {
    public final int kind;
    public final Button button;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Button codeButton = this.button;
                String str = (String) obj;
                codeButton.setText(str);
                return;
            default:
                Button button = this.button;
                Boolean bool = (Boolean) obj;
                // Unboxing throws NullPointerException if the observed value is null, so the
                // source must never emit null for this kind.
                boolean booleanValue = bool.booleanValue();
                button.setEnabled(!booleanValue);
                return;
        }
    }

    public ButtonBinder(Button button, int kind) {
        this.kind = kind;
        this.button = button;
    }
}
