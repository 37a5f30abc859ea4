/*
 * Holds one sticker's transform and derives everything from a single matrix built on demand.
 * Drawing maps the bitmap through the matrix, the corners come from mapping the bitmap's four
 * corners forward, and hit-testing maps the touch point back through its inverse. The delete icon
 * sits on the mapped top-right corner, so it follows rotation and scale. The setters only store
 * values, and callers must redraw the view themselves.
 */
package com.pelrario.zombieprank.zombiebooth.stickerselectionfragment.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * A sticker bitmap placed on the photo: its centre, scale and angle (radians), the resource it
 * came from, and, while selected, a frame in its colour with a delete icon at its top-right corner.
 */
public class StickerDrawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap deleteIcon;
    private int resId;
    /**
     * Scale 1 and angle 0 draw the bitmap at its own size. The x and y scales are separate, so a
     * sticker can be stretched.
     */
    private float scaleX = 1, scaleY = 1, angle, centerX, centerY;
    private boolean selected;

    public StickerDrawable(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * resources.getDisplayMetrics().density);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public void setColor(int color) {
        framePaint.setColor(color);
    }

    public void setDeleteIcon(Bitmap deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setPosition(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Maps the bitmap's pixels onto the view: centred on the position, scaled, then rotated. */
    private Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // Example: a 100x50 bitmap at scale 2, angle 0 and centre (300, 200) maps its top-left to
        // (200, 150) and its top-right to (400, 150). Rotation follows the scaling while the
        // bitmap is still centred on the origin, so it turns around the sticker's centre.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate((float) Math.toDegrees(angle));
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** The corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] getCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        getMatrix().mapPoints(corners);
        return corners;
    }

    public PointF getDeleteIconPosition() {
        float[] corners = getCorners();
        return new PointF(corners[2], corners[3]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels lets a plain rectangle test work at any
        // rotation.
        getMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    public boolean isOnDeleteIcon(float x, float y) {
        if (deleteIcon == null) {
            return false;
        }
        PointF icon = getDeleteIconPosition();
        // The icon's box is axis-aligned, the size of the icon and centred on the corner. It is
        // tested whether or not the sticker is selected.
        return Math.abs(x - icon.x) <= deleteIcon.getWidth() / 2f && Math.abs(y - icon.y) <= deleteIcon.getHeight() / 2f;
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), paint);
        if (!selected) {
            return;
        }
        float[] c = getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        if (deleteIcon != null) {
            // Because the icon is centred on the corner, half of it lies outside the frame.
            canvas.drawBitmap(deleteIcon, c[2] - deleteIcon.getWidth() / 2f, c[3] - deleteIcon.getHeight() / 2f, null);
        }
    }
}
