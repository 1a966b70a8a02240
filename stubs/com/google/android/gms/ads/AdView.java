package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads AdView: a plain grey box with the word "Ad" at the size asked
 * for. It contacts nothing and loads no ad.
 */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        setWidth(adSize.b(getContext()));
        setHeight(adSize.a(getContext()));
    }

    public void loadAd(AdRequest adRequest) {
    }
}
