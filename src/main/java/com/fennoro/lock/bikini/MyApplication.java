/*
 * Starts the Union ads SDK when the process starts and holds the static flag that gates StartApp
 * ads.
 */
package com.fennoro.lock.bikini;

import android.app.Application;

import com.ucweb.union.ads.UnionAdsSdk;

public class MyApplication extends Application{
	public static boolean enable = false;
	
	@Override
	public void onCreate() {
		UnionAdsSdk.start(this);
	}
}
