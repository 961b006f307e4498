// Stand-in for Facebook's Audience Network: an ad is never loaded, so nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * Always false here, unlike the SDK, where it turns true once a load succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
