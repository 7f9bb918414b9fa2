/*
 * Base class for the app's Robolectric tests. Before each test it resets, through reflection, the
 * static singletons and flags the app keeps, makes AsyncTask work run at once and takes the
 * application. The helpers start the launcher activity or LockerService, read the views added to
 * the window manager, flush the main looper and count log lines, so subclasses can drive the app
 * and check what it showed, started or logged.
 */
package com.fennoro.lock.bikini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.lock.bikini.lock.LockView;
import com.fennoro.lock.bikini.lock.ZipperLayout;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.update.LandingLoadAsync;
import com.fennoro.lock.bikini.update.UpddateHandler;
import com.fennoro.lock.bikini.service.LockerService;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** Each test is a fresh start of the app's process, on a 720x1280 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Application app;

    /**
     * Static fields can outlive a single test, so each singleton and counter goes back to its
     * first value here; without this, a test would see state left by the one before.
     */
    @Before
    public void startProcess() throws Exception {
        set(PreferenceFactory.class, "_instance", null);
        set(LockView.class, "_instance", null);
        set(UpddateHandler.class, "_instance", null);
        set(AdManager.class, "_instance", null);
        set(AdManager.class, "index", 0);
        set(AdManager.class, "showAdIndex", 0);
        set(BaseActivity.class, "index", 0);
        set(Picasso.class, "singleton", null);
        // Plain public static flags are written directly.
        MyApplication.enable = false;
        LockerService.started = false;
        LandingLoadAsync.updateAvailable = false;
        // the update check runs at once, so its answer is in before the test goes on
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * getDeclaredField finds only fields declared on that class itself, and the null owner means
     * the field must be static.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Reads a private field, for what the app keeps to itself (the keyguard lock, the sound pool). */
    protected static Object field(Object owner, String name) throws Exception {
        // Looks only at the runtime class, so a field declared in a superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Starts the home screen the way the launcher does. */
    protected FirstActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    protected List<View> overlays() {
        // Views the app added straight to the window manager, such as the lock overlay, in the
        // order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    protected ServiceController<LockerService> locker(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and start id 1, then
        // runs whatever is queued on the main looper.
        ServiceController<LockerService> locker = Robolectric.buildService(LockerService.class, intent).create().startCommand(0, 1);
        idle();
        return locker;
    }

    /** The lock screen as the home screen's preview shows it. */
    protected ZipperLayout preview() {
        locker(new Intent(app, LockerService.class).putExtra("preview", true));
        // The preview overlay is the most recently added view, so it is taken from the end of the
        // list.
        return (ZipperLayout) overlays().get(overlays().size() - 1);
    }

    protected PreferenceFactory prefs() {
        return PreferenceFactory.getInstance(app);
    }

    protected static int drawn(ImageView view) {
        // The resource id the drawable was created from, which lets a test compare it with
        // R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void idle() {
        // Runs every task already queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static long logged(String tag, String text) {
        // Counts only the messages that begin with the given text, so extra detail after that
        // prefix still matches.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(text)).count();
    }
}
