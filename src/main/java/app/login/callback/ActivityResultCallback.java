/*
 * Runs a stored continuation only when an activity result arrives with request code 111 and result
 * code 112; every other result is ignored.
 */
package app.login.callback;

import android.content.Intent;

import activity.ActivityResultListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityResultCallback implements ActivityResultListener.ActivityResultHandler {
    public final Function0<Unit> block;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Function0<Unit> continuationBlock = this.block;
        // Both codes must match; 112 is the result code LoginResultCallback makes LoginActivity
        // return when a login view state carries a result.
        if (requestCode == 111 && resultCode == 112) {
            continuationBlock.invoke();
        }
    }
    public ActivityResultCallback(Function0<Unit> continuationBlock) {
        this.block = continuationBlock;
    }
}
