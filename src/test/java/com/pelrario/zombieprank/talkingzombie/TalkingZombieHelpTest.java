/*
 * Replaces TalkingZombieHelp's microphone with a byte buffer through ShadowAudioRecord and records
 * every byte written to any AudioTrack. This checks that speech captured between Talk and Stop is
 * played back unchanged at a lower sample rate. talk registers both hooks, presses the button
 * twice and waits in between.
 */
package com.pelrario.zombieprank.talkingzombie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.widget.Button;
import com.pelrario.zombieprank.R;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class TalkingZombieHelpTest {

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * A one-element array lets the listener report the rate of the last track written to; 0 means
     * nothing was played.
     */
    private final int[] playRate = new int[1];

    /** Says the given bytes into the microphone between Talk and Stop. */
    private Button talk(byte[] said) throws Exception {
        final ByteBuffer voice = ByteBuffer.wrap(said);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Reads hand out at most what is left of the buffer and return 0 once it is used
                // up.
                int n = Math.min(size, voice.remaining());
                voice.get(buffer, offset, n);
                return n;
            }
        });
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                playRate[0] = track.getSampleRate();
                played.write(data, 0, data.length);
            }
        });
        Button button = Robolectric.buildActivity(TalkingZombieHelp.class).setup().get()
                .findViewById(R.id.button_talk);
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        // Polls every 10 ms, up to 200 times (2 s), until the whole buffer has been read, and only
        // then presses Stop.
        for (int i = 0; i < 200 && voice.hasRemaining(); i++) {
            Thread.sleep(10);
        }
        button.performClick();
        assertEquals("Talk", button.getText().toString());
        return button;
    }

    @Test
    public void playsWhatWasSaidBackAtALowerRate() throws Exception {
        byte[] said = new byte[30000];
        for (int i = 0; i < said.length; i++) {
            // i * 7 truncated to a byte gives a varied pattern, so lost or reordered chunks would
            // change the bytes played.
            said[i] = (byte) (i * 7);
        }
        talk(said);
        // Playback must match the recording byte for byte and in order.
        assertArrayEquals(said, played.toByteArray());
        // The playback rate must be positive and below 22050 Hz.
        assertTrue(playRate[0] > 0 && playRate[0] < 22050);
    }

    @Test
    public void stopWithNothingSaidPlaysNothing() throws Exception {
        talk(new byte[0]);
        // With nothing recorded, playRate keeps its initial 0, meaning no data reached any
        // AudioTrack.
        assertEquals(0, playRate[0]);
    }
}
