/*
 * Starts the background watcher service and the lock screen service whenever it receives a
 * broadcast, without checking the intent's action.
 */
package com.fennoro.lock.bikini.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennoro.lock.bikini.service.LockerService;
import com.fennoro.lock.bikini.service.PermanentService;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        context.startService(new Intent(context, PermanentService.class));
        context.startService(new Intent(context, LockerService.class));
    }
}
