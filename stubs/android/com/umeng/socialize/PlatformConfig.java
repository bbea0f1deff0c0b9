// Stand-in for Umeng share's platform keys (com.umeng.socialize.PlatformConfig), not served here:
// keeps the app ids, keys and file provider authorities that the app sets for each platform.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> configs = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin.id", appId);
        configs.put("weixin.secret", appSecret);
    }

    public static void setWXFileProvider(String authority) {
        configs.put("weixin.fileprovider", authority);
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qq.id", appId);
        configs.put("qq.key", appKey);
    }

    public static void setQQFileProvider(String authority) {
        configs.put("qq.fileprovider", authority);
    }
}
