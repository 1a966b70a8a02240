package com.google.android.gms.internal;

/** Stand-in for the Play services internal marker annotation that ads/c/b.java carries. */
public @interface bk {
}
