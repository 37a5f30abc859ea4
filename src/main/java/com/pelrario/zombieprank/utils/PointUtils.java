/*
 * Gives the straight-line distance between two points using Math.hypot.
 */
package com.pelrario.zombieprank.utils;

import android.graphics.PointF;

public class PointUtils {

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }
}
