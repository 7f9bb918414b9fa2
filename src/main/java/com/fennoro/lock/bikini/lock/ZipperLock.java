/*
 * Draws a zipper-style unlock screen and lets the user drag it open. `init` loads a mask, a
 * pendant image placed according to the chosen background, and the background itself. It composes
 * them into three screen-sized bitmaps shown in the background, zipper and pendant ImageViews, and
 * the background shows only where the mask is opaque. A touch listener on the zipper view moves
 * the mask and pendant down with the finger, optionally looping a sound. A long enough release
 * calls the layout's `exit`; a shorter one redraws the resting state. `init` must run before
 * `reset` or any touch, because it creates every canvas, paint and bitmap those use.
 */
package com.fennoro.lock.bikini.lock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fennoro.lock.bikini.R;
import com.fennoro.lock.bikini.pref.PreferenceFactory;
import com.fennoro.lock.bikini.utils.LoadBitmapTask;
import com.fennoro.lock.bikini.utils.ResourceUtils;

public class ZipperLock {
  private PreferenceFactory factory;
  private ZipperLayout mLayout;
  private Context mContext;
  private ImageView imageViewZipper;
  private ImageView imageViewBackground;
  private ImageView imageViewPendant;
  private Bitmap bitmapBackground;
  private Bitmap bitmapAlpha;
  private Bitmap bitmapPendant;
  private Canvas canvasBackground;
  private Canvas canvasPendant;
  private Paint mPaint;
  private Paint mPaintBackground;
  private Canvas canvas;
  private Bitmap resultBitmapZipper;
  private Bitmap resultBitmapBackground;
  private Bitmap resultBitmapPendant;
  private int startX;
  private int startY;
  private boolean isTouched = false;
  private int screenHeight;
  private int screenWidth;
  private int marginPendant;
  private SoundPool soundPool;
  private int mCurrentLoadedSound;
  private boolean isSound;
  /**
   * Pendant bounds in screen pixels, set by `getPendantMutableBitmapFromDrawable`. While it is
   * null, ACTION_DOWN falls back to testing the pixel under the finger in `resultBitmapPendant`.
   */
  private RectF rect = null;
  /**
   * Starting value only; `getPendantMutableBitmapFromDrawable` replaces it with
   * `ResourceUtils.pos_x` for the current background, in 720-wide grid pixels.
   */
  private int posX = 308;
  private float posXAlpha = 0;
  /**
   * Replaced by the scaled pendant top during `init`, before any touch reads it.
   */
  int offsety = 461;

  public ZipperLock(ZipperLayout layout, Context context, int iHiScreen, int iWiScreen, ImageView imageZipper,
      ImageView imageBackground, ImageView pendant, PreferenceFactory preferenceFactory) {
    mLayout = layout;
    mContext = context;
    imageViewZipper = imageZipper;
    imageViewBackground = imageBackground;
    imageViewPendant = pendant;
    screenHeight = iHiScreen;
    screenWidth = iWiScreen;
    factory = preferenceFactory;
    isSound = factory.isSound();
  }

  /**
   * Decodes the resource and scales it to the screen width and twice the screen height. It then
   * returns a mutable copy, so it can be drawn onto with any config.
   */
  private Bitmap getMutableBitmapFromDrawable(int id, Bitmap.Config config) {
    Bitmap b0 = BitmapFactory.decodeResource(mContext.getResources(), id);
    return LoadBitmapTask.resize(b0, screenWidth, screenHeight * 2).copy(config, true);
  }

