/*
 * Stand-in for the image loader library that the sticker results are decoded with:
 * d_2.a() gives the loader and a(path) the decoded image file (null if it cannot be decoded).
 */
package com.a.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public Bitmap a(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
