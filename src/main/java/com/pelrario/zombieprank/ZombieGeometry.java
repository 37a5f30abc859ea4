package com.pelrario.zombieprank;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;
import java.util.Random;

public class ZombieGeometry {

    /**
     * Side codes shared with ZombieSprite.side and the engine direction; 0 (TOP) is the default.
     */
    private static final int TOP = 0;
    private static final int BOTTOM = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;

    /**
     * These shared static scratch objects mean removeOutsideSprite must not run on two threads at
     * once.
     */
    private static Matrix scratchMatrix = new Matrix();
    private static RectF scratchRect = new RectF();

    /**
     * This method is used to generate the rotation to be applied to Zombie
     * based on flow vector value
     */
    public static float toRotation(PointF flowVector) {
        // The factor of 100 does not change the angle, since atan2 depends only on the ratio of
        // the components.
        double x = flowVector.x;
        double y = flowVector.y;

        //Scale the directional vector components by 100
        PointF directionVector = new PointF((float) (x * 100), (float) (y * 100));

        //Angulate the direction then offset it by 180 degrees
        float rotation = (float) angleDegrees(directionVector);

        // Example: (1,0) gives 360 - 180 = 180; (0,1), pointing down the screen, gives 90 - 180 =
        // -90.
        return rotation - 180;
    }

    /**
     * This method generates the per-frame velocity that moves a new Zombie sprite
     * from its side towards a random point across the bounds.
     */

    public static PointF randomVelocity(int side, float speed, RectF spriteRect, RectF bounds) {
        // The result is a per-frame step that reaches the target in (bounds extent / speed)
        // frames. Example: height 1200, speed 3 gives steps over 400 frames.
        PointF velocity = new PointF();
        float targetX = 0;
        float targetY = 0;
        Random r = new Random();

        switch (side) {
            case TOP: {
                // The target x is picked in the half opposite the sprite's centre, so it crosses
                // the screen. Bounds must be at least 2 px wide or high, since Random.nextInt
                // needs a positive bound.
                if (spriteRect.centerX() > bounds.centerX()) {
                    targetX = r.nextInt((int) bounds.centerX());
                } else {
                    targetX = bounds.centerX() + r.nextInt((int) bounds.centerX());
                }
                targetY = bounds.height() + spriteRect.height();

                //Normalize velocity
                velocity.x = (targetX - spriteRect.centerX()) / (bounds.height() / speed);
                // The y step is measured from the sprite's bottom edge, not its centre.
                velocity.y = (targetY - spriteRect.bottom) / (bounds.height() / speed);
                break;
            }
            case BOTTOM: {

                if (spriteRect.centerX() > bounds.centerX()) {
                    targetX = r.nextInt((int) bounds.centerX());
                } else {
                    targetX = bounds.centerX() + r.nextInt((int) bounds.centerX());
                }
                targetY = -spriteRect.height();

                //Normalize velocity
                velocity.x = (targetX - spriteRect.centerX()) / (bounds.height() / speed);
                velocity.y = (targetY - spriteRect.bottom) / (bounds.height() / speed);
                break;
            }
            case LEFT: {
                targetX = bounds.width() + spriteRect.width();
                if (spriteRect.centerY() > bounds.centerY()) {
                    targetY = r.nextInt((int) bounds.centerY());
                } else {
                    targetY = bounds.centerY() + r.nextInt((int) bounds.centerY());
                }
                //Normalize velocity
                velocity.x = (targetX - spriteRect.centerX()) / (bounds.width() / speed);
                velocity.y = (targetY - spriteRect.bottom) / (bounds.width() / speed);
                break;
            }
            case RIGHT: {
                targetX = -spriteRect.width();

                if (spriteRect.centerY() > bounds.centerY()) {
                    targetY = r.nextInt((int) bounds.centerY());
                } else {
                    targetY = bounds.centerY() + r.nextInt((int) bounds.centerY());
                }
                //Normalize velocity
                velocity.x = (targetX - spriteRect.centerX()) / (bounds.width() / speed);
                velocity.y = (targetY - spriteRect.bottom) / (bounds.width() / speed);
                break;
            }
        }
        return velocity;
    }

    /**
     * This method places the specified {@link RectF sprite
     * rect} offscreen at the given side of the screen.
     *
     * @return the {@link RectF sprite rect} placed offscreen
     */
    public static RectF placeOffscreen(RectF rect, int side, RectF bounds) {

        // The given rect is moved in place and returned; no copy is made. Its centres are read
        // before the move.
        RectF newRect = rect;
        Random r = new Random();
        int x, y;

        x = r.nextInt((int) bounds.width());
        y = r.nextInt((int) bounds.height());

        switch (side) {
            case TOP:

                newRect.offsetTo(x - rect.centerX(), -(rect.centerX() + rect.centerY()));

                break;
            case BOTTOM:

                newRect.offsetTo(x - rect.centerX(), bounds.height() + (rect.centerX() - rect.centerY()));

                break;
            case LEFT:
                newRect.offsetTo(-rect.width(), y - rect.centerY());

                break;
            case RIGHT:
                newRect.offsetTo(bounds.width(), y - rect.centerY());

                break;
        }

        return newRect;
    }

    public static boolean removeOutsideSprite(RectF viewport, List<ZombieSprite> sprites) {
        boolean needsNewSprite = false;

        //Remove the first sprite that is outside the visual boundary
        for (int i = 0; i < sprites.size(); i++) {

            //One matrix and one rect are reused every loop
            scratchMatrix.reset();
            // Rotating about the sprite's centre gives the on-screen box of the rotated sprite,
            // matching the rotation in ZombieSprite.draw.
            scratchMatrix.postRotate(sprites.get(i).getRotation(), sprites.get(i).getSpriteRect().centerX(),
                    sprites.get(i).getSpriteRect().centerY());
            scratchMatrix.mapRect(scratchRect, sprites.get(i).getSpriteRect());
            if (!scratchRect.intersects(viewport.left, viewport.top, viewport.right, viewport.bottom)) {
                //It isn't in the viewport area anymore
                sprites.remove(i);

                needsNewSprite = true;
                // Only the first sprite found outside is removed, at most one per call.
                break;
            }
        }
        return needsNewSprite;
    }

    public static double angleDegrees(PointF vector) {
        double x = vector.x;
        // The y axis is flipped because screen y grows downward.
        double y = -vector.y;
        double angle;
        angle = Math.atan2(y, x);
        // Maps atan2's range (-180 to 180] to a clockwise angle in (0, 360]. Example: (0,1) gives
        // atan2 = -90, then 90; (1,0) gives 360.
        if (angle < 0) {
            angle = Math.abs(angle);
        } else {
            angle = (2 * Math.PI) - angle;
        }
        return Math.toDegrees(angle);
    }
}