  /**
   * Draws the pendant at its grid position on a 720x1280 bitmap, then scales the whole bitmap to
   * the screen, so the pendant keeps its relative place on any screen size. It also records the
   * pendant's screen bounds in `rect`; for example, posX 360 on a 1080-wide screen gives a left
   * edge of 540.
   */
  @SuppressLint("NewApi")
  private Bitmap getPendantMutableBitmapFromDrawable(int id, Bitmap.Config config) {
    int bgId = factory.getBgId();
    int posY = ResourceUtils.pos_y[bgId];
    posX = ResourceUtils.pos_x[bgId];

    // Pendant top in screen pixels, scaled from a 1280-high reference grid; for example posY 640
    // on a 1920-pixel-high screen gives 960. The ACTION_UP test also adds this to the drag
    // distance.
    offsety = (int) (posY * 1.0f / 1280 * screenHeight);

    Bitmap b0 = BitmapFactory.decodeResource(mContext.getResources(), id);
    Bitmap b1 = Bitmap.createBitmap(720, 1280, config);
    Canvas c = new Canvas(b1);
    c.drawBitmap(b0, posX, posY, null);
    Bitmap b = LoadBitmapTask.resize(b1, screenWidth, screenHeight).copy(config, true);
    // These locals shadow the `startX` and `startY` fields, which are left untouched here.
    int startX = (int) (1.0f * posX / 720 * screenWidth);
    int endX = (int) ((posX + 1.0f * b0.getWidth()) / 720 * screenWidth);
    int startY = offsety;
    int endY = startY + (int) (1.0f * b0.getHeight() / 1280 * screenHeight);
    rect = new RectF(startX, startY, endX, endY);
    // `b` comes from `Bitmap.copy`, which returns a new bitmap, so both intermediates can be
    // recycled without affecting the result.
    if (!b1.isRecycled()) {
      b1.recycle();
    }

    if (!b0.isRecycled()) {
      b0.recycle();
    }

    return b;
  }

