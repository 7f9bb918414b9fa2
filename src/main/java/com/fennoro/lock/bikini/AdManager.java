/*
 * Decides which interstitial ad to show and opens share and store links for the app. A static
 * singleton built by init holds a preloaded StartApp ad; until init runs, showAds only uses the
 * Union interstitial. Two static counters pace the ads: index alternates between the two networks,
 * and showAdIndex spaces out ads requested through shouldShowAd. The link helpers build a search
 * URL from the URL-encoded app name and pass it to sendClick, which picks the app that opens it.
 */
package com.fennoro.lock.bikini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.startapp.android.publish.StartAppAd;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.InterstitialAd;
import com.ucweb.union.ads.UnionAd;

import java.net.URLEncoder;

public class AdManager {
    /**
     * Counts shouldShowAd calls since the last shown ad; showAd resets it to 0.
     */
    private static int showAdIndex = 0;
    private StartAppAd startAppAd;
    private static AdManager _instance;

    /**
     * Call counter for showAds; its parity chooses the network, and init resets it to 0.
     */
    private static int index = 0;

    private AdManager(Activity activity) {
        startAppAd = new StartAppAd(activity);
        // Preloads an ad at construction so the first showStartApp has one ready: a rewarded video
        // on API 16 and up, the default ad type below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        } else {
            startAppAd.loadAd();
        }
    }

    public static void init(Activity activity) {
        // Each call replaces the singleton, so it holds the StartApp ad built for the latest
        // activity passed in.
        _instance = new AdManager(activity);
        index = 0;
    }

    public static boolean showAds(Activity activity) {
        boolean showed = false;
        if (_instance == null) {
            showed = showAppBrain(activity);
        } else {
            // Incremented before the parity test, so with the flag set the 2nd, 4th, 6th... calls
            // try StartApp and the odd ones go straight to the Union interstitial.
            index++;
            // Every second call tries StartApp first when enabled
            if (MyApplication.enable && index % 2 == 0) {
                if (_instance.showStartApp()) {
                    showed = true;
                } else {
                    showed = showAppBrain(activity);
                }
            } else {
                showed = showAppBrain(activity);
            }
        }

        return showed;
    }

    public static void rate(Activity _activity) {
        openUpdate(_activity);
    }

    public static void showAd(Activity activity) {
        // showAds returns true on every path, since showAppBrain does, so each call here resets
        // the spacing counter.
        if (showAds(activity)) {
            showAdIndex = 0;
        }
    }

    public static void shouldShowAd(Activity activity) {
        // Example: starting from 0, calls one to six only count; the seventh makes the counter 7,
        // which is over 6, so it shows an ad and resets the counter to 0.
        showAdIndex++;
        if (showAdIndex > 6) { // Should show ad
            showAd(activity);
        }
    }

    private boolean showStartApp() {
        boolean isShowing = false;
        if (startAppAd != null) {
            isShowing = startAppAd.showAd(); // show the ad
            if (isShowing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Reloads right after a successful show so the next call has a fresh ad
                    // queued.
                    startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
                } else {
                    startAppAd.loadAd();
                }
            }
        }

        return isShowing;
    }

    private static boolean showAppBrain(final Activity activity) {
        if (activity != null) {
            // A new interstitial is built on each call and shown from onAdLoaded, so the ad
            // appears later and asynchronously, and load errors are ignored.
            final InterstitialAd interstitial = new InterstitialAd(activity);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(UnionAd unionAd) {
                    interstitial.show();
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
            AdRequest adRequest = AdRequest.newBuilder().pub("YOUR_UNION_PUB_ID_INTERSTITIAL").build();
            interstitial.loadAd(adRequest);
        }
        // Returns true even when activity is null or the load later fails, so callers count the
        // attempt as shown.
        return true;
    }

    public static void share(Activity activity) {
        try {
            String appName = activity.getString(R.string.app_name);
            // Encodes the app name so spaces and symbols are valid in the URL path.
            appName = URLEncoder.encode(appName);
            String shareLink = "http://www.9apps.com/search/tag-" + appName + "-1/";
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Try This Zipper Theme Lock Screen");
            share.putExtra(Intent.EXTRA_TEXT,
                    "Hey Check out this Great Zipper Theme Locker - " + activity.getString(R.string.app_name)
                            + " \nNow available on 9Apps  store,You can also download it from \"" + shareLink + "\"");
            // When called from a BaseActivity, request code 200 brings the chooser result back
            // through its onActivityResult, where a non-OK result shows an ad. Any exception is
            // swallowed, so sharing fails silently.
            activity.startActivityForResult(Intent.createChooser(share, "Share via"), 200);
        } catch (Exception e) {
        }

    }

    public static void openUpdate(Context activity) {
        String appName = activity.getString(R.string.app_name);
        appName = URLEncoder.encode(appName);
        String shareLink = "http://www.9apps.com/search/tag-" + appName + "-1/";
        Ad ad = new Ad();
        ad.appLink = shareLink;
        ad.pName = activity.getPackageName();
        sendClick(activity, ad);
    }

    public static void sendClick(Context context, Ad ad) {
        try {
            String appLink = ad.appLink;
            String pName = ad.pName;

            Intent in = new Intent(Intent.ACTION_VIEW);

            // Pins the web link to the browser package when that package is installed; otherwise
            // the system chooses a handler.
            if (isAppInstalled(context, "com.android.chrome")) {
                in.setPackage("com.android.chrome");
            }
            in.setData(Uri.parse(appLink));

            // Checked second so it wins: when the store app is installed, both the target package
            // and the URI are replaced by a market details URI for pName.
            if (isAppInstalled(context, "com.mobile.indiapp")) {
                in.setPackage("com.mobile.indiapp");
                in.setData(Uri.parse("market://details?id=" + pName));
            }

            // Exceptions, such as no app being able to handle the intent, are swallowed.
            context.startActivity(in);
        } catch (Exception e) {
        }
    }

    private static class Ad {
        String appLink;
        String pName;
    }

    public static boolean isAppInstalled(Context context, String pName) {
        boolean installed = false;
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed; any exception yields false.
            context.getPackageManager().getPackageInfo(pName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (Exception e) {
        }

        return installed;
    }
}
