/*
 * Covers the roar feature from both ends. ZombieRoarActivity's single button starts or stops
 * ZombieRoarService through the shared ServiceActions strings. The service's overlay plays its
 * seven-frame animation and then stops the service. Overlays are read through
 * ZombieServiceTest.overlays, which idles the main looper before listing window-manager views.
 */
package com.pelrario.zombieprank.roar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.ZombiePrankNotificationActivity;
import com.pelrario.zombieprank.roar.service.ZombieRoarService;
import com.pelrario.zombieprank.roar.view.ZombieCustomAnimationView;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static com.pelrario.zombieprank.MainActivityTest.running;
import static com.pelrario.zombieprank.service.ZombieServiceTest.overlays;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZombieRoarTest {

    @Test
    public void startStartsTheRoarAndClosesStopStopsIt() {
        ZombieRoarActivity activity = Robolectric.setupActivity(ZombieRoarActivity.class);
        Button button = activity.findViewById(R.id.button_roar);
        // Start sends startForegroundAction, sets RESULT_OK and finishes. That is the result
        // ZombiePrankNotificationActivity waits for before closing itself.
        button.performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ZombieRoarService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceActions.startForegroundAction, started.getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // After MainActivityTest.running for ZombieRoarService, a fresh activity labels the same
        // button "Stop", and clicking it sends stopForegroundAction.
        running(ZombieRoarService.class);
        activity = Robolectric.setupActivity(ZombieRoarActivity.class);
        button = activity.findViewById(R.id.button_roar);
        assertEquals("Stop", button.getText().toString());
        button.performClick();
        assertEquals(ServiceActions.stopForegroundAction, shadowOf(activity).getNextStartedService().getAction());
    }

    @Test
    public void roarOverlayPlaysOnceThenGoesAndItsNotificationOpensTheOtherMode() {
        // Both services run at once so the test can check that each foreground notification keeps
        // its own mode extra.
        ServiceController<ZombieService> walking = Robolectric.buildService(ZombieService.class,
                new Intent(ServiceActions.startForegroundAction)).create().startCommand(0, 1);
        ServiceController<ZombieRoarService> controller = Robolectric.buildService(ZombieRoarService.class,
                new Intent(ServiceActions.startForegroundAction)).create().startCommand(0, 1);
        // contentIntent is a PendingIntent; its shadow exposes the Intent it will launch.
        Intent opened = shadowOf(shadowOf(controller.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(ZombiePrankNotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isFromZombieRoarService", false));
        opened = shadowOf(shadowOf(walking.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The fallback is true, so a missing extra on the walking notification would also fail
        // this check.
        assertFalse("each notification keeps its own mode", opened.getBooleanExtra("isFromZombieRoarService", true));
        // Destroying the walking service removes its overlay, so the only overlay left, at index
        // 0, is the roar one.
        walking.destroy();

        ZombieCustomAnimationView view = overlays().get(0).findViewById(R.id.roar_animation_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Seven draws run through all seven frames, yet the service must not stop at once.
        for (int frame = 0; frame < 7; frame++) view.draw(canvas);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // Only after one second of main-looper time does the service stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the service ends after the roar", shadowOf(controller.get()).isStoppedBySelf());
        // Destroying the service removes its overlay from the window manager.
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }
}
