package com.fennoro.lock.bikini.color.renderer;

import com.fennoro.lock.bikini.color.ColorCircle;

import java.util.List;

public interface ColorWheelRenderer {
    /**
     * Draws the color wheel
     */
    void draw ();

    /**
     * Returns a list of colors with positions of the current wheel
     */
    List<ColorCircle> getColorCircleList ();

    /**
     * Initialize the renderer given a correct option
     */
    void initWith (ColorWheelRenderOption opt);

    /**
     * Gives back the option the renderer was initialized with.
     */
    ColorWheelRenderOption getRenderOption();

    /**
     * Interface fields are implicitly public static final, so every renderer shares this value of
     * 0.025, that is 2.5 percent.
     */
    float GAP_PERCENTAGE = 0.025f;
}
