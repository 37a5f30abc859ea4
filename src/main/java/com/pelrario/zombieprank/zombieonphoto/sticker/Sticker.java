/*
 * A bitmap placed by its top-left corner and drawn at its own pixel size with a stored alpha.
 * Drawing and hit-testing use the same rectangle, so what is drawn is what can be touched.
 */
package com.pelrario.zombieprank.zombieonphoto.sticker;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * An image placed on the photo at a position, drawn with its own alpha (0..255).
 */
public class Sticker {

    private final BitmapDrawable drawable;
    /**
     * Top-left corner in the coordinates of the canvas it is drawn on, (0,0) until setPosition is
     * called.
     */
    private int left, top;
    private int alphaValue = 255;
    private boolean selected, removable;

    public Sticker(Bitmap bitmap, Resources resources) {
        drawable = new BitmapDrawable(resources, bitmap);
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public boolean contains(float x, float y) {
        Bitmap bitmap = drawable.getBitmap();
        // Half-open rectangle taken from the bitmap size, ignoring transparent pixels: at left 100
        // with width 50, x = 149.5 hits and x = 150 misses.
        return x >= left && x < left + bitmap.getWidth() && y >= top && y < top + bitmap.getHeight();
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = drawable.getBitmap();
        // Bounds and alpha are set again on every draw, so a change of position or alpha shows on
        // the next draw.
        drawable.setBounds(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        drawable.setAlpha(alphaValue);
        drawable.draw(canvas);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isRemovable() {
        return removable;
    }

    public int getAlphaValue() {
        return alphaValue;
    }

    /**
     * Stored as given without clamping; draw passes it to the drawable, which takes 0..255.
     */
    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
    }
}
