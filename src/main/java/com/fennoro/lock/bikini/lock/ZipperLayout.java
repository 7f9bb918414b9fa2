/*
 * Provides the lock screen's content view: a zipper that is opened to unlock, plus a clock, a
 * date, battery and network status. Inflation ends in initViews, which finds the child views and
 * builds a ZipperLock from the screen size and the LockView preferences. openLayout registers a
 * broadcast receiver only for the items the preferences enable. The receiver turns broadcasts into
 * Handler messages, and handleMessage updates the views on the Handler's thread. In emergency
 * mode, two volume presses within a second unlock through LockView. unRegister undoes the receiver
 * registration.
 */
package com.fennoro.lock.bikini.lock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.lock.bikini.R;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.utils.ResourceUtils;
import com.fennoro.lock.bikini.utils.ScreenUtil;
import com.fennoro.lock.bikini.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ZipperLayout extends FrameLayout
     {

	/**
	 * Replaced by every getZipperLayout call.
	 */
	private static ZipperLayout _instance = null;
	/**
	 * Message codes that the broadcast receiver sends to mHandler.
	 */
	private static final int MSG_TIME_UPDATE = 100;
	private static final int MSG_BATTERY_UPDATE = 101;
	private static final int MSG_NETWORK_CHANGE = 102;

	PreferenceFactory factory;
	private View relZip;
	private TextView tvTime1;
	private TextView tvTime2;
	private TextView tvTimea;
	private TextView tvDate;
	private boolean is24 = false;
	private String dateFormat = "EEEE, MMMM dd ";
	private int width;
	private int height;
	private ZipperLock ziLock;
	/**
	 * Press count and timestamp used by hit to spot a double volume press.
	 */
	private int count = 0;
	private long hitTime = 0;

	boolean isDownFromStart = false;
	private Handler mHandler;
	private TelephonyManager mTelephonyManager;

	private TextView tvNetwork = null;
	private ImageView imNetwork = null;
	private ImageView imBattery = null;
	private TextView tvBatteryStat = null;
	private TextView tvBatteryPerc = null;

	/**
	 * mHandler is created in openLayout before this receiver is registered, so it is set whenever
	 * onReceive runs.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action == null) {
				return;
			} else if (Intent.ACTION_TIME_TICK.equals(action)
					|| Intent.ACTION_TIME_CHANGED.equals(action)
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_TIME_UPDATE));
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// arg1 carries the EXTRA_STATUS value and arg2 the level. The level defaults to 0
				// if it is missing.
				int pluggedInStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

				Message msg = mHandler.obtainMessage(MSG_BATTERY_UPDATE,
						pluggedInStatus, batteryLevel);
				mHandler.sendMessage(msg);

			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_NETWORK_CHANGE));
			}
		}

	};

	public ZipperLayout(Context context) {
		super(context);
	}

	public ZipperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public ZipperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressLint("NewApi")
	public ZipperLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Inflates with no parent. onFinishInflate runs during this call, so LockView.getInstance()
	 * must already be set.
	 */
	@SuppressLint("InflateParams")
	public static ZipperLayout getZipperLayout(Context context) {
		_instance = (ZipperLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_zipper, null, false);
		return _instance;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews needs LockView and system services, so it is skipped in the layout editor.
		if (isInEditMode())
			return;
		initViews();

	}

	/**
	 * Keys are handled normally unless a LockView exists and emergency mode is enabled.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean b = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (LockView.getInstance() == null
				|| !LockView.getInstance().getAppPreference()
						.isEmergencyEnabled())
			return super.dispatchKeyEvent(event);

		// Two quick volume key presses unlock the screen in emergency mode
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return super.dispatchKeyEvent(event);
		// Volume down presses go to hit, and the true result consumes them. Key-up falls through
		// with b still true, so it is consumed too.
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			if (action == KeyEvent.ACTION_DOWN) {
				return hit();
			}
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_UP: {
			if (action == KeyEvent.ACTION_DOWN) {
				return hit();
			}
			break;
		}
		default:
			b = super.dispatchKeyEvent(event);
		}

		return b;
	}

	/**
	 * A press within 1000 ms of the previous one raises count, and a second such press unlocks.
	 * Example: t=0 sets count=1, t=700 makes count=2 and unlocks. A press at t=1500 instead resets
	 * count to 1. Since hitTime starts at 0, the first press always takes the reset branch.
	 */
	private boolean hit() {

		if ((System.currentTimeMillis() - hitTime) < 1000) {
			count++;
			hitTime = System.currentTimeMillis();
			if (count > 1 && LockView.getInstance() != null)
				LockView.getInstance().unlock(true);

		} else {
			count = 1;
			hitTime = System.currentTimeMillis();
		}
		return true;

	}

	private void initViews() {
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTime1 = (TextView) findViewById(R.id.tv_time_1);
		tvTime2 = (TextView) findViewById(R.id.tv_time_2);
		tvTimea = (TextView) findViewById(R.id.tv_time_a);
		tvNetwork = (TextView) findViewById(R.id.tv_network);
		imNetwork = (ImageView) findViewById(R.id.im_network);
		imBattery = (ImageView) findViewById(R.id.im_battery);
		tvBatteryStat = (TextView) findViewById(R.id.tv_battery_stat);
		tvBatteryPerc = (TextView) findViewById(R.id.tv_battery_per);
		relZip = findViewById(R.id.relZiper);
		// Size comes as {width, height}. ZipperLock receives height before width.
		int[] size = ScreenUtil.getScreenVisibleSize(getContext());
		width = size[0];
		height = size[1];
		Log.e("width:height", width + ":" + height);

		mTelephonyManager = (TelephonyManager) getContext().getSystemService(
				Context.TELEPHONY_SERVICE);

		factory = LockView.getInstance().getAppPreference();
		is24 = factory.isIs24();

		ImageView imageViewZipper = (ImageView) findViewById(R.id.imageViewZipper);
		ImageView imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);
		ImageView imageViewPendant = (ImageView) findViewById(R.id.imageViewPendant);

		ziLock = new ZipperLock(this, getContext(), height, width,
				imageViewZipper, imageViewBackground, imageViewPendant, factory);

	}

	/**
	 * Hides the zipper. Without a PIN it unlocks at once; with a PIN the window stays up.
	 */
	void exit() {

		relZip.setVisibility(View.GONE);

		if (!factory.isPINLockEnabled()) {

			if (LockView.getInstance() != null)
				LockView.getInstance().unlock(true);
		}

	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	public void openLayout() {

		if (ziLock != null)
			ziLock.init();

		// Created on the thread that calls openLayout, which is the thread that will handle
		// receiver messages.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case MSG_TIME_UPDATE:
					handleTimeUpdate();
					break;
				case MSG_BATTERY_UPDATE:
					handleBatteryUpdate(msg.arg1, msg.arg2);
					break;
				case MSG_NETWORK_CHANGE:
					handleNetworkChanges();
					break;
				}
			}
		};

		final IntentFilter mFilter = new IntentFilter();
		if (factory.isShowTime()) {
			mFilter.addAction(Intent.ACTION_TIME_TICK);
			mFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			mFilter.addAction(Intent.ACTION_TIME_CHANGED);
		}
		if (factory.isShowBattery())
			mFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		if (factory.isShowNetwork())
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// With no actions requested, the receiver is set to null so unRegister skips unregistering
		// a receiver that was never registered.
		if (mFilter.countActions() > 0)
			getContext().registerReceiver(mReceiver, mFilter);
		else
			mReceiver = null;

		dateFormat = factory.getFormatName();
		tvTime1.setTextColor(factory.getTimeTextColor());
		tvTime2.setTextColor(factory.getTimeTextColor());
		tvTimea.setTextColor(factory.getTimeTextColor());

		tvDate.setTextColor(factory.getDateTextColor());
		tvNetwork.setTextColor(factory.getNetworkColor());
		tvBatteryStat.setTextColor(factory.getBatteryColor());
		tvBatteryPerc.setTextColor(factory.getBatteryColor());
		imNetwork.setColorFilter(factory.getNetworkColor(),
				android.graphics.PorterDuff.Mode.MULTIPLY);
		imBattery.setColorFilter(factory.getBatteryColor(),
				android.graphics.PorterDuff.Mode.MULTIPLY);
		if (!factory.isShowBattery())
			findViewById(R.id.lin_batteryInfo).setVisibility(
					View.INVISIBLE);
		// Network and time are filled in right away. Battery needs no such call, because
		// ACTION_BATTERY_CHANGED is sticky and is delivered on registration.
		if (!factory.isShowNetwork()) {
			findViewById(R.id.lin_networkInfo).setVisibility(
					View.INVISIBLE);
		} else
			handleNetworkChanges();
		if (!factory.isShowTime()) {
			findViewById(R.id.lin_timeinfo).setVisibility(View.INVISIBLE);
		} else
			handleTimeUpdate();

		// A negative or out-of-range bg index falls back to front_1.
		int id = R.drawable.front_1;
		int bg = this.factory.getBgId();
		if (bg >= 0 && bg < ResourceUtils.images_back.length) {

			id = ResourceUtils.images_back[bg];
		}

		((ImageView) findViewById(R.id.back_image))
				.setImageResource(id);

	}

	protected void handleNetworkChanges() {

		if (tvNetwork == null || mTelephonyManager == null)
			return;

		// With a ready SIM, the network operator name is shown, or the SIM operator name if that
		// is null. An absent SIM and every other state both show no service.
		if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {

			String network = mTelephonyManager.getNetworkOperatorName();
			if (network == null)
				network = mTelephonyManager.getSimOperatorName();
			if (network != null) {
				tvNetwork.setText(network);
				imNetwork.setImageResource(R.drawable.network);
			} else {
				tvNetwork.setText("Unknown");
				imNetwork.setImageResource(R.drawable.no_network);
			}
		} else if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			imNetwork.setImageResource(R.drawable.no_network);
			tvNetwork.setText(R.string.no_service);
		} else {

			imNetwork.setImageResource(R.drawable.no_network);
			tvNetwork.setText(R.string.no_service);

		}

	}

	/**
	 * Icon steps: up to 12 gives battery_10, 13–24 battery_25, 25–49 battery_50, 50–74 battery_75,
	 * and 75 or more battery_100. For example, 60 gives battery_75. "Battery Full" is shown only
	 * at 100 or above.
	 */
	private void handleBatteryUpdate(int pluggedInStatus, int batteryLevel) {

		if (tvBatteryPerc != null) {

			tvBatteryPerc.setText(String.valueOf(batteryLevel) + "%");
			if (pluggedInStatus == BatteryManager.BATTERY_PLUGGED_USB) {
				tvBatteryStat.setText("Charging");
				imBattery.setImageResource(R.drawable.charging);
			} else {
				tvBatteryStat.setText(batteryLevel < 100 ? "Battery"
						: "Battery Full");
				int res;
				if (batteryLevel <= 12) {
					res = R.drawable.battery_10;
				} else if (batteryLevel < 25) {
					res = R.drawable.battery_25;
				} else if (batteryLevel < 50) {
					res = R.drawable.battery_50;
				} else if (batteryLevel < 75) {
					res = R.drawable.battery_75;
				} else {
					res = R.drawable.battery_100;
				}

				imBattery.setImageResource(res);
			}
		}
	}

	/**
	 * The three strings from TimeUtils go into the three time views. The date uses the pattern
	 * taken from preferences in openLayout, with Locale.US.
	 */
	private void handleTimeUpdate() {
		if (tvTime1 != null) {
			String[] time = TimeUtils.getTimes(is24);
			tvTime1.setText(time[0]);
			tvTime2.setText(time[1]);
			tvTimea.setText(time[2]);
		}

		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.US);
		String currentDate = formatter.format(new Date());
		if (tvDate != null) {
			tvDate.setText(currentDate);
		}

	}

	/**
	 * Restores the zipper and the relZip view that exit hid.
	 */
	public void resetLayout() {
		if (ziLock != null)
			ziLock.reset();
		relZip.setVisibility(View.VISIBLE);

	}

	/**
	 * Only unregisters when openLayout actually registered the receiver.
	 */
	public void unRegister() {
		if (getContext() != null && mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
		}
	}


}
