/*
 * Robolectric tests that draw CustomAnimationView into a 400x200 bitmap or a capturing canvas.
 * They check which zombie sheets the saved choice brings on screen, that a zombie walks rightward
 * through its frames and is replaced after leaving, and that the hiss plays only if the sound
 * setting is on when a zombie appears. Each test saves its settings through DeviceUtils before
 * building the view, then calls createAnimations with the screen size before anything is drawn or
 * idled.
 */
package com.pelrario.zombieprank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;

import com.pelrario.zombieprank.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomAnimationViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap screen = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);

    /**
     * Row-major copy of the screen, with a stride of 400, so index i is column i % 400.
     */
    private final int[] pixels = new int[400 * 200];

    /** Draws one frame and returns {left, right, colour in the middle} of what was drawn, or null. */
    private int[] drawFrame(CustomAnimationView view) {
        screen.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(screen));
        screen.getPixels(pixels, 0, 400, 0, 0, 400, 200);
        int left = 400, right = -1, middle = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) != 0) {
                left = Math.min(left, i % 400);
                right = Math.max(right, i % 400);
                middle = pixels[i];
            }
        }
        return right < 0 ? null : new int[]{left, right, middle};
    }

    @Test
    public void pickedZombieWalksInFromTheLeftFrameByFrameAndIsReplacedWhenItLeaves() {
        DeviceUtils.setSelectedZombie(context, 1);
        CustomAnimationView view = new CustomAnimationView(context);
        view.createAnimations(400, 200);

        int[] first = drawFrame(view);
        assertEquals("enters at the left edge", 0, first[0]);
        // previousLeft starts at -1 so the first frame passes the movement check; frame is the
        // sheet frame the test expects next, starting at 1.
        int previousLeft = -1, frame = 1, rightmost = 0;
        boolean replaced = false;
        for (int i = 0; i < 300 && !replaced; i++) {
            int[] drawn = i == 0 ? first : drawFrame(view);
            // Empty frames are skipped without advancing the expected frame.
            if (drawn == null) continue;
            // A left edge that jumps back means a new zombie. It counts as a replacement only if
            // it starts at column 0 and the one before had reached column 399, the last column;
            // either way the expected frame restarts at 1.
            if (drawn[0] < previousLeft) {
                replaced = drawn[0] == 0 && rightmost == 399;
                frame = 1;
            }
            assertTrue("moves across", replaced || drawn[0] >= previousLeft);
            // z1's sheet has 10 frames, each one solid shade: frame k is green * (0.35 + 0.65 k / 9)
            float k = 0.35f + 0.65f * frame / 9;
            assertEquals("frame " + frame, Color.rgb((int) (60 * k), (int) (200 * k), (int) (60 * k)), drawn[2]);
            // Wraps from 9 to 0, matching the sheet's 10 frames.
            frame = (frame + 1) % 10;
            rightmost = Math.max(rightmost, drawn[1]);
            previousLeft = drawn[0];
        }
        assertTrue("a zombie that walked out is replaced by a new one at the left", replaced);
    }

    @Test
    public void allFourZombiesWalkWhenAllArePicked() {
        DeviceUtils.setSelectedZombie(context, DeviceUtils.ALL_ZOMBIES);
        CustomAnimationView view = new CustomAnimationView(context);
        view.createAnimations(400, 200);
        final boolean[] seen = new boolean[4];
        // Zombies 1 and 3 walk in from the same side, so one may hide the other on the screen:
        // each frame drawn on the screen is told apart by its own sheet's colour instead.
        Canvas canvas = new Canvas(screen) {
            @Override
            public void drawBitmap(Bitmap sheet, Rect frame, RectF at, Paint paint) {
                int c = sheet.getPixel(frame.centerX(), frame.centerY());
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Draws that land wholly off the 400x200 screen are not counted as shown.
                if (!at.intersects(0, 0, 400, 200)) return;
                if (g > r && g > b) seen[0] = true;                   // z1 green
                else if (b > r && b > g) seen[g > r ? 1 : 3] = true;  // z2 blue, z4 purple
                else seen[2] = true;                                  // z3 orange
            }
        };
        // The test expects each of the four zombies to be drawn on screen within 30 frames.
        for (int i = 0; i < 30; i++) view.draw(canvas);
        for (int z = 0; z < 4; z++) assertTrue("zombie " + (z + 1) + " shown", seen[z]);
    }

    @Test
    public void hissPlaysWhenAZombieComesOnScreenOnlyWhileTheSoundSettingIsOn() {
        // Registers the hiss resource so the shadow player can prepare it: 500 ms long, no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelrario.zombieprank/" + R.raw.zombiesound01),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, in creation order, so players.get(1) belongs to the
        // second view.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DeviceUtils.setSelectedZombie(context, 2);

        DeviceUtils.setHissingSoundEnabled(context, true);
        new CustomAnimationView(context).createAnimations(200, 400);
        // Runs the work posted to the main looper, where the zombie comes on screen and the hiss
        // is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // Turned off after set-up: the zombie still comes on screen, silently.
        new CustomAnimationView(context).createAnimations(200, 400);
        // The setting changes after createAnimations but before the looper runs, so a player
        // exists yet stays silent: the setting is read when the zombie arrives, not at set-up.
        DeviceUtils.setHissingSoundEnabled(context, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(players.get(1).isPlaying());

        // With the setting off from the start, not even a player is created.
        new CustomAnimationView(context).createAnimations(200, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no player with the setting off", 2, players.size());
    }
}
