// Stand-in for Umeng's crash reporter (com.umeng.commonsdk.internal.crash.UMCrashManager), not
// served here: a caught error that the app reports is written to the log.
package com.umeng.commonsdk.internal.crash;

import android.content.Context;
import android.util.Log;

public class UMCrashManager {
    public static void reportCrash(Context context, Throwable throwable) {
        Log.e("UMCrashManager", "reported crash", throwable);
    }
}
