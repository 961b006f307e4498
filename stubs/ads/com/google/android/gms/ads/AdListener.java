// Stand-in for Google's ads SDK: the callbacks the app overrides; the stand-in calls none.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
