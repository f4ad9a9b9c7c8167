// Stand-in for the Google Mobile Ads SDK, which no registry here serves: shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * Never fails here, and show below only posts opened and closed, with no ad on screen.
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdOpened();
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
