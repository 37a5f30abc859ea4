package com.pelrario.zombieprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.pelrario.zombieprank.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one set of frame rectangles cut from a single sprite sheet and a list of sprites drawn
 * from it. setDirection must be called before setup, since the first sprite takes the current
 * direction (default 0).
 */
public class ZombieSpriteEngine {

    private Context context;
    private boolean soundEnabled;
    private MediaPlayer soundPlayer;
    private int direction;
    private List<Rect> slices = new ArrayList<>();
    private List<ZombieSprite> sprites = new ArrayList<>();
    private RectF bounds;
    private Bitmap spriteSheet;
    /**
     * Built without a Looper argument, this handler binds to the constructing thread's looper, so
     * the engine must be created on a thread that has one. Sound plays only if the device setting
     * is still on when a message arrives.
     */
    private Handler soundHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (DeviceUtils.isSoundEnabled(context)) {
                if (soundPlayer != null) {
                    soundPlayer.start();
                }
            }
            return true;
        }
    });


    public ZombieSpriteEngine() {
    }

    public ZombieSpriteEngine(boolean soundOption) {
        soundEnabled = soundOption;
    }

    /**
     * This is a simple splitter method for splitting a sprite sheet into frames horizontally and
     * vertically, starting from the top-left of the bitmap
     *
     * @param context          the context the bitmaps regions are being extracted from
     * @param resId            the resource id reference to the sprite sheet file
     * @param framesHorizontal the number of frames in a row of the sprite sheet
     * @param framesVertical   the number of frames in a column of the sprite sheet
     */
    private void splitSpriteSheet(Context context, int resId, int framesHorizontal, int framesVertical) {
        spriteSheet = BitmapFactory.decodeResource(context.getResources(), resId);
        slices.addAll(splitSpriteSheet(spriteSheet, framesHorizontal, framesVertical));
    }

    /**
     * The frame rectangles of a sprite sheet, row by row from the top-left; the roar's
     * SpriteAnimator cuts its sheet with it too.
     */
    public static List<Rect> splitSpriteSheet(Bitmap spriteSheet, int framesHorizontal, int framesVertical) {
        List<Rect> slices = new ArrayList<>();
        float sheetWidth = spriteSheet.getWidth();
        float sheetHeight = spriteSheet.getHeight();
        // Frame edges are truncated to int. Example: a 1000 px wide sheet with 3 columns gives
        // 333.33 px frames, so column 1 spans 333 to 666.
        float frameWidth = sheetWidth / framesHorizontal;
        float frameHeight = sheetHeight / framesVertical;

        //Loop through to generate the frame slices
        for (int rowIndex = 0; rowIndex < framesVertical; rowIndex++) {
            for (int columnIndex = 0; columnIndex < framesHorizontal; columnIndex++) {
                Rect frameRect = new Rect(
                        (int) ((columnIndex) * frameWidth),
                        (int) ((rowIndex) * frameHeight),
                        (int) (((columnIndex) * frameWidth) + frameWidth),
                        (int) (((rowIndex) * frameHeight) + frameHeight));

                slices.add(frameRect);
            }
        }
        return slices;
    }

    private void refresh() {
        cullAndSpawn();
    }

    private void spawnSprite() {
        ZombieSprite sprite = new ZombieSprite(slices, bounds.width(), bounds.height(), 0, direction);
        sprites.add(sprite);
        soundHandler.sendEmptyMessage(0);
    }

    public void cullAndSpawn() {
        // At most one sprite leaves per call and exactly one replaces it, so the sprite count set
        // up in setup stays constant.
        boolean needsRegeneration = ZombieGeometry.removeOutsideSprite(bounds, sprites);
        if (needsRegeneration) {
            spawnSprite();
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;

    }

    public void setup(Context context, int spriteSheetResId, int screenWidth, int screenHeight, int framesHorizontal, int framesVertical) {
        this.context = context;
        bounds = new RectF(0, 0, screenWidth, screenHeight);
        splitSpriteSheet(context, spriteSheetResId, framesHorizontal, framesVertical);

        // The sound player is created only if both the device setting and the constructor flag
        // allow sound at setup time.
        if (DeviceUtils.isSoundEnabled(context) && soundEnabled) {
            soundPlayer = MediaPlayer.create(context, R.raw.zombiesound01);
        }

        spawnSprite();
    }

    public void draw(Canvas canvas) {
        // Off-screen sprites are culled and replaced before drawing, so each frame draws the
        // current set.
        refresh();
        for (int i = 0; i < sprites.size(); i++) {
            sprites.get(i).draw(canvas, spriteSheet);
        }
    }

    public void onTouch(MotionEvent event) {
    }

    public void release() {
        if (sprites != null) {
            sprites.clear();
        }
        if (slices != null) {
            slices.clear();
        }
        // The sheet is recycled, so setup must run again before the next draw.
        if (spriteSheet != null && !spriteSheet.isRecycled()) {
            spriteSheet.recycle();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        System.gc();
    }
}
