/*
 * Stand-in for the drawing library's brush settings: the last brush, handed back to the next
 * ColorPicker so that it starts from it.
 */
package com.km.drawonphotolib.settings;

public class BrushSettings {

    private int color, size, hardness, opacity, flags;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
