/*
 * Saves the bitmap as a timestamped PNG in a Pictures subfolder named after the app with spaces
 * removed. It then reports the file to the listener, or shows a failure toast.
 */
package com.pelrario.zombieprank.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.pelrario.zombieprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a new PNG file in the device's Pictures folder off the main thread and hands
 * the file to the listener on the main thread.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, File> {

    private final Context context;
    private final Bitmap bitmap;
    private final ImageSaveListener listener;

    public SaveBitmapTask(Context context, Bitmap bitmap, ImageSaveListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name).replace(" ", ""));
        // If the folder cannot be made, opening the stream below fails with an IOException, which
        // is caught and turned into a null result.
        folder.mkdirs();
        File file = new File(folder, "zombie_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // null stands for any write failure. This runs on the main thread, so both the toast and
        // the listener can touch the UI.
        if (file != null) {
            listener.onImageSaved(file);
        } else {
            Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
