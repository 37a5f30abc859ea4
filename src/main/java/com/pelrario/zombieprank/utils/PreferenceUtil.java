/*
 * Stores one int colour in its own preferences file, separate from the settings in DeviceUtils,
 * and returns Color.RED until a colour has been saved. saveBrushColor writes in the background
 * with apply.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.graphics.Color;

/**
 * Remembers the last brush colour picked on the zombie-on-photo screen.
 */
public class PreferenceUtil {

    private static final String PREFS = "zombie_prank_brush";
    private static final String KEY_BRUSH_COLOR = "brush_color";

    public static int getBrushColor(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_BRUSH_COLOR, Color.RED);
    }

    public static void saveBrushColor(Context context, int color) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_BRUSH_COLOR, color).apply();
    }
}
