/*
 * Stand-in for Google Play services' face detector, which this host lacks. It finds the face as
 * the largest connected region of skin-coloured pixels in the frame's bitmap (a YCbCr skin rule on
 * a downsampled grid) and returns one Face whose 8 landmarks lie at fixed proportions of that
 * region's box. No region, or one under a hundredth of the picture, gives an empty result.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    /** Grid cells along the picture's longer side. */
    private static final int GRID = 160;

    /**
     * Landmarks as fractions of the face box's width and height: left eye, right eye, mouth left,
     * mouth right, nose base, right cheek, left cheek, bottom of mouth.
     */
    private static final float[][] LANDMARKS = {
            {0.3f, 0.4f}, {0.7f, 0.4f}, {0.35f, 0.75f}, {0.65f, 0.75f},
            {0.5f, 0.6f}, {0.7f, 0.65f}, {0.3f, 0.65f}, {0.5f, 0.82f}
    };

    private FaceDetector() {
    }

    /**
     * This stub always answers true, unlike Play services, which answers false until the
     * detector's native parts are available on the device.
     */
    public boolean isOperational() {
        return true;
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / GRID);
        int cols = width / step;
        int rows = height / step;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boolean[] skin = new boolean[cols * rows];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                skin[r * cols + c] = isSkin(pixels[(r * step + step / 2) * width + c * step + step / 2]);
            }
        }

        // Flood-fill each 4-connected region of skin cells; keep the largest one's box.
        int best = 0, left = 0, top = 0, right = 0, bottom = 0;
        int[] stack = new int[cols * rows];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int size = 0, count = 0;
            int minC = cols, minR = rows, maxC = 0, maxR = 0;
            stack[size++] = start;
            while (size > 0) {
                int cell = stack[--size];
                int r = cell / cols, c = cell % cols;
                count++;
                minC = Math.min(minC, c);
                maxC = Math.max(maxC, c);
                minR = Math.min(minR, r);
                maxR = Math.max(maxR, r);
                int[] next = {c > 0 ? cell - 1 : -1, c < cols - 1 ? cell + 1 : -1,
                        r > 0 ? cell - cols : -1, r < rows - 1 ? cell + cols : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        stack[size++] = n;
                    }
                }
            }
            if (count > best) {
                best = count;
                left = minC;
                top = minR;
                right = maxC + 1;
                bottom = maxR + 1;
            }
        }
        if (best == 0 || best * 100 < cols * rows) {
            return faces;
        }

        float boxLeft = left * step, boxTop = top * step;
        float boxWidth = (right - left) * step, boxHeight = (bottom - top) * step;
        List<Landmark> landmarks = new ArrayList<>();
        for (float[] p : LANDMARKS) {
            landmarks.add(new Landmark(new PointF(boxLeft + p[0] * boxWidth, boxTop + p[1] * boxHeight)));
        }
        faces.put(0, new Face(landmarks));
        return faces;
    }

    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * The body is empty in this stub, unlike Play services, which frees the detector's native
     * resources here.
     */
    public void release() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** The stand-in looks at one frame at a time either way. */
        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        /** The stand-in always gives the 8 landmarks. */
        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        /** The stand-in classifies nothing. */
        public Builder setClassificationType(int classificationType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
