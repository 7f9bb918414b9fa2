/*
 * Base for activities that wraps each screen's layout in a shared frame with a banner slot and
 * adds ad pacing to returned results. setContentView inflates the subclass layout into
 * frame_content of activity_base, then fills lin_root with a banner from one of two networks.
 * Subclasses supply getMyActivity, which serves as the context for the banners and for AdManager
 * calls.
 */
package com.fennoro.lock.bikini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.UnionAd;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so the count is shared by every subclass and keeps running across activities.
     */
    private static int index = 0;

    protected abstract Activity getMyActivity();

    @Override
    public void setContentView(int layoutResID) {
        // Loads the base layout in place of the requested one, which is then inflated into the
        // frame, so subclasses can still find their own views with findViewById.
        super.setContentView(R.layout.activity_base);
        FrameLayout v = (FrameLayout) findViewById(R.id.frame_content);
        getLayoutInflater().inflate(layoutResID, v, true);

        index++;
        // With the flag set, every second setContentView call (2nd, 4th, ...) uses a StartApp
        // banner; all other calls use the Union banner.
        if (MyApplication.enable && index % 2 == 0) {
            Banner banner = new Banner(getMyActivity());
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // View changes are posted to the UI thread; the failed StartApp banner is
                    // removed so that the Union banner replaces it instead of being added beside
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((LinearLayout) findViewById(R.id.lin_root)).removeAllViews();
                            loadBanner();
                        }
                    });
                }

                @Override
                public void onClick(View view) {
                }
            });

            ((LinearLayout) findViewById(R.id.lin_root)).addView(banner);
        } else {
            loadBanner();
        }
    }

    private void loadBanner() {
        BannerAdView adView = new BannerAdView(getMyActivity());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(UnionAd unionAd) {

            }

            @Override
            public void onAdError(UnionAd unionAd, AdError adError) {

            }

            @Override
            public void onAdShowed(UnionAd unionAd) {

            }

            @Override
            public void onAdClicked(UnionAd unionAd) {

            }

            @Override
            public void onAdClosed(UnionAd unionAd) {

            }
        });
        ((LinearLayout) findViewById(R.id.lin_root)).addView(adView);
        AdRequest adRequest = AdRequest.newBuilder().pub("YOUR_UNION_PUB_ID_BANNER").build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK shows an ad at once; a successful result only advances
        // the counter, so an ad follows about every seventh one.
        if (resultCode != RESULT_OK) {
            AdManager.showAd(getMyActivity());
        } else {
            AdManager.shouldShowAd(getMyActivity());
        }
    }
}
