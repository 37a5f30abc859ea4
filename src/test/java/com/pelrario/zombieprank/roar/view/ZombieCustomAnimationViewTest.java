/*
 * Checks ZombieCustomAnimationView frame by frame against the zombie_roar_sprite sheet it draws
 * from. ShadowMediaPlayer stands in for the roar sound, and a HitListener counts the end of the
 * roar. @Before registers the media info and the listeners before startAnimation, so the player
 * created at start is captured and the single hit is counted. drawsFrame draws once into a 120x120
 * bitmap and compares sample pixels with the sheet.
 */
package com.pelrario.zombieprank.roar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.utils.HitListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ZombieCustomAnimationViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These are one-element arrays so the anonymous listeners below can write results back into
     * the test.
     */
    private final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
    private final int[] hits = new int[1];
    private final Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), R.drawable.zombie_roar_sprite);
    private final Bitmap screen = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
    private final ZombieCustomAnimationView view = new ZombieCustomAnimationView(context);

    @Before
    public void start() {
        // ShadowMediaPlayer can only prepare a data source it has media info for. This gives
        // zombiesound01 a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + context.getPackageName() + "/" + R.raw.zombiesound01), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The create listener keeps the shadow of whichever player the view creates, so its state
        // can be checked later.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                sound[0] = shadow;
            }
        });
        view.setHitListener(new HitListener() {
            @Override
            public void onHit() {
                hits[0]++;
            }
        });
        // startAnimation comes after both listeners are set; otherwise sound[0] would stay null
        // and hits would not be counted.
        view.startAnimation(120, 120);
    }

    /** Draws once; asserts that frame i, fitted to 90x120 and centred, is on screen. */
    private void drawsFrame(int i) {
        view.draw(new Canvas(screen));
        // Frames are 60 px wide in the sheet, so 60 * i + 30 is the centre column of frame i, and
        // row 40 is sampled there.
        int colour = sheet.getPixel(60 * i + 30, 40);
        // Fitted to 90x120 and centred in 120 px, the frame spans x 15 to 105. So (60,60) and the
        // top edge pixel (60,1) show it, while (10,60) stays transparent.
        assertEquals(colour, screen.getPixel(60, 60));
        assertEquals(colour, screen.getPixel(60, 1));
        assertEquals(0, screen.getPixel(10, 60));
    }

    @Test
    public void roarsThroughTheSevenFramesOnceWithSound() {
        assertEquals(State.STARTED, sound[0].getState());
        for (int i = 0; i < 7; i++) {
            drawsFrame(i);
            // onHit fires exactly once, when frame 6, the seventh, is drawn.
            assertEquals(i == 6 ? 1 : 0, hits[0]);
        }
        // An eighth draw stays on frame 6 and does not fire again, so the roar plays once and
        // never loops.
        drawsFrame(6);
        assertEquals(1, hits[0]);
    }

    @Test
    public void stopHoldsTheFrameAndSilences() {
        drawsFrame(0);
        drawsFrame(1);
        // After stopAnimation, later draws keep frame 1 and the player leaves the STARTED state.
        view.stopAnimation();
        drawsFrame(1);
        drawsFrame(1);
        assertNotEquals(State.STARTED, sound[0].getState());
    }
}
