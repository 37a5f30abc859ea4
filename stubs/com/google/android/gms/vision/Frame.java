/*
 * Stand-in for Google Play services' vision Frame (absent on this host): it holds the bitmap that
 * the stand-in FaceDetector looks at.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /**
         * Without setBitmap this stub builds a frame whose bitmap is null, unlike Play services,
         * which throws IllegalStateException.
         */
        public Frame build() {
            return frame;
        }
    }
}
