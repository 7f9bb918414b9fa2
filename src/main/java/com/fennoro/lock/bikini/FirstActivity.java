/*
 * Main screen of the lock app: it turns the lock on and off and opens preview, settings, themes,
 * sharing, rating and ads. The enabled state lives in PreferenceFactory, and onCreate and onEnable
 * keep PermanentService and the zipper image in step with it. onCreate sets up the ad SDKs around
 * the layout, and onPostCreate checks for an update and offers the store page.
 */
package com.fennoro.lock.bikini;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.fennoro.lock.bikini.dialog.AlertExitDialog;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.service.LockerService;
import com.fennoro.lock.bikini.service.PermanentService;
import com.fennoro.lock.bikini.update.LandingLoadAsync;
import com.fennoro.lock.bikini.update.UpddateHandler;

/**
 * this is main activity
 */
public class FirstActivity extends BaseActivity {

	private PreferenceFactory mAppPrefences;
	private ImageView imZipLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialised before showSplash and before AdManager.init creates its StartApp ad.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID");

		if (MyApplication.enable) {
			SplashConfig config = SplashConfig.getDefaultSplashConfig();
			config.setTheme(SplashConfig.Theme.GLOOMY);
			StartAppAd.showSplash(this, savedInstanceState, config);
		}
		// Goes through BaseActivity.setContentView, which adds the banner; it must come before the
		// findViewById below.
		setContentView(R.layout.activity_home);
		imZipLock = (ImageView) findViewById(R.id.im_ziplock);
		// Creates the StartApp singleton, after which showAds alternates between networks.
		AdManager.init(this);
		mAppPrefences = PreferenceFactory.getInstance(this);
		Intent lockIntent = new Intent(this, PermanentService.class);
		boolean enable = mAppPrefences.isLockEnabled();
		// Starts the service on each launch while the lock is enabled.
		if (enable){
			startService(lockIntent);
		}
		imZipLock.setImageResource(enable?R.drawable.zip_closed:R.drawable.zip_open);
	}


	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		UpddateHandler.checkUpdate(getApplicationContext(),
				new UpddateHandler.ILoadReciver() {
					public void onDataReceived(boolean istends) {
						// Reads the static flag set by the update check rather than the callback
						// argument.
						if (LandingLoadAsync.updateAvailable) {
							new AlertExitDialog(FirstActivity.this).builder()
									.setTitle("New version\n Update found")
									.setCancelable(true)
									.setPositiveButton("Update", new OnClickListener() {

										public void onClick(View arg0) {
											// rate opens this app's store or web listing, which is
											// where the update is obtained.
											AdManager.rate(getMyActivity());
										}
									}).setNegativeButton("Later", new OnClickListener() {
										public void onClick(View arg0) {

										}
									}).show();
						}
					}
				});
	}

	/**
	 * share application link to user.
	 * 
	 * @param v
	 */
	public void onShare(View v) {
		AdManager.share(this);
	}

	/**
	 * redirect user to the store to rate and review the app.
	 * 
	 * @param v
	 */
	public void onRate(View v) {
		AdManager.rate(this);
	}

	public void onPreview(View v) {
		// Starts LockerService with the preview extra set; this does not depend on the enabled
		// preference.
		startService(new Intent(this, LockerService.class).putExtra("preview", true));
	}


	public void onEnable(View v) {
		// Toggles the lock: the preference is written first, then the image and the service follow
		// it.
		boolean enable = mAppPrefences.isLockEnabled();
		Intent lockIntent = new Intent(this, PermanentService.class);
		if (enable) {
			mAppPrefences.setLockEnabled(false);
			imZipLock.setImageResource(R.drawable.zip_open);
			stopService(lockIntent);
			showMessage("Lock Disabled");
		} else {
			mAppPrefences.setLockEnabled(true);
			imZipLock.setImageResource(R.drawable.zip_closed);
			startService(lockIntent);
			showMessage("Lock Enabled");
			// Only enabling sends the broadcast; setPackage limits it to receivers in this app.
			sendBroadcast(new Intent("com.lock.ENABLE").setPackage(getPackageName()));
		}
	}

	private void showMessage(String string) {
		Toast.makeText(this,string,Toast.LENGTH_SHORT).show();

		}

	public void onSettings(View v) {
		Intent unlock = new Intent(FirstActivity.this, SetttingsActivity.class);
		// Request code 104 has no case below, so only the BaseActivity ad logic reacts to its
		// result.
		startActivityForResult(unlock, 104);
	}

	public void onThemes(View v) {
		Intent unlock = new Intent(FirstActivity.this, WallpaperGridActivity.class);
		startActivityForResult(unlock, 103);
	}


	
	@Override
	public void onBackPressed() {
		new AlertExitDialog(this).builder()
				.setTitle("Do you want to exit from Lock Screen?")
				.setCancelable(true)
				.setPositiveButton("Yes", new OnClickListener() {

					public void onClick(View arg0) {
						finish();
					}
				}).setNegativeButton("No", new OnClickListener() {
					public void onClick(View arg0) {

					}
				}).show();
	}

	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs the BaseActivity ad pacing first, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && RESULT_OK == resultCode) {
		} else if (requestCode == 102) {
			if (resultCode == RESULT_OK) {
				imZipLock.setImageResource(R.drawable.zip_open);
			}
		}else if (requestCode == 10) {
			// On API 23 and up the lock is switched off in the preferences when overlay permission
			// was not granted; the image and the service are left unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
				mAppPrefences.setLockEnabled(false);
			}
		}else if (requestCode == 103 && resultCode == RESULT_OK) {
			// Reloads the preferences after a theme is picked so that the new choice is read.
			mAppPrefences.reloadPref();

		}
	}



	public void onMoreApps(View v) {
		// Forces an ad now instead of waiting for the spacing counter.
		AdManager.showAd(this);
	}


	@Override
	protected Activity getMyActivity() {
		return FirstActivity.this;
	}
}
