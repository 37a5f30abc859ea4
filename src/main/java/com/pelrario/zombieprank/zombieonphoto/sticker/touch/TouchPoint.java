/*
 * A touch position in view pixels, as taken from the MotionEvent that hit a sticker.
 */
package com.pelrario.zombieprank.zombieonphoto.sticker.touch;

/**
 * Where a touch landed on the photo view.
 */
public class TouchPoint {

    public final float x;
    public final float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
