/*
 * Stand-in for the drawing library's brush: the colour, size, hardness, opacity and flags that
 * strokes are drawn with.
 */
package com.km.drawonphotolib.brush;

public class Brush {

    private final int color, size, opacity, flags;
    private final float hardness;

    public Brush(int color, int size, float hardness, int opacity, int flags) {
        this.color = color;
        this.size = size;
        this.hardness = hardness;
        this.opacity = opacity;
        this.flags = flags;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public float getHardness() {
        return hardness;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getFlags() {
        return flags;
    }
}
