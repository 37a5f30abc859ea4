/*
 * Models one animated zombie that crosses the screen. The constructor sizes the rect from the
 * first frame, rescales it by sizeMode, places it just offscreen on the side given by direction,
 * and takes a per-frame velocity from ZombieGeometry. Each draw call moves the rect by that
 * velocity, steps the frame index cyclically and paints the current slice of the sheet rotated
 * about the rect's centre.
 */
package com.pelrario.zombieprank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

public class ZombieSprite {

    /**
     * Multiplier applied to both dimensions in the constructor and again in scaleToBounds.
     */
    float scale = 1;
    private final int direction;
    private final int sizeMode;
    public int side;
    private float rotation;
    private PointF velocity;
    private int frameIndex;
    private RectF spriteRect;
    private RectF bounds;
    private List<Rect> frames;

    /**
     * frames must be non-empty, because the first frame's size gives the starting rect and its
     * aspect ratio; bounds and spriteRect must be set before initPlacement reads them.
     */
    public ZombieSprite(List<Rect> frames, float boundWidth, float boundHeight,
                        int sizeMode, int direction) {
        this.direction = direction;
        this.sizeMode = sizeMode;
        this.bounds = new RectF(0, 0, boundWidth, boundHeight);
        this.frames = frames;
        spriteRect = new RectF(0, 0, this.scale
                * this.frames.get(0).width(),
                this.frames.get(0).height() * this.scale);

        initPlacement();
        initHook();
        postInitHook();
    }

    private void initHook() {
    }

    private void postInitHook() {
    }

    /**
     * Scaling has to come before placement because placeOffscreen and randomVelocity read the
     * rect's size and centre. With speed 3 and a bounds height of 900, a TOP sprite divides its
     * distance to the target by 300, so it covers the trip in about 300 frames.
     */
    private void initPlacement() {
        side = direction;
        //Scale rectangle to receive sizeMode and aspect ratio in bounds
        scaleToBounds();

        spriteRect = ZombieGeometry.placeOffscreen(spriteRect, side, bounds);

        velocity = ZombieGeometry.randomVelocity(side, 3, spriteRect, bounds);
        rotation = 0;
        Log.e("rect", spriteRect.toString());
    }

    /**
     * Resize sprite based on its {@link #sizeMode size mode},
     * keeping its aspect ratio.
     */
    private void scaleToBounds() {
        // Only the width is chosen per mode, and the height follows from the aspect ratio. For
        // example, mode 0 doubles the width, so a 100×150 frame becomes 200×300.
        final float widthPercent = .75f;
        final float heightPercent = .75f;
        float refAxis;
        switch (sizeMode) {
            case 0:
                refAxis = spriteRect.width() * 2f;
                break;
            case 1:
                refAxis = bounds.width() * widthPercent;
                break;
            case 2:
                //Height is reference axis
                refAxis = bounds.height();
                break;
            default:
                refAxis = bounds.height() * heightPercent;
                break;
        }
        float aspectRatio = spriteRect.height() / spriteRect.width();
        spriteRect.set(0, 0, scale * refAxis, refAxis * aspectRatio * scale);
    }

    /**
     * Moves first, then wraps the index; with 8 frames, index 7 goes back to 0.
     */
    private void advanceFrame() {
        spriteRect.offset(velocity.x, velocity.y);
        if (frameIndex == frames.size() - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }
    }

    public RectF getSpriteRect() {
        return spriteRect;
    }


    /**
     * Each call advances one animation step before painting; save and restore keep the rotation
     * from affecting later drawing on the canvas.
     */
    public void draw(Canvas canvas, Bitmap bitmapSheet) {
        advanceFrame();
        canvas.save();
        canvas.rotate(rotation, spriteRect.centerX(),
                spriteRect.centerY());

        //Sprite Sheet, Frame Slice, Position Rectangle, Paint
        canvas.drawBitmap
                (bitmapSheet,
                        frames.get(frameIndex),
                        spriteRect, null);
        canvas.restore();
    }

    public float getRotation() {
        return rotation;
    }
}
