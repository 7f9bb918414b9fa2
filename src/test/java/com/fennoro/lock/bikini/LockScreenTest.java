/*
 * Checks the zipper lock screen end to end under Robolectric. A lock view comes either from
 * preview() or from the overlay that LockerService adds, and PermanentService reacts to broadcasts
 * and to the call state. Each test sets preferences or telephony shadow state, then sends a system
 * broadcast or synthetic touch and key events. It then calls idle() so queued main-looper work
 * runs before it reads view text, drawables, bitmap pixels or the overlay count. Gestures are
 * aimed at the pendant's column so they land on the zipper view.
 */
package com.fennoro.lock.bikini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennoro.lock.bikini.lock.ZipperLayout;
import com.fennoro.lock.bikini.service.LockerService;
import com.fennoro.lock.bikini.service.PermanentService;
import com.fennoro.lock.bikini.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

public class LockScreenTest extends AppTest {
    // wallpaper 0 puts the pendant at x 302..402, y 580..740 of the 720x1280 screen
    private static final int PENDANT_X = 350, PENDANT_Y = 600;

    private ServiceController<PermanentService> permanent() {
        // The controller is returned so a test can destroy the service and check what it undoes.
        return Robolectric.buildService(PermanentService.class).create().startCommand(0, 1);
    }

    private static void touch(View view, int action, int y) {
        // Down time and event time are both 0 and x is fixed at the pendant's column; only y and
        // the action vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, PENDANT_X, y, 0));
    }

    private static void drag(View zipper, int from, int to) {
        touch(zipper, MotionEvent.ACTION_DOWN, from);
        // One move at the integer midpoint: a drag from 600 to 1005 moves at 802 before the
        // release.
        touch(zipper, MotionEvent.ACTION_MOVE, (from + to) / 2);
        touch(zipper, MotionEvent.ACTION_UP, to);
    }

    private static int pixel(ImageView view, int x, int y) {
        // Reads the drawable's own bitmap, not the composited screen, so it sees the mask exactly
        // as the view holds it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    private static String text(View lock, int id) {
        return ((TextView) lock.findViewById(id)).getText().toString();
    }

