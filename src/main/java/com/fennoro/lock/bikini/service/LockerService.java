/*
 * Shows and hides a lock view in response to package-local broadcasts, and stops itself once the
 * view reports an unlock. onCreate registers the receiver and builds the LockView, and it
 * initialises the view only when the lock preference is on. onStartCommand may promote the service
 * to the foreground, show a preview, or stop the service when locking is off. The static started
 * flag is cleared on destroy and decides which show or hide broadcasts are acted on.
 */
package com.fennoro.lock.bikini.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.fennoro.lock.bikini.R;
import com.fennoro.lock.bikini.lock.IUnlockListener;
import com.fennoro.lock.bikini.lock.LockView;

public class LockerService extends Service implements IUnlockListener
{

	private LockView lockView;

	boolean foreground = false;

	public static boolean started = false;

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	private BroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate()
	{
		super.onCreate();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("locker.show");
		intentfilter.addAction("locker.hide");
		intentfilter.addAction("locker.poweron");
		intentfilter.addAction("locker.poweroff");
		broadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The receiver is registered before lockView is created, and lockView is nulled on
				// destroy, so broadcasts in either window are ignored.
				if (lockView != null)
				{
					String action = intent.getAction();
					if (action.equals("locker.show"))
					{
						if (!started)
						{	
							lockView.show(true);
						}
					}
					else if (action.equals("locker.hide"))
					{
						if (started)
						{
							lockView.show(false);
						}
					}
					else if (action.equals("locker.poweroff"))
					{
						lockView.resetScreen();
					}
				}
			}

		};
		registerReceiver(broadcastReceiver, intentfilter);
		lockView = new LockView(this, this);

		if (lockView.getAppPreference().isLockEnabled())
		{
			lockView.initLockView();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		if (lockView != null && lockView.getAppPreference().isPINLockEnabled())
		{
			initNotification();
		}

		// A preview request initialises the view even when the lock preference is off; without the
		// extra, a disabled lock stops the service at once.
		if (intent != null && intent.hasExtra("preview") && lockView != null)
		{
			lockView.initLockView();
		}
		else
		{
			if (!lockView.getAppPreference().isLockEnabled())
			{
				stopSelf();
			}
		}

		// START_STICKY asks the system to restart the service after it is killed, in which case
		// intent arrives as null and the preview branch is skipped.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	private void initNotification()
	{

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.locker_icon);
			builder.setPriority(Notification.PRIORITY_MIN);
			builder.setShowWhen(false);
			builder.setContentIntent(null);

			Notification notification = builder.build();

			// Foreground status is only taken on API 18 and later, with a minimum-priority
			// notification that has no timestamp and opens nothing when tapped.
			startForeground(257, notification);
			foreground = true;
		}

	}

	@Override
	public void onDestroy()
	{
		started = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			stopForeground(true);
		}

		if (lockView != null)
		{
			lockView.unlock(false);
			lockView = null;
		}
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onUnlock()
	{
		// Stopping here runs onDestroy, which unlocks and releases the view and unregisters the
		// receiver.
		stopSelf();
	}

}
