// Stand-in for the ad SDK (com.facebook.ads), which is not served: it fetches no ads.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** Reports onAdLoaded when loaded and onInterstitialDisplayed when shown; shows nothing but a log line. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronous in this stub; the real SDK reports onAdLoaded only after fetching the ad, or
     * reports onError.
     */
    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public boolean show() {
        Log.i("InterstitialAd", "shown " + placementId);
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
