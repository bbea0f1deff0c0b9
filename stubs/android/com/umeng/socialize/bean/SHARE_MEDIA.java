// Stand-in for Umeng share's platform names (com.umeng.socialize.bean.SHARE_MEDIA), not served
// here: the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, MORE
}
