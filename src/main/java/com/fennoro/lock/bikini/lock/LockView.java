/*
 * Shows the lock screen as a full-screen window on top of other apps and removes it again on
 * unlock. initLockView inflates a ZipperLayout, stores this object in a static field, and adds the
 * view to the WindowManager using parameters built from the PIN preference and the API level. A
 * delayed runnable removes the keep-screen-on flag after 30 seconds. unlock removes the window,
 * clears LockerService.started and can notify the IUnlockListener. ZipperLayout reaches back
 * through getInstance for the preferences and to call unlock, so that instance has to exist before
 * the layout is inflated.
 */
package com.fennoro.lock.bikini.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.service.LockerService;

public class LockView {

	private WindowManager.LayoutParams layoutParam;
	private WindowManager mWindowManager;
	private ZipperLayout mMainView;
	private Handler mHandler = new Handler();
	private Context context;
	private IUnlockListener mDelegate;
    private boolean cleared = false;

	// Drops the keep-screen-on flag once the lock screen has been shown for a while
	private Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			// withoutOn holds the flags from before FLAG_KEEP_SCREEN_ON was added, so ANDing with
			// it drops that bit. The cleared flag keeps it from running twice for the same window.
			if (LockerService.started && !cleared && layoutParam != null && mWindowManager != null && withoutOn != 0) {
				layoutParam.flags = withoutOn & layoutParam.flags;
				cleared = true;
				updateLayoutParam(layoutParam);
			}
		}
	};

	/**
	 * Set when initLockView first builds the window. ZipperLayout reads it to reach the
	 * preferences and to unlock.
	 */
	private static LockView _instance = null;

	public static LockView getInstance() {
		return _instance;
	}
    private PreferenceFactory appPreference;

	public LockView(Context context, IUnlockListener listener) {
		this.context = context;
		mDelegate = listener;
		appPreference = PreferenceFactory.getInstance(context);
        appPreference.reloadPref();
	}

	/**
	 * Only changes visibility and the started flag. Before initLockView has created the view it
	 * does nothing.
	 */
	public void show(boolean visible) {
		if (mMainView != null) {
			LockerService.started = visible;
			mMainView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void resetScreen() {
		if (mMainView != null)
			mMainView.resetLayout();
	}

	/**
	 * If the window already exists it is only shown again. Otherwise the view is built and added.
	 */
	public void initLockView() {
		if (mMainView != null && mWindowManager != null) {
			show(true);
		} else {

			LockerService.started = true;
			// This has to come before inflation, because ZipperLayout.onFinishInflate calls
			// getInstance().getAppPreference() while it inflates.
			_instance = this;
			mWindowManager = (WindowManager) context.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			mMainView = ZipperLayout.getZipperLayout(context);
			// getViewParam reads the display size through mWindowManager, so the assignment above
			// has to come first.
			mWindowManager.addView(mMainView, getViewParam(true));
			mMainView.openLayout();
            // Cancels any earlier timer, then schedules the keep-screen-on removal for 30 * 1000 =
            // 30000 ms.
            mHandler.removeCallbacks(mClearRunnable);
            mHandler.postDelayed(mClearRunnable, 30*1000);

		}
	}

    /**
     * Saves the parameters and applies them only while the view is attached. mClearRunnable calls
     * this after it changes the flags.
     */
    public void updateLayoutParam(WindowManager.LayoutParams param){
        this.layoutParam = param;
        if (mMainView != null && mWindowManager != null)
            mWindowManager.updateViewLayout(mMainView,layoutParam);
    }

	@SuppressLint("NewApi")
	public void unlock(boolean stop) {
        // Cancels the pending flag removal and resets cleared, so the next lock schedules a fresh
        // timer.
        mHandler.removeCallbacks(mClearRunnable);
        cleared = false;
		if (mWindowManager != null) {
			if (mMainView != null) {
				mMainView.unRegister();

                    // Resets the system UI visibility on the window before it is removed. This
                    // depends on layoutParam having been built by getViewParam.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    layoutParam.systemUiVisibility = 0;
                mWindowManager.updateViewLayout(mMainView, layoutParam);
            }
                mWindowManager.removeView(mMainView);
				mMainView = null;
			}
			mWindowManager = null;

		}
		// Cleared in every case, but the listener only hears about it when stop is true.
		LockerService.started = false;
		if (mDelegate != null && stop)
			mDelegate.onUnlock();
	}

    /**
     * Both values are set in getViewParam. While withoutOn is 0, mClearRunnable does nothing.
     */
    boolean unSercured = true;
    int withoutOn = 0;

	@SuppressLint("NewApi")
	private WindowManager.LayoutParams getViewParam(boolean isAlive) {

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);

		// Without a PIN the window is TYPE_PHONE. With a PIN it keeps TYPE_SYSTEM_ERROR.
		unSercured = !appPreference.isPINLockEnabled();
        if(unSercured)
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(unSercured)
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            else
                params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            Point point = new Point();
            mWindowManager.getDefaultDisplay().getRealSize(point);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height uses the longer real display side, for example 1920 on a 1080x1920
            // display, whatever the current orientation.
            params.height = point.y > point.x ? point.y : point.x;
            params.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

		// This range ends below KitKat, so it never overlaps the block above. The else-if branch
		// covers Honeycomb up to ICS and also KitKat and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            params.flags |= WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && unSercured) {
                params.systemUiVisibility|= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // Snapshot of the flags taken just before keep-screen-on is added. mClearRunnable uses it
        // as the mask.
        withoutOn =  params.flags;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		  params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		  params.windowAnimations = android.R.style.Animation_Toast;

        layoutParam = params;
		return layoutParam;
	}



	public WindowManager getWindowManager(){
		return mWindowManager;
	}

	public void reset() {
		if (mMainView != null){
			mMainView.resetLayout();
		}
	}


	public PreferenceFactory getAppPreference() {
		return appPreference;
	}


}
