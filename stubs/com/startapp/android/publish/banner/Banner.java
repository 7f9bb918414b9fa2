// Stand-in for the StartApp ads SDK's Banner: never has an ad; once attached to a window it logs
// and tells its listener onFailedToReceiveAd. Takes no space.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.startapp.android.publish.StartAppAd;

public class Banner extends View {
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Answered later, as a request over the network would be.
        post(new Runnable() {
            @Override
            public void run() {
                Log.i(StartAppAd.TAG, "banner: no ad");
                if (listener != null) {
                    listener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
