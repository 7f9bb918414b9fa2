// Stand-in for the Union ads SDK's InterstitialAd: never fills; loadAd logs and reports
// onAdError("no fill"), show shows nothing.
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements UnionAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(UnionAdsSdk.TAG, "interstitial loadAd pub=" + request.getPub() + ": no fill");
        if (listener != null) {
            listener.onAdError(this, new AdError("no fill"));
        }
    }

    public void show() {
        Log.i(UnionAdsSdk.TAG, "interstitial show: no ad");
    }
}
