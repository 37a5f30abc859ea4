/*
 * Launches the home screen under Robolectric from the launcher intent and draws its whole window
 * into a bitmap, sized from the layout done by setup. The bitmap is saved as a PNG, and the
 * activity name and its visible texts are printed.
 */
package com.pelrario.zombieprank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start: does the host's part only. Robolectric starts MainActivity from the manifest's
 * launcher intent; the screen is drawn to target/screen.png and its visible texts are printed.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity home = MainActivityTest.launch(null).get();
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the stream throws if the target directory
        // doesn't exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // texts idles the main looper before it reads, so pending UI work is included.
        System.out.println("Screen: " + home.getClass().getSimpleName() + " " + MainActivityTest.texts(screen));
    }
}
