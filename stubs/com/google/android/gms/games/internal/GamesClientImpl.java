package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Games client: keeps the scores submitted (last one per leaderboard) and the
 * achievements unlocked in memory while signed in. Its Intents name the games screens, which
 * nothing here answers.
 */
public final class GamesClientImpl {
    public final Map<String, Long> scores = new HashMap<>();
    public final Set<String> achievements = new HashSet<>();

    /** The leaderboards screen. */
    public Intent u() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    /** Submits a score; the callback and tag are unused here. */
    public void a(Object callback, String leaderboardId, long score, String scoreTag) throws RemoteException {
        scores.put(leaderboardId, score);
    }
}
