package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads AdRequest and its Builder: the request is never sent. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
