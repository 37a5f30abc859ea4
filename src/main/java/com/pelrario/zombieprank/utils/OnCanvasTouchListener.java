/*
 * Single no-argument callback a photo view can raise for its owner.
 */
package com.pelrario.zombieprank.utils;

/**
 * Told of a touch on the photo away from any sticker.
 */
public interface OnCanvasTouchListener {
    void onCanvasTouched();
}
