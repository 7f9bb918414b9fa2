package com.fennoro.lock.bikini.color;

/**
 * Listener class for a color change
 */
public interface OnColorSelectedListener {
    /**
     * A callback to be invoked when a color is selected
     * @param colorCode Color code of the selected color
     */
    void onColorSelected (int colorCode);
}
