package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.e;

/** Stand-in for the Play Games Leaderboards API: the leaderboards screen and score submission. */
public interface a {
    Intent a(e apiClient);

    void a(e apiClient, String leaderboardId, long score);
}
