package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/** Stand-in for the Mobile Ads internal view state that ads/c/b.java reads and writes: a plain holder. */
public final class aik {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public AdListener b() {
        return listener;
    }

    public AdSize c() {
        return sizes == null ? null : sizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener adListener) {
        listener = adListener;
    }

    public void a(AdSize[] adSizes) {
        sizes = adSizes;
    }

    public void a(String unitId) {
        adUnitId = unitId;
    }
}
