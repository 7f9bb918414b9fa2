/*
 * Decides in the background whether a newer app version is available. It fetches a small JSON
 * document at most once every five hours unless forced, caches it in the "update" preferences, and
 * falls back to the cached or built-in JSON. It reads "v" as the latest version and "u" into a
 * global flag, sets the static updateAvailable, and hands the receiver whether a fetch was
 * attempted.
 */
package com.fennoro.lock.bikini.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoro.lock.bikini.MyApplication;

import org.json.JSONObject;

public class LandingLoadAsync extends AsyncTask<Void, Void, Boolean>
{
    private static final String link = "http://updates.example/check";

    private long time = 0;

    /**
     * org.json parses this leniently; v equals VERSION, so the default never reports an update.
     */
    private final String defaultJson = "{u:false,v:1}";

    private final Context context;

    private int VERSION = 1;

    private final UpddateHandler.ILoadReciver dataReceiver;

    public static boolean updateAvailable = false;
    
    private final boolean mForce;

    public LandingLoadAsync(Context context, UpddateHandler.ILoadReciver dataReceiver, boolean force)
    {
        this.context = context;
        this.dataReceiver = dataReceiver;
        mForce = force;
    }

    @Override
    protected void onPreExecute()
    {
        if (mForce)
        {
            Toast toast = Toast.makeText(context, "Checkig for update Please wait...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... arg0)
    {
        boolean fetchJson = false;
        try
        {
            final SharedPreferences mPreferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
            if (!mForce)
            {
                // checkTime is read before the first-run wipe below, which clears any saved json
                // and checkTime along with every other entry.
                time = mPreferences.getLong("checkTime", 0);
                long installTime = mPreferences.getLong("installTime", 0);
                if (installTime == 0)
                {
                    long firstTime = System.currentTimeMillis();
                    mPreferences.edit().clear().commit();
                    mPreferences.edit().putLong("installTime", firstTime).commit();
                }
                // 5*60*60*1000 is 18,000,000 ms, or five hours; with checkTime 0 the difference is
                // the whole clock value, so a first check always fetches when online.
                if ((System.currentTimeMillis() - time) >= 5 * 60 * 60 * 1000)
                    fetchJson = true;
            }
            else
            {
                fetchJson = true;
            }
          
            if (!isOnline(context))
            {
                fetchJson = false;
            }
            String json = mPreferences.getString("json", defaultJson);
            if (fetchJson)
            {
                String web = new ReadUrl().doFetch(link);
                // A reply of "e" is neither stored nor used, which leaves the cached or default
                // JSON in place.
                if (!web.equals("e"))
                {
                    json = web;
                    mPreferences.edit().putString("json", web).commit();
                }
            }

            int fetchVersion = -1;
            try
            {
                JSONObject map = new JSONObject(json);
                fetchVersion = map.optInt("v", VERSION);
                MyApplication.enable = map.optBoolean("u", MyApplication.enable);
                // checkTime advances only after a fetch attempt whose resulting JSON parsed, so a
                // parse failure leads to another fetch on the next run.
                if (fetchJson)
                    mPreferences.edit().putLong("checkTime", System.currentTimeMillis()).commit();
            }
            catch (Exception ex)
            {
                fetchVersion = VERSION;
            }
            // For example, a cached {"v":2} with VERSION 1 gives true, while a parse failure sets
            // fetchVersion to VERSION and gives false.
            updateAvailable = VERSION < fetchVersion;

        }
        catch (Exception e)
        {
            fetchJson = false;
        }
        // The result tells whether a fetch was attempted, not whether an update exists; any
        // exception above makes it false.
        return fetchJson;
    }

    public static boolean isOnline(Context ctx)
    {
        boolean isOnline = false;
        try
        {
            if (ctx != null)
            {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // A connection that is still being made also counts as online; a null context or
                // any error reports offline.
                isOnline = netInfo != null && netInfo.isConnectedOrConnecting();

            }
        }
        catch (Exception e)
        {
        }
        return isOnline;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {

        super.onPostExecute(result);

        if (this.dataReceiver != null)
            this.dataReceiver.onDataReceived(result);
    }
}
