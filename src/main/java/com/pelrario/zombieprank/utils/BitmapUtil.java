/*
 * Decodes an image file in two passes. The first reads only the bounds to pick a power-of-two
 * sample size, the second decodes at that size, and the result can then be rescaled to fit the
 * requested box.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes the file at path sampled down towards reqWidth x reqHeight and, when scaleToFit is
     * set, scales the result to fit that size keeping its proportions. Returns null when the file
     * cannot be decoded. options may be null for the default decoding options.
     */
    public static Bitmap decodeSampledBitmap(Context context, int reqWidth, int reqHeight, boolean scaleToFit,
                                             BitmapFactory.Options options, String path) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // The caller's options object is changed here and at inSampleSize, and it stays changed
        // after the method returns.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        // Doubles the sample size while halving again still meets both targets. Example: 4000x3000
        // towards 1000x700 gives a sample size of 4, so 1000x750 is decoded; with scaleToFit, the
        // scale min(1, 0.933) then yields 933x700.
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !scaleToFit) {
            return bitmap;
        }
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        // Each side is at least one pixel, as createScaledBitmap rejects a zero size.
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