  @SuppressLint("NewApi")
  void init() {
    if (isSound) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
      } else {
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
      }
      // `SoundPool.load` works asynchronously, so the returned id may not be playable right away.
      mCurrentLoadedSound = soundPool.load(mContext, R.raw.sound01, 0);
    }
    mPaint = new Paint();
    int iMaskResourceId = R.drawable.mask1;
    int iBgMaskResourceId = R.drawable.pendant;
    bitmapAlpha = getMutableBitmapFromDrawable(iMaskResourceId, Bitmap.Config.ARGB_8888);
    // This must run before the next line because it sets `posX`, and it also sets `offsety` and
    // `rect`.
    bitmapPendant = getPendantMutableBitmapFromDrawable(iBgMaskResourceId, Bitmap.Config.ARGB_8888);
    // Mask x offset relative to grid column 317, scaled to the screen. For example, posX 317 gives
    // 0, and posX 389 on a 1080-wide screen gives 72 / 720 * 1080 = 108.
    posXAlpha = (int) (1.0f * (posX - 317) / 720 * screenWidth);
    bitmapBackground =
        LoadBitmapTask.loadBitmapResource(mContext, factory.getBgId(), screenWidth, screenHeight);

    resultBitmapZipper = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

    int bgId = factory.getBgId();
    int posY = ResourceUtils.pos_y[bgId];
    // Vertical offset of the zipper relative to row 464 of the reference grid. With posY 464 it
    // is 0, and a smaller posY gives a negative value.
    int zipperPos = (int) (1.0f * (posY - 464) / 1280 * screenHeight);

    canvas = new Canvas(resultBitmapZipper);
    // The resting mask is drawn at y = -marginPendant, which equals `zipperPos`. For example, posY
    // 400 on a 1920-high screen gives -64 / 1280 * 1920 = -96, so marginPendant is 96.
    marginPendant = zipperPos * -1;

    resultBitmapBackground =
        Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
    canvasBackground = new Canvas(resultBitmapBackground);

    mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaintBackground.reset();
    mPaintBackground.setFilterBitmap(false);
    // With SRC_IN, the background keeps only the pixels where the mask drawn just before is
    // opaque. The mask must therefore be drawn first, on a cleared canvas.
    mPaintBackground.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvasBackground.drawBitmap(bitmapAlpha, posXAlpha, -marginPendant, mPaint);
    canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
    imageViewBackground.setImageBitmap(resultBitmapBackground);

    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvas.drawBitmap(bitmapPendant, 0, 0, mPaint);
    imageViewZipper.setImageBitmap(resultBitmapZipper);

    resultBitmapPendant = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
    canvasPendant = new Canvas(resultBitmapPendant);

    // The listener is attached last, so touches only arrive once every bitmap and canvas exists.
    imageViewZipper.setOnTouchListener(new ZipperOnTouchListener());
  }

  /**
   * Restores the resting state on all three views. Unlike `init`, it also draws the pendant into
   * the pendant bitmap.
   */
  void reset() {
    canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvasBackground.drawBitmap(bitmapAlpha, posXAlpha, -marginPendant, mPaint);
    canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
    imageViewBackground.setImageBitmap(resultBitmapBackground);

    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvasPendant.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    canvasPendant.drawBitmap(bitmapPendant, 0, 0, mPaint);
    canvas.drawBitmap(bitmapPendant, 0, 0, mPaint);
    imageViewZipper.setImageBitmap(resultBitmapZipper);

    imageViewPendant.setImageBitmap(resultBitmapPendant);
  }

  /** asks the layout to leave the lock screen */
  private void unlockZipper() {
    mLayout.exit();
  }

  private class ZipperOnTouchListener implements View.OnTouchListener {
    /**
     * Latest event coordinates, kept so ACTION_UP judges the distance from where the finger was
     * lifted.
     */
    int x, y;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      x = (int) event.getX();
      y = (int) event.getY();
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          startX = x;
          startY = y;
          // Only a press that starts on the pendant enables dragging and sound.
          isTouched = rect != null ? rect.contains(startX, startY) : resultBitmapPendant.getPixel(x, y) != Color.TRANSPARENT;
          if (isSound && isTouched) {
            // A loop count of -1 repeats the sound until autoPause on release or cancel. The pool
            // allows one stream, so repeated presses do not stack sounds.
            soundPool.play(mCurrentLoadedSound, 1.0f, 1.0f, 0, -1, 0.99f);
          }
          break;
        case MotionEvent.ACTION_MOVE:
          // Only downward drags of more than 5 pixels redraw; upward moves and small jitters are
          // ignored.
          if ((y - startY) > 5 && isTouched) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // For a 300-pixel drag with marginPendant 96, the mask is drawn at 204, which is its
            // resting -96 plus 300, and the pendant at 300. Both move exactly with the finger.
            int top = y - startY - marginPendant;

            canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasBackground.drawBitmap(bitmapAlpha, posXAlpha, top, mPaint);
            canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
            imageViewBackground.setImageBitmap(resultBitmapBackground);

            canvasPendant.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasPendant.drawBitmap(bitmapPendant, 0, top + marginPendant, mPaint);

            imageViewZipper.setImageBitmap(resultBitmapZipper);

            imageViewPendant.setImageBitmap(resultBitmapPendant);
          }
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          if (isSound) {
            soundPool.autoPause();
          }
          // Unlock needs the finger's travel plus the pendant's starting height to reach 0.77 of
          // the screen height. On a 1920-pixel screen that is about 1478 pixels, so a pendant
          // placed lower needs a shorter drag. A cancelled gesture always snaps back.
          if (event.getAction() == MotionEvent.ACTION_UP
              && ((y + offsety) - startY) >= 0.77 * screenHeight && isTouched) {
            unlockZipper();
          } else {
            // reset
            canvasBackground.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasBackground.drawBitmap(bitmapAlpha, posXAlpha, -marginPendant, mPaint);
            canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
            imageViewBackground.setImageBitmap(resultBitmapBackground);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasPendant.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvasPendant.drawBitmap(bitmapPendant, 0, 0, mPaint);
            imageViewZipper.setImageBitmap(resultBitmapZipper);

            imageViewPendant.setImageBitmap(resultBitmapPendant);
          }
          // isTouched is cleared after every release or cancel so a later move without a fresh
          // ACTION_DOWN on the pendant cannot drag it.
          isTouched = false;
          break;
        default:
          break;
      }
      // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view after
      // ACTION_DOWN.
      return true;
    }
  }
}
