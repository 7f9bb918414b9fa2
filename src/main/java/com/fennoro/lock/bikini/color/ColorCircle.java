package com.fennoro.lock.bikini.color;

/**
 * One colour of the wheel and the point where it is drawn.
 */
public class ColorCircle {
    private final float x, y;
    private final int color;

    public ColorCircle(float x, float y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    /**
     * Squared distance, enough for finding the nearest circle without a square root.
     */
    public double sqDist(float x, float y) {
        double dx = this.x - x;
        double dy = this.y - y;
        return dx * dx + dy * dy;
    }

    public int getColor() {
        return color;
    }
}
