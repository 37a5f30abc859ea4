/*
 * Animates a sprite sheet frame by frame on a canvas the caller supplies. load decodes the sheet,
 * keeps the frame slices, computes one destination rectangle shared by every frame and starts the
 * optional sound. Each draw call then advances the frame index and paints that slice. nextFrame
 * fires the hit listener when the index lands on the last slice, and stop freezes the current
 * frame and releases the sound. load must run before draw, because draw reads the sheet, slices
 * and rectangle that load sets.
 */
package com.pelrario.zombieprank.roar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.ZombieSpriteEngine;
import com.pelrario.zombieprank.utils.DeviceUtils;
import com.pelrario.zombieprank.utils.HitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the frames of one sprite sheet in place, one frame per draw, with an optional sound.
 * The hit listener is told each time the last frame shows.
 */
public class SpriteAnimator {

    private boolean soundEnabled;
    private MediaPlayer soundPlayer;
    private HitListener hitListener;
    private List<Rect> slices = new ArrayList<>();
    private RectF frameRect;
    private Bitmap spriteSheet;
    /**
     * -1 means no frame has been shown yet; the first draw while running moves it to 0.
     */
    private int frameIndex = -1;
    private boolean loop;
    private boolean running;

    /**
     * soundOption alone does not start sound: load also requires the app's sound setting to be on.
     */
    public SpriteAnimator(boolean soundOption) {
        soundEnabled = soundOption;
    }

    public void setHitListener(HitListener hitListener) {
        this.hitListener = hitListener;
    }

    /**
     * Cuts the sheet into frames as ZombieSpriteEngine does, keeping the first frameCount.
     *
     * @param loop      start again at the first frame after the last; else stay on the last
     * @param centered  center the frame in the max area; else draw it at the area's top-left
     * @param fitToArea enlarge the frame until it fills the max area; else only shrink it when it
     *                  does not fit. The aspect ratio is kept either way.
     */
    public void load(Context context, int spriteSheetResId, int maxWidth, int maxHeight,
                     int framesHorizontal, int framesVertical, int frameCount,
                     boolean loop, boolean centered, boolean fitToArea) {
        this.loop = loop;
        spriteSheet = BitmapFactory.decodeResource(context.getResources(), spriteSheetResId);

        float frameWidth = (float) spriteSheet.getWidth() / framesHorizontal;
        float frameHeight = (float) spriteSheet.getHeight() / framesVertical;

        List<Rect> frames = ZombieSpriteEngine.splitSpriteSheet(spriteSheet, framesHorizontal, framesVertical);
        slices.addAll(frames.subList(0, Math.min(frameCount, frames.size())));

        // This is the largest scale at which a frame fits both limits. Example: an 800x600 sheet
        // cut 4 by 3 gives 200x200 frames, and a 300x400 area gives min(1.5, 2) = 1.5. That is
        // capped to 1 unless fitToArea is set, and when centred the 200x200 rect is offset by (50,
        // 100).
        float scale = Math.min(maxWidth / frameWidth, maxHeight / frameHeight);
        if (!fitToArea) {
            scale = Math.min(scale, 1f);
        }
        frameRect = new RectF(0, 0, frameWidth * scale, frameHeight * scale);
        if (centered) {
            frameRect.offset((maxWidth - frameRect.width()) / 2f,
                    (maxHeight - frameRect.height()) / 2f);
        }

        if (DeviceUtils.isSoundEnabled(context) && soundEnabled) {
            soundPlayer = MediaPlayer.create(context, R.raw.zombiesound01);
            // MediaPlayer.create returns null when the player cannot be prepared, so the animation
            // then runs silently.
            if (soundPlayer != null) {
                soundPlayer.start();
            }
        }
        running = true;
    }

    /**
     * Moves on to the next frame unless stopped, then draws the current one. Nothing is drawn
     * when stopped before the first frame.
     */
    public void draw(Canvas canvas) {
        if (running) {
            nextFrame();
        }
        if (frameIndex >= 0) {
            canvas.drawBitmap(spriteSheet, slices.get(frameIndex), frameRect, null);
        }
    }

    private void nextFrame() {
        // Without loop the index stays on the last slice and returns before the listener, so the
        // hit is reported once. With loop it is reported on every pass through the last slice, and
        // a one-frame sheet reports it on every draw.
        if (frameIndex < slices.size() - 1) {
            frameIndex++;
        } else if (loop) {
            frameIndex = 0;
        } else {
            return;
        }
        if (frameIndex == slices.size() - 1 && hitListener != null) {
            hitListener.onHit();
        }
    }

    public void stop() {
        running = false;
        if (soundPlayer != null) {
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
