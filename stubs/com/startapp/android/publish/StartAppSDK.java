// Stand-in for the StartApp ads SDK's StartAppSDK: init only logs.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    private StartAppSDK() {
    }

    /**
     * Only logs; the SDK's init sets itself up.
     */
    public static void init(Context context, String appId) {
        Log.i(StartAppAd.TAG, "init appId=" + appId);
    }
}
