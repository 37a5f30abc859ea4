/*
 * Drives ZombiePrankNotificationActivity through Robolectric in its two modes, chosen by the
 * boolean extra "isFromZombieRoarService". open builds and fully sets up the activity with that
 * extra. click finds a view by its label text, clicks it and returns the activity it started. The
 * tests check which service is stopped on opening, how the prank buttons swap targets between
 * modes, that only an OK result from the started screen closes it, and where the remaining buttons
 * and Up lead.
 */
package com.pelrario.zombieprank;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.zombieprank.roar.ZombieRoarActivity;
import com.pelrario.zombieprank.roar.service.ZombieRoarService;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.talkingzombie.TalkingZombieHelp;
import com.pelrario.zombieprank.zombieonphoto.ZombieOnPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pelrario.zombieprank.MainActivityTest.find;
import static com.pelrario.zombieprank.MainActivityTest.running;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZombiePrankNotificationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start and resume, so anything the activity does on opening has already
     * happened when this returns.
     */
    private ZombiePrankNotificationActivity open(boolean fromRoar) {
        Intent intent = new Intent(app, ZombiePrankNotificationActivity.class).putExtra("isFromZombieRoarService", fromRoar);
        return Robolectric.buildActivity(ZombiePrankNotificationActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity takes the recorded intent out of the shadow's queue, so two clicks in
     * a row each see their own intent. It returns null if nothing was started.
     */
    private Intent click(Activity activity, int text) {
        find(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openingItStopsTheServiceItCameFrom() {
        // In walking mode (false), opening the screen must send stopForegroundAction to
        // ZombieService, and the popup shows text_zombie_popup.
        running(ZombieService.class);
        ZombiePrankNotificationActivity activity = open(false);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(ZombieService.class.getName(), stop.getComponent().getClassName());
        assertEquals(ServiceActions.stopForegroundAction, stop.getAction());
        assertEquals(activity.getString(R.string.text_zombie_popup), ((TextView) activity.findViewById(R.id.textview_prank_popup_roar)).getText());

        // In roar mode (true), the stop goes to ZombieRoarService instead.
        running(ZombieRoarService.class);
        activity = open(true);
        stop = shadowOf(app).getNextStartedService();
        assertEquals(ZombieRoarService.class.getName(), stop.getComponent().getClassName());
        assertEquals(ServiceActions.stopForegroundAction, stop.getAction());
        // Exactly one service intent is sent per opening; ZombieService is not stopped a second
        // time.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(activity.getString(R.string.lbl_walking_zombies), ((TextView) activity.findViewById(R.id.textview_prank_popup_roar)).getText());
    }

    @Test
    public void prankButtonsOpenTheirScreensSwappedByModeAndTheirStartClosesIt() {
        ZombiePrankNotificationActivity activity = open(false);
        // In walking mode the button labelled lbl_zombie_roar opens ZombieRoarActivity, and Start
        // opens SetUpZombieActivity.
        assertEquals(ZombieRoarActivity.class.getName(), click(activity, R.string.lbl_zombie_roar).getComponent().getClassName());
        Intent setUp = click(activity, R.string.start);
        assertEquals(SetUpZombieActivity.class.getName(), setUp.getComponent().getClassName());
        // A cancelled result leaves the screen open; only RESULT_OK makes it finish.
        shadowOf(activity).receiveResult(setUp, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(setUp, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());

        // Roar mode swaps both targets: the walking-zombies button opens SetUpZombieActivity and
        // Start opens ZombieRoarActivity.
        activity = open(true);
        assertEquals(SetUpZombieActivity.class.getName(), click(activity, R.string.lbl_walking_zombies).getComponent().getClassName());
        Intent roar = click(activity, R.string.start);
        assertEquals(ZombieRoarActivity.class.getName(), roar.getComponent().getClassName());
        shadowOf(activity).receiveResult(roar, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherFeaturesAndUpOpenTheirScreens() {
        // Record-audio and storage permissions are granted before any click, so the feature
        // buttons below run with them present.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZombiePrankNotificationActivity activity = open(false);
        assertEquals(TalkingZombieHelp.class.getName(), click(activity, R.string.title_talking_zombie).getComponent().getClassName());
        Intent picker = click(activity, R.string.text_zombie_photo);
        assertEquals(GalleryTabActivity.class.getName(), picker.getComponent().getClassName());
        // The gallery result carries the picked file under "path". The activity must pass it on,
        // unchanged, as "imguri" to ZombieOnPhotoActivity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/b.png"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZombieOnPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/b.png", editor.getStringExtra("imguri"));

        // The Up button opens MainActivity and finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
