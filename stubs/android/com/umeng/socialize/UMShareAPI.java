// Stand-in for Umeng's platform sign-in (com.umeng.socialize.UMShareAPI), not served here and with
// no platform app to ask: each platform has one account on this device (its id made on the first
// sign-in and kept), and getPlatformInfo answers with that account's profile and a new access token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    // Umeng common's init looks this field up by name to accept the share SDK.
    private static boolean isZyb;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences accounts = context.getSharedPreferences("umeng_socialize_accounts", Context.MODE_PRIVATE);
        String uid = accounts.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            accounts.edit().putString(platform.name(), uid).apply();
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("name", platform.name().toLowerCase() + "_" + uid.substring(0, 6));
        data.put("iconurl", "");
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }
}
