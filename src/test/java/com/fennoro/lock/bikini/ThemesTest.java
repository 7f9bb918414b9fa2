/*
 * Follows a wallpaper choice from FirstActivity through WallpaperGridActivity and the
 * WallpaperActivity pager into the stored bg preference and the lock preview. Activities are built
 * one by one from the intents each one started for result, and results are delivered back by hand
 * with receiveResult. Picasso loads the full wallpaper on its own threads, so awaitPicasso
 * alternates real sleeps with main-looper idling until a condition holds.
 */
package com.fennoro.lock.bikini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennoro.lock.bikini.lock.ZipperLayout;
import com.fennoro.lock.bikini.utils.ResourceUtils;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ThemesTest extends AppTest {

    private static ShadowActivity.IntentForResult tap(WallpaperGridActivity grid, int index) {
        GridView thumbs = grid.findViewById(R.id.grid_wall);
        // The index is passed as both position and id; the grid child at that index must already
        // be laid out.
        thumbs.performItemClick(thumbs.getChildAt(index), index, index);
        return shadowOf(grid).getNextStartedActivityForResult();
    }

    private WallpaperActivity pager(int index) {
        WallpaperGridActivity grid = Robolectric.buildActivity(WallpaperGridActivity.class).setup().get();
        // A fresh grid is built each time, so the pager receives the index extra from a real tap.
        return Robolectric.buildActivity(WallpaperActivity.class, tap(grid, index).intent).setup().get();
    }

    private static ImageView currentImage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Child order does not tell which page is shown; the page whose left edge equals the
            // pager's scroll offset is the one on screen.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.image);
            }
        }
        throw new AssertionError("no current page");
    }

    /** Waits for Picasso's background work and its delivery on the main thread. */
    private static void awaitPicasso(java.util.function.BooleanSupplier done) throws Exception {
        // Runs at most 100 rounds of a 20 ms real sleep, which lets Picasso's threads work, each
        // followed by advancing the main looper 250 ms so its delivery runs.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        // Fails if the condition never held within those rounds.
        assertTrue(done.getAsBoolean());
    }

    private int colour(int drawable) {
        // Takes the top-left pixel of the decoded resource, to compare against bitmaps that
        // Picasso or the lock produce.
        return BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void gridTapAndDoneStoreTheWallpaperAndTheResultReachesHome() {
        FirstActivity home = launch();
        home.onThemes(null);
        ShadowActivity.IntentForResult toGrid = shadowOf(home).getNextStartedActivityForResult();
        // Home starts the grid for result with request code 103.
        assertEquals(103, toGrid.requestCode);
        WallpaperGridActivity grid = Robolectric.buildActivity(WallpaperGridActivity.class, toGrid.intent).setup().get();
        GridView thumbs = grid.findViewById(R.id.grid_wall);
        assertEquals(12, thumbs.getAdapter().getCount());
        assertEquals(ResourceUtils.images_thumbs[2], drawn((ImageView) thumbs.getChildAt(2)));

        ShadowActivity.IntentForResult toPager = tap(grid, 4);
        assertEquals(4, toPager.intent.getIntExtra("index", -1));
        WallpaperActivity pager = Robolectric.buildActivity(WallpaperActivity.class, toPager.intent).setup().get();
        assertEquals(4, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        // onDone stores the shown index, toasts success and sets RESULT_OK.
        pager.onDone(null);
        assertEquals(4, prefs().getBgId());
        assertEquals(app.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        // An OK from the pager makes the grid finish with OK too.
        shadowOf(grid).receiveResult(toPager.intent, Activity.RESULT_OK, null);
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // bg is written directly with a new value; after home gets its result, the store still
        // reads 5.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("bg", 5).commit();
        shadowOf(home).receiveResult(toGrid.intent, Activity.RESULT_OK, null);
        assertEquals(5, prefs().getBgId());
    }

    @Test
    public void backWithoutDoneChangesNothing() {
        prefs().setBgId(2);
        WallpaperGridActivity grid = Robolectric.buildActivity(WallpaperGridActivity.class).setup().get();
        ShadowActivity.IntentForResult toPager = tap(grid, 6);
        WallpaperActivity pager = Robolectric.buildActivity(WallpaperActivity.class, toPager.intent).setup().get();
        pager.onBack(null);
        assertTrue(pager.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pager).getResultCode());
        // A cancelled pager leaves the grid open; only the grid's own back finishes it with
        // RESULT_CANCELED, and bg stays 2.
        shadowOf(grid).receiveResult(toPager.intent, Activity.RESULT_CANCELED, null);
        assertFalse(grid.isFinishing());
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(grid).getResultCode());
        assertEquals(2, prefs().getBgId());
    }

    @Test
    public void pagerOpensAtStoredWallpaperAndWrapsAtBothEnds() {
        prefs().setBgId(7);
        // Built without an intent, the pager opens at the stored wallpaper.
        WallpaperActivity pager = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        ViewPager pages = pager.findViewById(R.id.pager);
        assertEquals(7, pages.getCurrentItem());
        pages.setCurrentItem(0);
        // Left from the first page wraps to the last (11 of 12 pages); right from 11 wraps to 0.
        pager.onLeft(null);
        assertEquals(11, pages.getCurrentItem());
        pager.onRight(null);
        assertEquals(0, pages.getCurrentItem());
        pager.onRight(null);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void pageShowsThumbnailThenFullWallpaperAndShiftsItsImageWhileScrolling() throws Exception {
        ViewPager pages = pager(3).findViewById(R.id.pager);
        ImageView image = currentImage(pages);
        // The thumbnail shows first while Picasso loads the full image.
        assertEquals(ResourceUtils.images_thumbs[3], drawn(image));
        awaitPicasso(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 72);
        assertEquals(colour(ResourceUtils.images_front[3]), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        pages.beginFakeDrag();
        // Dragging 100 pixels left shifts the image 50 pixels right, half the scroll, within 1
        // pixel.
        pages.fakeDragBy(-100);
        assertEquals(50, image.getTranslationX(), 1);
    }

    @Test
    public void lowMemoryClearsPicassoCache() throws Exception {
        WallpaperActivity pager = pager(0);
        Picasso picasso = Picasso.with(app);
        // fetch() loads into Picasso's cache with no target; onLowMemory must then empty that
        // cache.
        picasso.load(R.drawable.thumb_1).fetch();
        awaitPicasso(() -> picasso.getSnapshot().size > 0);
        pager.onLowMemory();
        assertEquals(0, picasso.getSnapshot().size);
    }

    @Test
    public void lockDrawsTheChosenWallpaperAndPendant() {
        pager(1).onDone(null);
        ZipperLayout lock = preview();
        assertEquals(ResourceUtils.images_back[1], drawn(lock.findViewById(R.id.back_image)));
        ImageView front = lock.findViewById(R.id.imageViewBackground);
        // The front image's pixel at (360, 900) matches the chosen front wallpaper's colour.
        assertEquals(colour(ResourceUtils.images_front[1]), ((BitmapDrawable) front.getDrawable()).getBitmap().getPixel(360, 900));
        ImageView zipper = lock.findViewById(R.id.imageViewZipper);
        // pos_x and pos_y place the pendant for wallpaper 1; the test reads them as its left and
        // top edges, and +50 aims at its middle column.
        int x = ResourceUtils.pos_x[1] + 50, y = ResourceUtils.pos_y[1];
        // 80 pixels below that top edge the pendant is amber 0xFFFFC107; 10 pixels above it the
        // zipper bitmap is transparent.
        assertEquals(0xFFFFC107, ((BitmapDrawable) zipper.getDrawable()).getBitmap().getPixel(x, y + 80));
        assertEquals(0, ((BitmapDrawable) zipper.getDrawable()).getBitmap().getPixel(x, y - 10));
    }
}
