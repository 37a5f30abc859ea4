/*
 * Adapts an OnImageSavedListener to the ImageSaveListener that SaveBitmapTask expects, passing the
 * saved file to openSharing; a failed save still shows the parent's toast.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * SaveBitmapTask for the zombie-on-photo screen, whose listener opens the sharing screen.
 */
public class SaveImageTask extends SaveBitmapTask {

    public SaveImageTask(Context context, Bitmap bitmap, final OnImageSavedListener listener) {
        super(context, bitmap, new ImageSaveListener() {
            @Override
            public void onImageSaved(File imageFile) {
                listener.openSharing(imageFile);
            }
        });
    }
}
