/*
 * Shows a photo centred in the view, the stickers on top of it and, above those, hand-drawn
 * strokes, and can export the same layers cropped to the photo. Stickers are hit-tested in reverse
 * draw order. Strokes live in an undo stack and a redo stack: undo and redo move the newest stroke
 * between them. While drawing mode is on, every touch extends strokes and never reaches a sticker
 * or a listener. Both tap listeners must be set before a non-drawing touch arrives.
 */
package com.pelrario.zombieprank.zombieonphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brush.Brush;
import com.pelrario.zombieprank.utils.OnCanvasTouchListener;
import com.pelrario.zombieprank.zombieonphoto.sticker.Sticker;
import com.pelrario.zombieprank.zombieonphoto.sticker.touch.TouchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo centred in the view, the stickers on it and, on top, the strokes drawn in
 * drawing mode. A touch outside drawing mode goes to the sticker under it, else to the canvas
 * listener.
 */
public class ZombieOnPhotoView extends View {

    /**
     * Called on ACTION_DOWN with the topmost sticker under the finger, the touch in view
     * coordinates and that sticker's index in the list.
     */
    public interface OnStickerTapListener {
        void onStickerTouched(Object sticker, TouchPoint touchPoint, int index);
    }

    /**
     * Copies the brush paint when the stroke starts, so a later colour or size change leaves
     * earlier strokes as they were drawn.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = new Paint(paint);
        }
    }

    private Bitmap photo;
    /**
     * List order is draw order: the last sticker is drawn on top, and it is hit-tested first.
     */
    final List<Sticker> stickers = new ArrayList<>();
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes taken off by undo, newest last; starting a new stroke empties this list.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private final Paint brushPaint = new Paint();
    /**
     * Also already in strokes, so it is drawn while MOVE events extend it.
     */
    private Stroke currentStroke;
    private boolean freeHandDrawMode;
    private OnStickerTapListener tapListener;
    private OnCanvasTouchListener canvasTouchListener;

    /**
     * Default brush: anti-aliased round stroke 10 px wide, in Paint's default opaque black until
     * setDrawingObject changes it.
     */
    public ZombieOnPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(10);
    }

    public void setBitmap(Bitmap bitmap) {
        photo = bitmap;
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        // No invalidate here; the sticker shows on the next redraw, and positionStickers is
        // expected to follow.
        stickers.add(sticker);
    }

    /**
     * Places the last added sticker with its top left corner at xy. The context and flag (this
     * screen and true at every call) are not needed for that.
     */
    public void positionStickers(Context context, boolean flag, int[] xy) {
        // xy is the top-left in view coordinates; addSticker must have been called first, since an
        // empty list throws here.
        stickers.get(stickers.size() - 1).setPosition(xy[0], xy[1]);
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
    }

    public void setStickerAlpha(int alpha, Sticker sticker) {
        if (sticker != null) {
            sticker.setAlphaValue(alpha);
            invalidate();
        }
    }

    public boolean hasStickers() {
        return !stickers.isEmpty();
    }

    public void setOnTapListener(OnStickerTapListener listener) {
        tapListener = listener;
    }

    public void setCanvasTouchListener(OnCanvasTouchListener listener) {
        canvasTouchListener = listener;
    }

    public void setFreHandDrawMode(boolean enabled) {
        freeHandDrawMode = enabled;
    }

    /**
     * The object must be a Brush, or the cast throws; only strokes begun after this call use the
     * new colour and width.
     */
    public void setDrawingObject(Object object) {
        Brush brush = (Brush) object;
        brushPaint.setColor(brush.getColor());
        brushPaint.setStrokeWidth(brush.getSize());
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Moves the newest stroke to the redo list, so redo restores strokes newest-first;
            // nothing is redrawn when there is nothing to move.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    /**
     * The photo's area with the stickers and strokes on it.
     */
    public Bitmap getFinalBitmapForSave() {
        // Needs a photo and a laid-out view, because the offsets come from the current view size.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifts the photo's top-left onto (0,0), so stickers and strokes kept in view coordinates
        // land where they appeared on screen. For example, a 1080x1920 view and a 1000x800 photo
        // give offsets 40 and 560, so a sticker at (100,600) lands at (60,40); anything outside
        // the photo is cut off.
        canvas.translate(-photoLeft(), -photoTop());
        drawContent(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Photo first, then stickers, then strokes, so strokes always cover stickers.
     */
    private void drawContent(Canvas canvas) {
        if (photo != null) {
            canvas.drawBitmap(photo, photoLeft(), photoTop(), null);
        }
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    private int photoLeft() {
        // Integer halving centres the photo; a photo wider than the view gets a negative offset,
        // e.g. a 1200 px photo in a 1080 px view gives -60.
        return (getWidth() - photo.getWidth()) / 2;
    }

    private int photoTop() {
        return (getHeight() - photo.getHeight()) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (freeHandDrawMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    currentStroke = new Stroke(brushPaint);
                    currentStroke.path.moveTo(x, y);
                    strokes.add(currentStroke);
                    // A new stroke makes the redo list stale, so redo can't bring back strokes
                    // from before it.
                    undone.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                // UP adds the last point too; each sampled point is joined to the previous one by
                // a straight segment.
                case MotionEvent.ACTION_UP:
                    currentStroke.path.lineTo(x, y);
                    break;
            }
            invalidate();
            return true;
        }
        // Only DOWN is hit-tested; later events are still consumed so the view keeps receiving the
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Walks from the end so the sticker drawn on top wins where stickers overlap.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).contains(x, y)) {
                    tapListener.onStickerTouched(stickers.get(i), new TouchPoint(x, y), i);
                    return true;
                }
            }
            canvasTouchListener.onCanvasTouched();
        }
        return true;
    }
}
