// Stand-in for the Union ads SDK's UnionAdsSdk: start only logs.
package com.ucweb.union.ads;

import android.content.Context;
import android.util.Log;

public class UnionAdsSdk {
    static final String TAG = "UnionAds";

    private UnionAdsSdk() {
    }

    public static void start(Context context) {
        Log.i(TAG, "start");
    }
}
