package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Google Mobile Ads AdSize: e is the 320x50 dp banner, g the full-width banner
 * 50 dp high. b(Context) gives the width and a(Context) the height, in pixels.
 */
public final class AdSize {
    public static final AdSize e = new AdSize(320, 50);
    public static final AdSize g = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }

    public int b(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width < 0 ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
