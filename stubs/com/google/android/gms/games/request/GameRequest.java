package com.google.android.gms.games.request;

/** Stand-in for the Play Games GameRequest: the element type of the request lists. */
public interface GameRequest {
}
