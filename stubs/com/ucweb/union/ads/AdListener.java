// Stand-in for the Union ads SDK's AdListener.
package com.ucweb.union.ads;

public interface AdListener {
    void onAdLoaded(UnionAd ad);

    void onAdError(UnionAd ad, AdError error);

    void onAdShowed(UnionAd ad);

    void onAdClicked(UnionAd ad);

    void onAdClosed(UnionAd ad);
}
