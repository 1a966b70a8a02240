package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.e;
import com.google.android.gms.common.internal.ae;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.a.LeaderboardsImpl;

/** Stand-in for the Play Games entry point: the Leaderboards and Achievements APIs and the signed-in client. */
public final class Games {
    public static final com.google.android.gms.games.a.a Leaderboards = new LeaderboardsImpl();
    public static final AchievementsImpl Achievements = new AchievementsImpl();

    /** The games client; throws IllegalStateException while signed out. */
    public static GamesClientImpl a(e apiClient) {
        return a(apiClient, true);
    }

    /** The games client; while signed out, null unless required, which throws. */
    public static GamesClientImpl a(e apiClient, boolean required) {
        ae.a(!required || apiClient.isConnected(), "Not signed in to the games service");
        return apiClient.a();
    }

    /** Stand-in for the Play Games Achievements API. */
    public static final class AchievementsImpl {
        public Intent getAchievementsIntent(e apiClient) {
            a(apiClient);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** Unlocks an achievement; dropped while signed out, like a score. */
        public void unlock(e apiClient, String id) {
            GamesClientImpl client = a(apiClient, false);
            if (client != null) client.achievements.add(id);
        }
    }
}
