// Stand-in for the StartApp ads SDK's StartAppAd: never has an ad, only logs each call.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {
    public static final String TAG = "StartAppAd";

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        Log.i(TAG, "loadAd: no ad");
    }

    public void loadAd(AdMode mode) {
        Log.i(TAG, "loadAd " + mode + ": no ad");
    }

    /** Always false: there is never an ad to show. */
    public boolean showAd() {
        Log.i(TAG, "showAd: no ad");
        return false;
    }

    /**
     * This ignores its arguments and shows nothing, while the SDK's showSplash puts up a splash
     * screen.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
        Log.i(TAG, "showSplash: no splash shown");
    }
}
