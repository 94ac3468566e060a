package com.kwad.sdk.api;

import android.os.SystemClock;

/** Part of the stand-in for Kuaishou's video ads (com.kwad.sdk, not served): an ad is enabled until it expires. */
abstract class KsVideoAd {

    private final long expireAt;

    KsVideoAd(long validMillis) {
        expireAt = SystemClock.elapsedRealtime() + validMillis;
    }

    public boolean isAdEnable() {
        return SystemClock.elapsedRealtime() < expireAt;
    }
}
