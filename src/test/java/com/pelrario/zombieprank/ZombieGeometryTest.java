/*
 * Pins down the pure geometry in ZombieGeometry: the screen-angle convention, how fast a sprite
 * placed off-screen must move to cross the view, and how sprites that have left the viewport are
 * pruned. It runs under Robolectric because every call takes or returns android.graphics types
 * such as PointF and RectF. Each test builds its inputs inline, so no state is shared between
 * them.
 */
package com.pelrario.zombieprank;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZombieGeometryTest {

    @Test
    public void anglesAreClockwiseFromTheRightAndRotationIsOffsetBy180() {
        // Angles are measured clockwise because screen y grows downward, so (0,1) gives 90. A
        // vector pointing right gives 360 rather than 0.
        assertEquals(360, ZombieGeometry.angleDegrees(new PointF(1, 0)), 1e-6);
        assertEquals(90, ZombieGeometry.angleDegrees(new PointF(0, 1)), 1e-6);
        assertEquals(270, ZombieGeometry.angleDegrees(new PointF(0, -1)), 1e-6);
        // toRotation is the angle minus 180: 360 - 180 = 180 and 90 - 180 = -90.
        assertEquals(180, ZombieGeometry.toRotation(new PointF(1, 0)), 1e-4);
        assertEquals(-90, ZombieGeometry.toRotation(new PointF(0, 1)), 1e-4);
    }

    @Test
    public void zombiesFromTheLeftAndTheRightCrossAtTheSameSpeed() {
        RectF bounds = new RectF(0, 0, 400, 200);
        RectF fromLeft = ZombieGeometry.placeOffscreen(new RectF(0, 0, 40, 60), 2, bounds);
        RectF fromRight = ZombieGeometry.placeOffscreen(new RectF(0, 0, 40, 60), 3, bounds);
        float leftStep = ZombieGeometry.randomVelocity(2, 3, fromLeft, bounds).x;
        float rightStep = ZombieGeometry.randomVelocity(3, 3, fromRight, bounds).x;
        // Speed 3 is scaled by (400 + 40 + 20) / 400 = 1.15, so the step is 3.45 per frame. The
        // 400 is the bounds width and the 40 is the sprite width.
        assertEquals(3 * (400 + 40 + 20) / 400f, leftStep, 1e-4);
        // A sprite entering from the right has the same speed with the opposite sign.
        assertEquals(-leftStep, rightStep, 1e-4);
    }

    @Test
    public void onlyTheFirstSpriteOutsideTheViewportIsRemoved() {
        RectF viewport = new RectF(0, 0, 400, 200);
        List<Rect> frames = Collections.singletonList(new Rect(0, 0, 40, 60));
        List<ZombieSprite> sprites = new ArrayList<>();
        // The first place is inside the 400x200 viewport. The second starts at x 500, right of it.
        // The third spans x -200 to -160, wholly left of it.
        float[][] places = {{10, 10}, {500, 10}, {-200, 10}};
        for (float[] place : places) {
            ZombieSprite sprite = new ZombieSprite(frames, 400, 200, 0, 2);
            sprite.getSpriteRect().offsetTo(place[0], place[1]);
            sprites.add(sprite);
        }
        ZombieSprite inside = sprites.get(0), secondOutside = sprites.get(2);

        // Each call removes at most one sprite, the first outside one in list order, and returns
        // true. The third call finds none left outside and returns false.
        assertTrue(ZombieGeometry.removeOutsideSprite(viewport, sprites));
        assertEquals(List.of(inside, secondOutside), sprites);
        assertTrue(ZombieGeometry.removeOutsideSprite(viewport, sprites));
        assertFalse(ZombieGeometry.removeOutsideSprite(viewport, sprites));
        assertEquals(List.of(inside), sprites);
    }
}
