/*
 * Custom view that draws the photo into imageRect and then the stickers in list order, so later
 * stickers cover earlier ones and take touches first. At most one sticker is selected at a time. A
 * down event either deletes the selected sticker through its icon or selects the topmost sticker
 * under the finger, and move events drag the selection. getSavedBitmap reuses onDraw to export
 * exactly the photo's area.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.vision.face.Face;
import com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.drawable.StickerDrawable;

import java.util.ArrayList;

/**
 * Shows the photo fitted and centred in the view with stickers over it. A touch selects the
 * sticker under it, a drag moves the selected one, and a touch on its delete icon removes it.
 */
public class StickerView extends View {

    /** Where the photo is drawn, in view coordinates. */
    public Rect imageRect = new Rect();
    private final ArrayList<StickerDrawable> images = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private boolean isBGGallery;
    private SparseArray<Face> landmarks;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsBGGallery(boolean isBGGallery) {
        this.isBGGallery = isBGGallery;
    }

    /**
     * Fits by the smaller ratio and centres the photo using the view's current size, so it needs
     * to run after layout. Example: a 2000x1000 photo in a 1080x1500 view scales by 0.54 to
     * 1080x540, at left 0 and top 480.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        imageRect = new Rect(left, top, left + width, top + height);
    }

    public void setLandmark(SparseArray<Face> landmarks) {
        this.landmarks = landmarks;
    }

    public ArrayList<StickerDrawable> getImages() {
        return images;
    }

    public void addSticker(StickerDrawable sticker) {
        images.add(sticker);
    }

    /** Centres the last added sticker in the rect, at the scale it already has. */
    public void placeSticker(Context context, RectF rect) {
        images.get(images.size() - 1).setPosition(rect.centerX(), rect.centerY());
    }

    public void removeStickers(int resId) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every sticker made from resId is removed.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).getResId() == resId) {
                images.remove(i);
            }
        }
        invalidate();
    }

    private StickerDrawable getSelected() {
        for (StickerDrawable sticker : images) {
            if (sticker.isSelected()) {
                return sticker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        StickerDrawable selected = getSelected();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete icon is tested before any sticker body, so a touch on it removes the
                // selection even where another sticker overlaps.
                if (selected != null && selected.isOnDeleteIcon(x, y)) {
                    images.remove(selected);
                    break;
                }
                StickerDrawable touched = null;
                // The topmost sticker, the one drawn last, takes the touch.
                for (int i = images.size() - 1; i >= 0 && touched == null; i--) {
                    if (images.get(i).contains(x, y)) {
                        touched = images.get(i);
                    }
                }
                // A touch on empty space leaves touched null, which clears every selection.
                for (StickerDrawable sticker : images) {
                    sticker.setSelected(sticker == touched);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    // lastX and lastY are set on every event, including the down, so the first
                    // move starts from the touch point.
                    selected.setPosition(selected.getCenterX() + x - lastX, selected.getCenterY() + y - lastY);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true claims the gesture, which is what makes later move events arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, paint);
        }
        for (StickerDrawable sticker : images) {
            sticker.draw(canvas);
        }
    }

    /** The photo's area with the stickers as drawn; the caller clears the selection first. */
    public Bitmap getSavedBitmap() {
        Bitmap saved = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saved);
        // Shifting by imageRect's corner puts the photo at (0, 0) of a bitmap of exactly its size,
        // so stickers reaching past the photo are cut off. A zero-size imageRect makes
        // createBitmap fail.
        canvas.translate(-imageRect.left, -imageRect.top);
        onDraw(canvas);
        return saved;
    }

    public void release() {
        images.clear();
        bitmap = null;
        landmarks = null;
    }
}