    @Test
    public void previewShowsTimeDateBatteryNetworkAndWallpaper() {
        prefs().setBgId(3);
        prefs().setFormatName("yyyy-MM-dd");
        prefs().setTimeTextColor(0xFFFF0000);
        prefs().setShowNetwork(false);
        prefs().setIs24(true);
        ZipperLayout lock = preview();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lin_timeinfo).getVisibility());
        // With the 24-hour setting on, the AM/PM field is empty.
        assertEquals("", text(lock, R.id.tv_time_a));
        assertTrue(text(lock, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(0xFFFF0000, ((TextView) lock.findViewById(R.id.tv_time_1)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.lin_networkInfo).getVisibility());
        assertEquals(ResourceUtils.images_back[3], drawn(lock.findViewById(R.id.back_image)));

        ((TextView) lock.findViewById(R.id.tv_date)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(text(lock, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void batteryShowsLevelBandsAndChargingBesideA12HourClock() {
        ZipperLayout lock = preview();
        // Default settings give a 12-hour clock, so the suffix is a space followed by AM or PM.
        assertTrue(text(lock, R.id.tv_time_a).matches(" [AP]M"));
        // Pairs of level and expected icon: 12 and 13 bracket the lowest band edge, and 25, 50 and
        // 75 each already show the next band up.
        int[][] bands = {{12, R.drawable.battery_10}, {13, R.drawable.battery_25}, {25, R.drawable.battery_50},
                {50, R.drawable.battery_75}, {75, R.drawable.battery_100}};
        for (int[] band : bands) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", band[0])
                    .putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
            idle();
            assertEquals(band[0] + "%", text(lock, R.id.tv_battery_per));
            assertEquals(band[1], drawn(lock.findViewById(R.id.im_battery)));
        }
        // A charging status at level 60 shows the charging icon and text instead of a level band.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals("Charging", text(lock, R.id.tv_battery_stat));
        assertEquals(R.drawable.charging, drawn(lock.findViewById(R.id.im_battery)));
    }

    @Test
    public void networkShowsOperatorWhenSimReadyAndNoServiceWithout() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM makes the operator name and the network icon show.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperatorName("Carrier");
        ZipperLayout lock = preview();
        assertEquals("Carrier", text(lock, R.id.tv_network));
        assertEquals(R.drawable.network, drawn(lock.findViewById(R.id.im_network)));

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The connectivity broadcast makes the lock read the SIM state again; an absent SIM now
        // gives the no-service text and icon.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("No Service", text(lock, R.id.tv_network));
        assertEquals(R.drawable.no_network, drawn(lock.findViewById(R.id.im_network)));
    }

    @Test
    public void dragPastThresholdUnlocksAndStopsTheService() throws Exception {
        ServiceController<LockerService> locker = locker(new Intent(app, LockerService.class));
        ZipperLayout lock = (ZipperLayout) overlays().get(0);
        View zipper = lock.findViewById(R.id.imageViewZipper);
        // Reflection reaches the lock's SoundPool so its shadow can report which sound resource
        // was played.
        SoundPool sound = (SoundPool) field(field(lock, "ziLock"), "soundPool");

        // the release must reach 0.77 of 1280 with the pendant's 580: a 405 pixel drag is short
        drag(zipper, PENDANT_Y, PENDANT_Y + 405);
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.sound01));
        assertEquals(1, overlays().size());
        // A down at y 300 is above the pendant's 580..740, so even a 900 pixel drag does not
        // unlock.
        drag(zipper, 300, 1200);
        assertEquals(1, overlays().size());

        // 580 + 406 = 986 passes 985.6, so the overlay is removed and LockerService stops itself.
        drag(zipper, PENDANT_Y, PENDANT_Y + 406);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(locker.get()).isStoppedBySelf());
    }

    @Test
    public void dragMovesTheMaskAndShortReleaseSnapsBack() {
        ZipperLayout lock = preview();
        View zipper = lock.findViewById(R.id.imageViewZipper);
        ImageView front = lock.findViewById(R.id.imageViewBackground);
        // (360, 300) lies above the pendant, inside the area the mask opens while dragging.
        int closed = pixel(front, 360, 300);
        touch(zipper, MotionEvent.ACTION_DOWN, PENDANT_Y);
        touch(zipper, MotionEvent.ACTION_MOVE, PENDANT_Y + 200);
        assertEquals(0, pixel(front, 360, 300));
        touch(zipper, MotionEvent.ACTION_UP, PENDANT_Y + 200);
        assertEquals(closed, pixel(front, 360, 300));
        // Guards against a front image already transparent at that point, which would let the
        // checks above pass without any mask change.
        assertNotEquals(0, closed);

        // a cancelled gesture snaps back too
        touch(zipper, MotionEvent.ACTION_DOWN, PENDANT_Y);
        touch(zipper, MotionEvent.ACTION_MOVE, PENDANT_Y + 200);
        touch(zipper, MotionEvent.ACTION_CANCEL, PENDANT_Y + 200);
        assertEquals(closed, pixel(front, 360, 300));
    }

    @Test
    public void twoQuickVolumePressesUnlockOnlyWithQuickUnlockOn() throws Exception {
        ZipperLayout lock = preview();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // With quick unlock on, the volume key is consumed.
        assertTrue(lock.dispatchKeyEvent(volume));
        // Presses more than 1.1 s apart do not pair: the next press only starts a new pair, and
        // the one right after it unlocks.
        Thread.sleep(1100);
        lock.dispatchKeyEvent(volume);
        assertEquals(1, overlays().size());
        lock.dispatchKeyEvent(volume);
        assertTrue(overlays().isEmpty());

        // Turning emergency_exit off turns quick unlock off: the key is not consumed and two quick
        // presses leave the lock up.
        prefs().setEmergencyEnabled(false);
        lock = preview();
        assertFalse(lock.dispatchKeyEvent(volume));
        lock.dispatchKeyEvent(volume);
        assertEquals(1, overlays().size());
    }

    @Test
    public void screenOffShowsTheLockOrResetsARunningOneButNotInACall() throws Exception {
        ServiceController<PermanentService> permanent = permanent();
        // The keyguard lock is read by reflection; it is disabled while PermanentService runs and
        // enabled again once the service is destroyed.
        KeyguardManager.KeyguardLock keyguard = (KeyguardManager.KeyguardLock) field(permanent.get(), "mLock");
        assertFalse(shadowOf(keyguard).isEnabled());
        // Clearing the started-service record makes the next started service the one this
        // broadcast caused.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), started.getComponent().getClassName());
        locker(started);
        ZipperLayout lock = (ZipperLayout) overlays().get(0);

        // Reports LockerService as running, so the next screen-off finds it and resets the lock
        // instead of starting it again.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        ImageView front = lock.findViewById(R.id.imageViewBackground);
        int closed = pixel(front, 360, 300);
        View zipper = lock.findViewById(R.id.imageViewZipper);
        touch(zipper, MotionEvent.ACTION_DOWN, PENDANT_Y);
        touch(zipper, MotionEvent.ACTION_MOVE, PENDANT_Y + 200);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The reset closes the half-open mask left by the drag above.
        assertEquals(closed, pixel(front, 360, 300));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With a call off-hook and no LockerService running, screen-off starts nothing.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(app).clearStartedServices();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(null, shadowOf(app).getNextStartedService());
        permanent.destroy();
        assertTrue(shadowOf(keyguard).isEnabled());
    }

    @Test
    public void ringingCallHidesTheLockAndIdleShowsItAgainUntilTheServiceStops() {
        ServiceController<PermanentService> permanent = permanent();
        ZipperLayout lock = preview();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing hides the lock as GONE and idle shows it again while PermanentService runs;
        // after the service is destroyed, ringing no longer hides it.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(View.GONE, lock.getVisibility());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(View.VISIBLE, lock.getVisibility());

        permanent.destroy();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    public void bootStartsBothServicesAndTheLockShowsOnlyWhenEnabled() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot starts PermanentService first and LockerService second, read in that order from the
        // started-service record.
        assertEquals(PermanentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent lockIntent = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), lockIntent.getComponent().getClassName());
        locker(lockIntent);
        assertEquals(1, overlays().size());

        prefs().setLockEnabled(false);
        // With the lock disabled, a fresh LockerService adds no overlay (the count stays at the
        // earlier one) and stops itself.
        ServiceController<LockerService> off = locker(lockIntent);
        assertEquals(1, overlays().size());
        assertTrue(shadowOf(off.get()).isStoppedBySelf());
    }
}
