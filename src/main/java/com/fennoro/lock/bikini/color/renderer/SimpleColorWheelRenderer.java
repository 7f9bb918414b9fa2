/*
 * Draws the wheel as concentric rings of filled circles on the option's target canvas and records
 * each circle's centre and colour for hit tests. The option object is shared with the caller
 * through getRenderOption and initWith, so fields set there drive the next draw.
 */
package com.fennoro.lock.bikini.color.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fennoro.lock.bikini.color.ColorCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the wheel as rings of circles around the canvas centre: the hue follows the angle, the
 * saturation the distance from the centre.
 */
public class SimpleColorWheelRenderer implements ColorWheelRenderer {
    private ColorWheelRenderOption option = new ColorWheelRenderOption();
    private final List<ColorCircle> colorCircleList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];

    @Override
    public void draw() {
        // Clearing first keeps the list equal to what was last drawn when the view is resized and
        // draw runs again.
        colorCircleList.clear();
        Canvas canvas = option.targetCanvas;
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        float outer = option.maxRadius - option.cSize - option.maxRadius * GAP_PERCENTAGE;
        int rings = option.density;
        hsv[2] = option.lightness;
        for (int i = 0; i < rings; i++) {
            // Ring i sits at outer*i/(rings-1). With 10 rings, ring 0 is the centre and ring 9 the
            // outer edge, and the rings are outer/9 apart.
            float radius = outer * i / (rings - 1);
            // Ring i holds 6*i circles, and the centre ring holds one, so 10 rings give 1 +
            // 6*(1+…+9) = 271 circles.
            int count = Math.max(1, i * 6);
            for (int j = 0; j < count; j++) {
                double angle = 2 * Math.PI * j / count;
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY + (float) (radius * Math.sin(angle));
                // Hue is the angle in degrees and saturation is the ring's share of outer. For
                // example, ring 3 of 10 has saturation 1/3 and 18 circles 20 degrees apart, while
                // the brightness set above is the same for every circle.
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = radius / outer;
                // An alpha option of 1 becomes 255, fully opaque.
                int color = Color.HSVToColor((int) (option.alpha * 255), hsv);
                paint.setColor(color);
                canvas.drawCircle(x, y, option.cSize - option.strokeWidth, paint);
                colorCircleList.add(new ColorCircle(x, y, color));
            }
        }
    }

    @Override
    public List<ColorCircle> getColorCircleList() {
        return colorCircleList;
    }

    @Override
    public void initWith(ColorWheelRenderOption opt) {
        option = opt;
    }

    @Override
    public ColorWheelRenderOption getRenderOption() {
        return option;
    }
}
