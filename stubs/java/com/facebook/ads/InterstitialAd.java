// Stand-in for Audience Network's InterstitialAd, a plain ad: loadAd answers on the main thread
// later, loaded when a placement id is given and failed when it is empty; show() reports the ad
// displayed and then dismissed; destroy() drops it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            loaded = !TextUtils.isEmpty(placementId);
            if (loaded) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, new AdError());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        adListener.onInterstitialDisplayed(this);
        // Dismissed at once; the real ad waits for the user to close it.
        adListener.onInterstitialDismissed(this);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
