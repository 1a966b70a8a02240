package com.google.android.gms.games.internal;

import android.util.Log;

/** Stand-in for the Play Games internal logger: a(...) logs a warning. */
public final class e {
    public static void a(String tag, String message) {
        Log.w(tag, message);
    }
}
