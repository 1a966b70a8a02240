package com.google.android.gms.internal;

import android.util.Log;

/** Stand-in for the Mobile Ads internal logger: b(...) logs a warning. */
public final class kz {
    public static void b(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
