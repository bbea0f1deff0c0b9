// Stand-in for Umeng's common SDK set-up (com.umeng.umsdk:common, com.umeng.commonsdk.UMConfigure),
// not served here: keeps the app key and channel it is given and logs the set-up.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;
    private static String appKey;
    private static String channel;

    /** Keeps key and channel before the user has agreed; nothing is collected yet. */
    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        if (logEnabled) Log.i("UMConfigure", "init appkey=" + appKey + " channel=" + UMConfigure.channel + " deviceType=" + deviceType);
    }
}
