/*
 * Drives SetttingsActivity, opened from FirstActivity's settings action, and checks each row
 * against default SharedPreferences. Rows are looked up by fixed numeric view ids, and a switch
 * row's icon sits at the row id plus 100 with its state as a Boolean tag. Each click is checked
 * through the stored value, tag and icon, the latest toast or dialog, the activity started, or the
 * exit animation. A fresh activity built afterwards shows that the values persist.
 */
package com.fennoro.lock.bikini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingsTest extends AppTest {

    private SetttingsActivity open() {
        FirstActivity home = launch();
        home.onSettings(null);
        // The intent the home activity started for result is reused, so whatever extras it adds
        // reach the settings screen.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SetttingsActivity.class, intent).setup().get();
    }

    private SharedPreferences stored() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens the date sheet and taps its item at the given index. */
    private static void pickDate(SetttingsActivity settings, int index) {
        // Row 12 opens the date sheet; the latest dialog is that sheet, and index must be below
        // its item count.
        settings.findViewById(12).performClick();
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(index).performClick();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void switchRowsFlipStoredValueTagAndIconAndReopenStored() {
        // rows and keys are parallel: each switch row id is paired with the preference key it
        // writes.
        int[] rows = {3, 7, 15, 11, 16, 18};
        String[] keys = {"emergency_exit", "sound", "show_time", "format", "show_network", "key_battery"};
        SetttingsActivity settings = open();
        for (int i = 0; i < rows.length; i++) {
            ImageView icon = settings.findViewById(rows[i] + 100);
            // The expected value is the opposite of the current tag, so the check holds whatever
            // each default is.
            boolean now = !(Boolean) icon.getTag();
            settings.findViewById(rows[i]).performClick();
            // The default passed is the opposite of the expected value, so a key that was never
            // written fails.
            assertEquals(keys[i], now, stored().getBoolean(keys[i], !now));
            assertEquals(now, icon.getTag());
            assertEquals(now ? R.drawable.on_switch : R.drawable.off_switch, drawn(icon));
        }
        assertEquals("Zip Sound Disabled", text(settings.findViewById(7).findViewById(R.id.subtitle)));

        // Built with no intent, this fresh activity must read every switch state back from
        // storage.
        SetttingsActivity again = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            ImageView icon = again.findViewById(rows[i] + 100);
            assertEquals(stored().getBoolean(keys[i], false), icon.getTag());
        }
        assertEquals("Zip Sound Disabled", text(again.findViewById(7).findViewById(R.id.subtitle)));
    }

    @Test
    public void quickUnlockAndSoundTellTheirStateInAToast() {
        SetttingsActivity settings = open();
        // Row 3 is quick unlock; one click from its starting state reports it disabled.
        settings.findViewById(3).performClick();
        assertEquals("Quick Unlock Disabled", ShadowToast.getTextOfLatestToast());
        // Two sound clicks return to the starting state, and the toast and subtitle both say
        // enabled.
        settings.findViewById(7).performClick();
        settings.findViewById(7).performClick();
        assertEquals("Zip Sound Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals("Zip Sound Enabled", text(settings.findViewById(7).findViewById(R.id.subtitle)));
    }

    @Test
    public void disableSystemLockOpensSecuritySettings() {
        SetttingsActivity settings = open();
        // Row 4 launches the system security settings by action and toasts the disable-lock
        // summary.
        settings.findViewById(4).performClick();
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.disable_lock_screen_summary), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateFormatSheetStoresThePickAndTheLockUsesIt() {
        SetttingsActivity settings = open();
        String[] patterns = app.getResources().getStringArray(R.array.dateValue);
        settings.findViewById(12).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout items = sheet.findViewById(R.id.lLayout_content);
        // There is one item per pattern in the dateValue array, in the same order.
        assertEquals(patterns.length, items.getChildCount());
        for (int i = 0; i < patterns.length; i++) {
            TextView item = (TextView) items.getChildAt(i);
            // Each item shows today's date formatted with its pattern in the default locale.
            assertEquals(new SimpleDateFormat(patterns[i], Locale.getDefault()).format(new Date()), text(item));
            // Only the EEEE, MMMM dd item uses 0xFFFD4A2E; all others use 0xFF037BFF.
            assertEquals(patterns[i].equals("EEEE, MMMM dd") ? 0xFFFD4A2E : 0xFF037BFF, item.getCurrentTextColor());
        }
        // Cancel dismisses the sheet and writes no dateFormat key.
        sheet.findViewById(R.id.txt_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(stored().contains("dateFormat"));

        // Picking the last item and then the first shows that each pick replaces the stored
        // pattern.
        pickDate(settings, patterns.length - 1);
        assertEquals(patterns[patterns.length - 1], stored().getString("dateFormat", null));
        pickDate(settings, 0);
        assertEquals(patterns[0], stored().getString("dateFormat", null));

        pickDate(settings, 3);
        // The pattern at index 3 renders in the lock preview as two digits, two digits and a
        // four-digit year, separated by slashes.
        assertTrue(text(preview().findViewById(R.id.tv_date)).matches("\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void colourRowsPickTheNearestWheelColourAndStoreItForThatRowOnly() {
        int[] rows = {13, 14, 17, 19};
        String[] keys = {"timeTextColor", "dateTextColor", "network_color", "battery_color"};
        String[] titles = {"Time Color", "Date Color", "Network Color", "Battery Color"};
        SetttingsActivity settings = open();
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
            View wheel = dialog.findViewById(R.id.color_picker);
            View preview = dialog.findViewById(R.id.color_priview);
            assertEquals(0xFFFFFFFF, ((ColorDrawable) preview.getBackground()).getColor());
            // near the rim at angle 0 the wheel is pure red
            float x = wheel.getWidth() / 2f + wheel.getWidth() * 0.45f, y = wheel.getHeight() / 2f + 3;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertEquals(0xFFFF0000, ((ColorDrawable) preview.getBackground()).getColor());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            for (int k = 0; k < keys.length; k++) {
                // After row i is confirmed, keys 0..i hold red and later keys are still absent.
                // The -1 default equals 0xFFFFFFFF, so an absent key and stored white read the
                // same.
                assertEquals(keys[k], k <= i ? 0xFFFF0000 : -1, stored().getInt(keys[k], -1));
            }
        }
        settings.findViewById(13).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = dialog.findViewById(R.id.color_picker);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0));
        // Cancel discards the centre pick, so the stored time colour stays red.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0xFFFF0000, stored().getInt("timeTextColor", -1));
    }

    @Test
    public void moreAppsShowsAnAdAndShareOpensTheChooser() {
        SetttingsActivity settings = open();
        // Clearing the log first makes logged() count only lines from this click.
        ShadowLog.clear();
        settings.findViewById(54).performClick();
        // Row 54 requests one interstitial, logged once under the UnionAds tag.
        assertEquals(1, logged("UnionAds", "interstitial loadAd"));
        settings.findViewById(52).performClick();
        // Row 52 starts an activity for result with request code 200.
        assertEquals(200, shadowOf(settings).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backButtonAndKeyReturnWithTheSlide() {
        SetttingsActivity settings = open();
        settings.onBack(null);
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.start_bottom_out, shadowOf(settings).getPendingTransitionExitAnimationResourceId());

        settings = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
        // Both down and up are sent because the platform's back handling completes on key up.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        assertEquals(R.anim.start_bottom_out, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
    }
}
