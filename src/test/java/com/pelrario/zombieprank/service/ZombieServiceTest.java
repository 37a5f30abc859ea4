/*
 * Starts ZombieService with Robolectric's service controller and inspects what it produces: the
 * overlay view added to the window manager, the foreground notification, and the stop path.
 * overlays is public and static so ZombieRoarTest can reuse it. start delivers the start action as
 * the first command.
 */
package com.pelrario.zombieprank.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.pelrario.zombieprank.CustomAnimationView;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.ZombiePrankNotificationActivity;
import com.pelrario.zombieprank.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZombieServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    public static List<View> overlays() {
        // Idling first runs any posted main-looper work, so views added or removed by the service
        // are in the list read below.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * create() runs onCreate, then startCommand(0, 1) delivers startForegroundAction with start id
     * 1.
     */
    private ServiceController<ZombieService> start() {
        return Robolectric.buildService(ZombieService.class, new Intent(ServiceActions.startForegroundAction))
                .create().startCommand(0, 1);
    }

    @Test
    public void startShowsTheOverlayWithThePickedZombieWalking() {
        // The zombie choice is stored before the service starts, so the service picks up zombie 2.
        DeviceUtils.setSelectedZombie(app, 2);
        start();
        View overlay = overlays().get(0);
        CustomAnimationView view = overlay.findViewById(R.id.animation_view);
        // A positive width shows the overlay was laid out. Bitmap.createBitmap rejects a zero
        // size.
        assertTrue(view.getWidth() > 0);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        boolean blueZombie = false;
        // The check looks for at least one non-transparent pixel whose blue exceeds both red and
        // green.
        for (int c : pixels) blueZombie |= Color.alpha(c) != 0 && Color.blue(c) > Color.red(c) && Color.blue(c) > Color.green(c);
        assertTrue("zombie 2 (blue) is drawn", blueZombie);
    }

    @Test
    public void notificationOpensTheNotificationScreenWhenEnabled() {
        Notification notification = shadowOf(start().get()).getLastForegroundNotification();
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ZombiePrankNotificationActivity.class.getName(), opened.getComponent().getClassName());
        // The walking service passes false. The fallback is true, so a missing extra would fail
        // the check.
        assertFalse(opened.getBooleanExtra("isFromZombieRoarService", true));

        // With notifications disabled, a newly started service records no foreground notification.
        DeviceUtils.setNotificationEnabled(app, false);
        assertNull(shadowOf(start().get()).getLastForegroundNotification());
    }

    @Test
    public void stopActionStopsAndTheOverlayIsRemoved() {
        ServiceController<ZombieService> controller = start();
        assertEquals(1, overlays().size());
        // The stop action arrives as a second start command (start id 2) and makes the service
        // stop itself.
        controller.withIntent(new Intent(ServiceActions.stopForegroundAction)).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The overlay is removed only when the service is destroyed.
        controller.destroy();
        assertTrue(overlays().isEmpty());
    }
}
