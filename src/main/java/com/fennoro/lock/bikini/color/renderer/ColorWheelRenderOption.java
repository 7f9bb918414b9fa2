package com.fennoro.lock.bikini.color.renderer;

import android.graphics.Canvas;

/**
 * Plain holder of drawing settings for a ColorWheelRenderer, passed to initWith and handed back by
 * getRenderOption. Fields are public and are not checked.
 */
public class ColorWheelRenderOption {
    /**
     Represents the Canvas that the color wheel will be drawn on top of
     */
    public Canvas targetCanvas;
    /**
     This is the max radius that the color wheel should be drawn in
     */
    public float maxRadius;
    /**
     This is the density of the wheel. It specifies the number of colors in the first circle.
     */
    public int density;
    /**
     Size of the circle
     */

    public float cSize;
    /**
     Lightness to use for the colors in the wheel
     */
    public float lightness;
    /**
     Alpha to use for the colors in the wheel
     */
    public float alpha;

    /**
     Stroke width. The width of the line that forms each color block
     */
    public float strokeWidth;
}
