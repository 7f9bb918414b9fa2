/*
 * Keeps at most one update-check task at a time in a static field. A new check starts only when no
 * earlier task is running, and destroy cancels an unfinished task. Both checkUpdate overloads go
 * through the variant that takes force, which is false by default.
 */
package com.fennoro.lock.bikini.update;

import android.content.Context;
import android.os.AsyncTask;

public class UpddateHandler
{

    private static LandingLoadAsync _instance = null;

    public interface ILoadReciver
    {
        public void onDataReceived(boolean needUpdate);
    }

    public UpddateHandler()
    {

    }

    public static void checkUpdate(Context context, ILoadReciver dataReceiver)
    {
        checkUpdate(context, false, dataReceiver);
    }

    public static void checkUpdate(Context context, boolean force, ILoadReciver dataReceiver)
    {
        if (_instance != null)
        {
            if (_instance.getStatus() != AsyncTask.Status.FINISHED)
            {
                // A running task wins and the new receiver is never called; a pending task is
                // cancelled and replaced.
                if (_instance.getStatus() == AsyncTask.Status.RUNNING)
                    return;
                else
                    _instance.cancel(true);
            }
        }

        _instance = new LandingLoadAsync(context, dataReceiver, force);
        _instance.execute();

    }

    public static void destroy()
    {
        if (_instance != null)
        {
            if (_instance.getStatus() != AsyncTask.Status.FINISHED)
            {
                _instance.cancel(true);
                _instance = null;
            }
        }
    }

}
