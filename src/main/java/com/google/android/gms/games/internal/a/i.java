/*
 * Copies the "requests" list from a bundle into a new typed list. A null bundle or a missing key
 * yields an empty list, never null.
 */
package com.google.android.gms.games.internal.a;

import android.os.Bundle;

import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

public final class i
  implements com.google.android.gms.games.request.a
{
  @Override
  public final ArrayList<GameRequest> a(Bundle bundle)
  {
    ArrayList<GameRequest> requests;
    if ((bundle != null) && (bundle.containsKey("requests")))
    {
      ArrayList stored = (ArrayList)bundle.get("requests");
      requests = new ArrayList<>();
      int size = stored.size();
      for (int index = 0; index < size; index++)
      {
        // Each element is cast, so an entry that is not a GameRequest throws ClassCastException.
        requests.add((GameRequest)stored.get(index));
      }
    }
    else
    {
      requests = new ArrayList<>();
    }
    return requests;
  }
}
