/*
 * Keeps the system keyguard disabled while it runs, and starts or resets the lock screen service
 * each time the screen turns off, unless a call is in progress. It listens to call-state changes
 * so that it hides the lock screen when a call rings and shows it again when that call ends. It
 * also listens for enable and disable broadcasts. Disable stops the service, and its onDestroy
 * unregisters everything and re-enables the keyguard.
 */
package com.fennoro.lock.bikini.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Background service class extends Service
 * @see android.app.Service
 */
public class PermanentService extends Service
{

	private KeyguardManager mKeyguardManager;

	private KeyguardManager.KeyguardLock mLock;

	private boolean enabled = true;

	private boolean isOnCall = false;

	private BroadcastReceiver broadcastReceiver;

	private TelephonyManager tm;

	private PhoneListener listener;

	private static Object mObject = new Object();

	@Override
	public void onCreate()
	{
		super.onCreate();
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mLock = mKeyguardManager.newKeyguardLock(Context.KEYGUARD_SERVICE);
		// The keyguard stays disabled until onDestroy calls reenableKeyguard on this same lock
		// object.
		mLock.disableKeyguard();

		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		listener = new PhoneListener();
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentfilter.addAction(Intent.ACTION_SCREEN_ON);
		intentfilter.addAction("com.lock.ENABLE");
		intentfilter.addAction("com.lock.DISABLE");

		broadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String action = intent.getAction();
				if (action.endsWith("com.lock.ENABLE"))
				{
					enabled = true;
				}
				else if (action.contains("com.lock.DISABLE"))
				{
					// DISABLE clears the flag and stops the service, while ENABLE only sets the
					// flag back as long as the service is still alive.
					enabled = false;

					stopSelf();

				}
				else if (action.equals(Intent.ACTION_SCREEN_ON))
				{

				}
				else if (Intent.ACTION_SCREEN_OFF.equals(action))
				{
					// Screen-on needs no action; on screen-off the lock is started only while
					// enabled.
					if (enabled)
					{
						init(context);
					}

				}

			}

		};
		registerReceiver(broadcastReceiver, intentfilter);
	}

	private void init(Context context)
	{
		// Two checks are made: isOnCall covers a call that rang in, and the OFFHOOK state also
		// covers a call placed from the device, which never passes through RINGING.
		if (!isOnCall)
		{
			if (tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK)
			{
				// If LockerService is already running it is told to reset its screen; a freshly
				// started service gets no broadcast here, because its own onCreate prepares the
				// view.
				if (checkAndStartService(LockerService.class))
				{
					sendBroadcast(new Intent("locker.poweroff").setPackage(context.getPackageName()));
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

		// Unregistering the phone listener stops onCall from sending broadcasts after the service
		// is gone.
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);

		if (mLock != null)
		{
			mLock.reenableKeyguard();
		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	/**
	 * Starts the service passed as the argument unless it is already running
	 * 
	 * @param cls
	 *            class of the service to start
	 * @return true if the service was already running
	 */
	boolean checkAndStartService(Class<?> cls)
	{
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Compares fully qualified class names against every running service; Integer.MAX_VALUE
		// places no cap on the length of the list.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			if (cls.getName().equals(service.service.getClassName()))
			{
				return true;
			}
		}
		try
		{
			// Any exception from startService is swallowed and false is still returned, so false
			// means the service was not running, not that it started.
			startService(new Intent(this, cls));
		}
		catch (Exception e)
		{
		}

		return false;
	}

	private void onCall(int state)
	{
		// OFFHOOK is not handled, so isOnCall stays true from RINGING through the call; the show
		// broadcast fires only on the idle state that follows a ringing call.
		if (state == TelephonyManager.CALL_STATE_IDLE)
		{
			if (isOnCall)
			{
				sendBroadcast(new Intent("locker.show").setPackage(getPackageName()));
			}
			isOnCall = false;
		}
		else if (state == TelephonyManager.CALL_STATE_RINGING)
		{
			isOnCall = true;
			sendBroadcast(new Intent("locker.hide").setPackage(getPackageName()));
		}

	}

	class PhoneListener extends PhoneStateListener
	{

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			// The static lock serialises call-state handling so that two callbacks do not update
			// isOnCall at once.
			synchronized (PermanentService.mObject)
			{
				onCall(state);
			}
		}
	}

}
