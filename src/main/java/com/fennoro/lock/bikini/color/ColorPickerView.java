/*
 * Renders the colour wheel once into an off-screen bitmap the size of the view, then copies that
 * bitmap on each draw. The constructor fills the renderer's shared option object, and
 * onSizeChanged completes it, redraws the wheel and so refills the renderer's circle list. Touches
 * then search that list for the nearest circle, store its colour and pass it to the listener.
 */
package com.fennoro.lock.bikini.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennoro.lock.bikini.color.renderer.ColorWheelRenderOption;
import com.fennoro.lock.bikini.color.renderer.ColorWheelRenderer;
import com.fennoro.lock.bikini.color.renderer.SimpleColorWheelRenderer;

/**
 * Colour wheel; a touch picks the colour of the nearest circle.
 */
public class ColorPickerView extends View {
    private final ColorWheelRenderer renderer = new SimpleColorWheelRenderer();
    private Bitmap wheel;
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These values must be in place before onSizeChanged, which derives the circle size from
        // density.
        ColorWheelRenderOption option = renderer.getRenderOption();
        option.density = 10;
        option.lightness = 1;
        option.alpha = 1;
        option.strokeWidth = 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would make createBitmap throw, so the wheel stays null until the
        // view has a real size.
        if (w > 0 && h > 0) {
            wheel = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            ColorWheelRenderOption option = renderer.getRenderOption();
            option.targetCanvas = new Canvas(wheel);
            option.maxRadius = Math.min(w, h) / 2f;
            // For example, a 720x1280 view gives a maxRadius of 360, and with density 10 each
            // circle gets a size of 360 / 20 = 18.
            option.cSize = option.maxRadius / (2 * option.density);
            renderer.initWith(option);
            renderer.draw();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wheel != null) {
            canvas.drawBitmap(wheel, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first size change the list is empty, so nearest stays null and nothing is
        // picked. The strict < keeps the earliest circle when two are equally near.
        ColorCircle nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (ColorCircle circle : renderer.getColorCircleList()) {
            double dist = circle.sqDist(event.getX(), event.getY());
            if (dist < nearestDist) {
                nearest = circle;
                nearestDist = dist;
            }
        }
        if (nearest != null) {
            setSelectedColor(nearest.getColor());
        }
        // Consuming every event keeps move events arriving, so a drag reselects on each move and
        // the listener fires each time.
        return true;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
