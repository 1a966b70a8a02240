package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.games.internal.GamesClientImpl;

/**
 * Stand-in for the Play services API client used for games sign-in: connect() signs in at once
 * with no account, disconnect() signs out. The games client lives while signed in.
 */
public class e {
    private GamesClientImpl games;

    public e(Context context) {
    }

    public void connect() {
        if (games == null) games = new GamesClientImpl();
    }

    public void disconnect() {
        games = null;
    }

    public boolean isConnected() {
        return games != null;
    }

    /** The games client while signed in, else null. */
    public GamesClientImpl a() {
        return games;
    }
}
