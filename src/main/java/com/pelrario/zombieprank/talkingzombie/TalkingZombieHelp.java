/*
 * Uses one button to toggle between recording 16-bit mono PCM from the microphone and playing it
 * back. startRecording opens an AudioRecord and a worker thread that appends each read to a shared
 * buffer. stopRecording ends the loop, waits for the thread and releases the recorder, then play
 * hands the bytes to a static AudioTrack. The track lives until the next recording starts or the
 * screen pauses.
 */
package com.pelrario.zombieprank.talkingzombie;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pelrario.zombieprank.R;

import java.io.ByteArrayOutputStream;

/**
 * Records what the user says between Talk and Stop and plays it back slower and deeper: the
 * recording is played at a lower sample rate than it was recorded at.
 */
public class TalkingZombieHelp extends AppCompatActivity {

    private static final int RECORD_RATE = 22050;
    /**
     * 22050 * 7 / 10 = 15435 Hz, so a 1 s recording plays for about 1.43 s at a lower pitch.
     */
    private static final int PLAY_RATE = RECORD_RATE * 7 / 10;

    private Button talkButton;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private Thread recordThread;
    /**
     * volatile so that the worker thread sees the UI thread clear it and leaves its read loop.
     */
    private volatile boolean recording;
    private ByteArrayOutputStream recorded = new ByteArrayOutputStream();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_zombie);
        talkButton = (Button) findViewById(R.id.button_talk);
    }

    public void onClickTalk(View view) {
        if (recording) {
            stopRecording();
            play();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        // The previous playback is released here rather than when it ends, so tapping Talk cuts it
        // off.
        releaseTrack();
        recorded.reset();
        final int bufferSize = AudioRecord.getMinBufferSize(RECORD_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        recorded.write(buffer, 0, read);
                    }
                }
            }
        });
        recordThread.start();
        talkButton.setText(R.string.stop);
    }

    private void stopRecording() {
        recording = false;
        try {
            // Waiting for the worker ensures its last write to recorded has finished before play
            // reads the bytes.
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        talkButton.setText(R.string.talk);
    }

    private void play() {
        byte[] samples = recorded.toByteArray();
        if (samples.length == 0) {
            return;
        }
        // In static mode the buffer size is the whole recording, which is written once and then
        // played. An empty recording returns above because the track needs a non-zero size.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, PLAY_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, samples.length,
                AudioTrack.MODE_STATIC);
        audioTrack.write(samples, 0, samples.length);
        audioTrack.play();
    }

    private void releaseTrack() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            stopRecording();
        }
        releaseTrack();
    }
}
