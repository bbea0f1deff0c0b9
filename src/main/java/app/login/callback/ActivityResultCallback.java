package app.login.callback;

import android.content.Intent;

import activity.ActivityResultListener;
import function.ContinuationBlock;
import util.KotlinIntrinsics;

public final class ActivityResultCallback implements ActivityResultListener.ActivityResultHandler {
    public final ContinuationBlock block;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ContinuationBlock continuationBlock = this.block;
        KotlinIntrinsics.checkNotNullParameter(continuationBlock, "$block");
        // The block runs only for request code 111 with result code 112, the code set on
        // successful login; any other result is ignored.
        if (requestCode == 111 && resultCode == 112) {
            continuationBlock.invoke();
        }
    }
    public ActivityResultCallback(ContinuationBlock continuationBlock) {
        this.block = continuationBlock;
    }
}
