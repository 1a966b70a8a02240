package com.google.android.gms.games.request;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the Play Games Requests API: reads the game requests out of a bundle. */
public interface a {
    ArrayList<GameRequest> a(Bundle bundle);
}
