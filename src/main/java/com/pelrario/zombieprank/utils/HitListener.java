/*
 * Single no-argument callback; SpriteAnimator invokes it on whichever thread calls draw.
 */
package com.pelrario.zombieprank.utils;

/**
 * Told when the roar animation shows its last frame.
 */
public interface HitListener {
    void onHit();
}
