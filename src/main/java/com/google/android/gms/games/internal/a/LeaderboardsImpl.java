/*
 * Leaderboard calls made on an API client handle. One call returns an intent from the games
 * client. Score submission forwards to the client with an optional tag.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class LeaderboardsImpl implements com.google.android.gms.games.a.a
{
  @Override
  public final Intent a(com.google.android.gms.common.api.e apiClient)
  {
    return Games.a(apiClient).u();
  }
  
  @Override
  public final void a(com.google.android.gms.common.api.e apiClient, String leaderboardId, long score)
  {
    // The three-argument form submits with a null score tag.
    a(apiClient, leaderboardId, score, null);
  }
  
  public final void a(com.google.android.gms.common.api.e apiClient, String leaderboardId, long score, String scoreTag)
  {
    // When no client is returned, nothing is submitted. A RemoteException is only logged, so the
    // caller never sees the failure.
    GamesClientImpl gamesClient = Games.a(apiClient, false);
    if (gamesClient != null) {
      try
      {
        gamesClient.a(null, leaderboardId, score, scoreTag);
      }
      catch (RemoteException serviceError)
      {
        com.google.android.gms.games.internal.e.a("LeaderboardsImpl", "service died");
      }
    }
  }
}
