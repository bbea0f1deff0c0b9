// Stand-in for Umeng share's picture (com.umeng.socialize.media.UMImage), not served here: holds
// the bitmap or the picture address that is shared.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    /** The shared bitmap, or null for a picture given by address. */
    public Bitmap asBitmap() {
        return bitmap;
    }

    /** The picture's address, or null for a bitmap. */
    public String toUrl() {
        return url;
    }
}
