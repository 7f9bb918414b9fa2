// Stand-in for the Union ads SDK's BannerAdView: never fills; loadAd logs and reports
// onAdError("no fill"). Takes no space.
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class BannerAdView extends View implements UnionAd {
    private AdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(UnionAdsSdk.TAG, "banner loadAd pub=" + request.getPub() + ": no fill");
        if (listener != null) {
            listener.onAdError(this, new AdError("no fill"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
