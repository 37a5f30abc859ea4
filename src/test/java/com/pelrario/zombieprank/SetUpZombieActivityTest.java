/*
 * Robolectric tests of the zombie set-up screen. Picking a zombie saves the choice through
 * DeviceUtils, swaps the selected and unselected images, and restarts ZombieService only when it
 * is reported running. The switches save the sound and notification settings. The Start/Stop
 * button sends the service start or stop action depending on whether the service looks running
 * when the screen is created. Service intents are read in order from the shadow application, and
 * MainActivityTest.running fakes the running state.
 */
package com.pelrario.zombieprank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.pelrario.zombieprank.MainActivityTest.running;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUpZombieActivityTest {

    /**
     * Consumes the next started-service intent, so consecutive calls return consecutive starts, or
     * null when none is left.
     */
    private Intent nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void pickedZombieIsSavedShownAndRestartsARunningOverlay() {
        SetUpZombieActivity activity = Robolectric.setupActivity(SetUpZombieActivity.class);
        int[] views = {R.id.imageview_zombie1, R.id.imageview_zombie2, R.id.imageview_zombie3, R.id.imageview_zombie4, R.id.imageview_zombie_all};
        // Zombie 3 is picked while the service is not running.
        activity.findViewById(R.id.imageview_zombie3).performClick();
        assertEquals(3, DeviceUtils.getSelectedZombie(activity));
        int[] shown = {R.drawable.z1_nonselection, R.drawable.z2_nonselection, R.drawable.z3_selection,
                R.drawable.z4_nonselection, R.drawable.z0_nonselection};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], shadowOf(((ImageView) activity.findViewById(views[i])).getDrawable()).getCreatedFromResId());
        }
        // A service that isn't running is not started by a pick.
        assertNull(nextService());

        running(ZombieService.class);
        // With the service reported running, picking "all" is expected to stop it and then start
        // it again.
        activity.findViewById(R.id.imageview_zombie_all).performClick();
        assertEquals(DeviceUtils.ALL_ZOMBIES, DeviceUtils.getSelectedZombie(activity));
        assertEquals(R.drawable.z3_nonselection, shadowOf(((ImageView) activity.findViewById(views[2])).getDrawable()).getCreatedFromResId());
        assertEquals(ServiceActions.stopForegroundAction, nextService().getAction());
        // The restart is posted with a delay; advancing the main looper by one second lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ServiceActions.startForegroundAction, nextService().getAction());
    }

    @Test
    public void switchesSaveTheSettingsTheEngineAndServiceRead() {
        SetUpZombieActivity activity = Robolectric.setupActivity(SetUpZombieActivity.class);
        // One click on each switch turns both settings off, and a second click on the notification
        // switch turns it back on.
        activity.findViewById(R.id.enableHissingSoundToggle).performClick();
        activity.findViewById(R.id.showNotificationToggle).performClick();
        assertFalse(DeviceUtils.isSoundEnabled(activity));
        assertFalse(DeviceUtils.shouldShowNotification(activity));
        activity.findViewById(R.id.showNotificationToggle).performClick();
        assertTrue(DeviceUtils.shouldShowNotification(activity));
    }

    @Test
    public void startStartsTheZombiesAndClosesStopStopsThem() {
        SetUpZombieActivity activity = Robolectric.setupActivity(SetUpZombieActivity.class);
        Button button = activity.findViewById(R.id.startZombieAnnimationButton);
        // The label reflects the service state read when the screen is created.
        assertEquals("Start", button.getText().toString());
        button.performClick();
        Intent started = nextService();
        assertEquals(ZombieService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceActions.startForegroundAction, started.getAction());
        // The RESULT_OK set here is what makes home finish in MainActivityTest.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A fresh screen created while the service looks running offers Stop instead.
        running(ZombieService.class);
        activity = Robolectric.setupActivity(SetUpZombieActivity.class);
        button = activity.findViewById(R.id.startZombieAnnimationButton);
        assertEquals("Stop", button.getText().toString());
        button.performClick();
        assertEquals(ServiceActions.stopForegroundAction, nextService().getAction());
        // Stopping keeps the set-up screen open, unlike starting.
        assertFalse(activity.isFinishing());
    }
}
