/*
 * Drives FirstActivity and a settings screen from a launcher start. The tests cover the lock
 * toggle with its service and broadcast, share, rate, more-apps and the ad counters behind them,
 * the exit question, the update check and the banners. Update answers come from a local HTTP
 * server whose port is written to http.proxyPort, the port the JVM uses for an HTTP proxy;
 * refuse() points that property at a closed port instead. Ad requests are checked by counting log
 * lines under the ad libraries' tags.
 */
package com.fennoro.lock.bikini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoro.lock.bikini.service.PermanentService;
import com.fennoro.lock.bikini.update.LandingLoadAsync;
import com.fennoro.lock.bikini.update.UpddateHandler;
import com.sun.net.httpserver.HttpServer;
import com.ucweb.union.ads.BannerAdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import updates.UpdateServer;

public class HomeScreenTest extends AppTest {
    /**
     * The address that the share text, the rate fallback and the update offer all point to.
     */
    private static final String STORE = "http://www.9apps.com/search/tag-Zipper+Lock-1/";
    /**
     * Log prefix written when an interstitial is requested; counting it measures how many were
     * asked for.
     */
    private static final String INTERSTITIAL = "interstitial loadAd pub=YOUR_UNION_PUB_ID_INTERSTITIAL";
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        // Puts the proxy port back to the update.port property, or to 8765 without it, so the next
        // test starts from the default.
        System.setProperty("http.proxyPort", System.getProperty("update.port", "8765"));
    }

    private void serve(boolean u, int v) throws Exception {
        // A running server's port is reused so that a restart in the middle of a test keeps the
        // same address; port 0 lets the system choose a port for the first server.
        int port = server != null ? server.getAddress().getPort() : 0;
        if (server != null) {
            // The old server stops before the new one binds, since both want the same port.
            server.stop(0);
        }
        server = UpdateServer.start(port, u, v);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void refuse() throws Exception {
        // The socket closes when the block ends, so nothing listens on that port and the app's
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void launcherOpensHomeInBaseLayoutWithLockOn() {
        FirstActivity home = launch();
        ImageView icon = home.findViewById(R.id.im_ziplock);
        View parent = icon;
        // The loop only ends at frame_content, so it shows the icon sits inside that layout;
        // otherwise the climb fails once the parents run out.
        while (parent.getId() != R.id.frame_content) {
            parent = (View) parent.getParent();
        }
        assertEquals(R.drawable.zip_closed, drawn(icon));
        // The lock is on by default, so launching starts PermanentService.
        assertEquals(PermanentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void storedLockOffShowsOpenZipAndStartsNothing() {
        // commit() writes at once, so the stored value is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("lock", false).commit();
        FirstActivity home = launch();
        assertEquals(R.drawable.zip_open, drawn(home.findViewById(R.id.im_ziplock)));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void enableTogglesFlagIconServiceAndTellsThisPackage() {
        FirstActivity home = launch();
        // Drops the services started during launch, so the checks below see only those from the
        // toggle.
        shadowOf(app).clearStartedServices();
        ImageView icon = home.findViewById(R.id.im_ziplock);
        icon.performClick();
        assertFalse(prefs().isLockEnabled());
        assertEquals(R.drawable.zip_open, drawn(icon));
        assertEquals(PermanentService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Lock Disabled", ShadowToast.getTextOfLatestToast());

        icon.performClick();
        assertTrue(prefs().isLockEnabled());
        assertEquals(R.drawable.zip_closed, drawn(icon));
        assertEquals(PermanentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Lock Enabled", ShadowToast.getTextOfLatestToast());
        // The latest broadcast is the enable notice, addressed to this package only.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.lock.ENABLE", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
    }

    @Test
    public void shareOpensChooserAndItsResultGoesToTheAdRules() {
        FirstActivity home = launch();
        home.onShare(null);
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        // The chooser is started for a result under request code 200.
        assertEquals(200, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Zipper Lock"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        ShadowLog.clear();
        // Even a cancelled share comes back as a result and asks for one interstitial.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, logged("UnionAds", INTERSTITIAL));
    }

    @Test
    public void rateOpensStoreSearchOrTheStoreAppWhenInstalled() {
        FirstActivity home = launch();
        home.onRate(null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getDataString());

        // Once a package by that name is installed, onRate switches from the web address to a
        // market link for this app, aimed at that package.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.mobile.indiapp";
        shadowOf(app.getPackageManager()).installPackage(store);
        home.onRate(null);
        view = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), view.getDataString());
        assertEquals("com.mobile.indiapp", view.getPackage());
    }

    @Test
    public void moreAppsShowsUnionInterstitialAndStartAppEverySecondCallWhenOn() {
        FirstActivity home = launch();
        ShadowLog.clear();
        // With the switch off, each call asks for an interstitial and the other network is never
        // tried.
        home.onMoreApps(null);
        home.onMoreApps(null);
        assertEquals(2, logged("UnionAds", INTERSTITIAL));
        assertEquals(0, logged("StartAppAd", "showAd"));

        MyApplication.enable = true;
        // The third call, with the switch on, still only requests the interstitial. The fourth is
        // the one that tries the other network, which makes 2 + 1 + 1 = 4 interstitials by the
        // end.
        home.onMoreApps(null);
        assertEquals(0, logged("StartAppAd", "showAd"));
        home.onMoreApps(null);
        // StartApp has no ad, so the Union interstitial is shown instead
        assertEquals(1, logged("StartAppAd", "showAd"));
        assertEquals(4, logged("UnionAds", INTERSTITIAL));
    }

    @Test
    public void okResultsShowAnAdOnTheSeventhThenCountAgain() {
        FirstActivity home = launch();
        ShadowLog.clear();
        // Six OK results under request code 101 ask for nothing.
        for (int i = 0; i < 6; i++) {
            home.onActivityResult(101, Activity.RESULT_OK, null);
        }
        assertEquals(0, logged("UnionAds", INTERSTITIAL));
        // The seventh asks for one interstitial and the eighth for none, so the count starts again
        // after an ad.
        home.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(1, logged("UnionAds", INTERSTITIAL));
        home.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals(1, logged("UnionAds", INTERSTITIAL));
    }

    @Test
    public void backAsksAndOnlyYesExits() {
        FirstActivity home = launch();
        home.onBackPressed();
        Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit from Lock Screen?", ((TextView) question.findViewById(R.id.txt_title)).getText().toString());
        // The negative button closes only the question, and the home screen stays open.
        question.findViewById(R.id.btn_neg).performClick();
        assertFalse(question.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // A second back press opens a new question, and its positive button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionOnServerOffersUpdateAndSetsStartAppSwitch() throws Exception {
        // The update check runs during launch, and with the synchronous executor its offer is
        // already showing when launch returns.
        serve(true, 2);
        launch();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("New version\n Update found", ((TextView) offer.findViewById(R.id.txt_title)).getText().toString());
        // The same answer also turns on MyApplication.enable.
        assertTrue(MyApplication.enable);
        offer.findViewById(R.id.btn_pos).performClick();
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void refusedOrBadAnswerFallsBackAndOffersNothing() throws Exception {
        // Nothing listens on the proxy port, so the fetch fails, no offer appears and the flag
        // stays false.
        refuse();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(LandingLoadAsync.updateAvailable);

        // With the port still refused and a stored answer that is not JSON, a forced check also
        // leaves the flag false.
        app.getSharedPreferences("update", 0).edit().putString("json", "not json").commit();
        UpddateHandler.checkUpdate(app, true, null);
        idle();
        assertFalse(LandingLoadAsync.updateAvailable);
    }

    @Test
    public void checkWithinFiveHoursKeepsStoredAnswerUnlessForced() throws Exception {
        serve(true, 2);
        // The first check takes serve(true, 2)'s answer and finds an update.
        UpddateHandler.checkUpdate(app, null);
        idle();
        assertTrue(LandingLoadAsync.updateAvailable);

        // a check that fetches nothing leaves the time of the last fetch as it was
        long fourHoursAgo = System.currentTimeMillis() - 4 * 60 * 60 * 1000;
        // Four hours is under the five-hour limit, so the next check keeps the stored answer even
        // though the server now answers serve(false, 1).
        app.getSharedPreferences("update", 0).edit().putLong("checkTime", fourHoursAgo).commit();
        serve(false, 1);
        UpddateHandler.checkUpdate(app, null);
        idle();
        assertTrue(LandingLoadAsync.updateAvailable);
        assertTrue(MyApplication.enable);
        assertEquals(fourHoursAgo, app.getSharedPreferences("update", 0).getLong("checkTime", 0));

        // Six hours is past the limit, so this check fetches the new answer and the flag turns
        // false.
        long sixHoursAgo = System.currentTimeMillis() - 6 * 60 * 60 * 1000;
        app.getSharedPreferences("update", 0).edit().putLong("checkTime", sixHoursAgo).commit();
        UpddateHandler.checkUpdate(app, null);
        idle();
        assertFalse(LandingLoadAsync.updateAvailable);

        // The call with true fetches even though the last fetch was moments ago.
        serve(true, 3);
        UpddateHandler.checkUpdate(app, true, null);
        idle();
        assertTrue(LandingLoadAsync.updateAvailable);
    }

    @Test
    public void eachScreenGetsOneBannerAndAFailedStartAppOneIsReplaced() {
        FirstActivity home = launch();
        // The home screen's lin_root holds exactly one banner, a BannerAdView, while the switch is
        // off.
        LinearLayout banners = home.findViewById(R.id.lin_root);
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof BannerAdView);

        MyApplication.enable = true;
        ShadowLog.clear();
        Activity second = Robolectric.buildActivity(SetttingsActivity.class).setup().get();
        // Runs queued main-looper work, so the other network's banner has already failed by the
        // checks below.
        idle();
        banners = second.findViewById(R.id.lin_root);
        assertEquals(1, logged("StartAppAd", "banner: no ad"));
        // One failure is logged and there is still a single child, a BannerAdView, so the failed
        // banner was replaced, not joined by a second.
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof BannerAdView);
    }
}
