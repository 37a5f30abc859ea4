/*
 * Receives the drawable id of the overlay the user tapped in the strip.
 */
package com.pelrario.zombieprank.utils;

public interface OnFilterSelectedListener {
    void applyFilter(int imageResId);
}
