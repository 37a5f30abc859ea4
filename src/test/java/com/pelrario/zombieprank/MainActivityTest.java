/*
 * Robolectric tests of the home screen. The shared helpers launch MainActivity from the manifest's
 * launcher intent, read or find texts in the view tree, and make a service look running; the other
 * test classes reuse them. Each test clicks a feature by its label and reads the started intent
 * from the shadow activity. This covers the overlay, microphone and storage permission paths, the
 * photo picker result being forwarded to an editor, the share buttons and the stop-prank extra.
 * Permission state is set on the shadow application or package manager before the click that
 * depends on it.
 */
package com.pelrario.zombieprank;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.zombieprank.roar.ZombieRoarActivity;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.talkingzombie.TalkingZombieHelp;
import com.pelrario.zombieprank.zombiebooth.ZombieBoothActivity;
import com.pelrario.zombieprank.zombieonphoto.ZombieOnPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The extras are merged into the launcher intent so onCreate sees them; setup() runs the
     * activity through create, start, resume and visible.
     */
    public static ActivityController<MainActivity> launch(Intent extras) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelrario.zombieprank");
        if (extras != null) intent.putExtras(extras);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Every text shown in the view tree. */
    public static List<String> texts(View view) {
        // Idles first so posted UI work, such as a rationale shown after a click, is in the tree
        // before it is read. isShown skips views that are hidden themselves or through an
        // ancestor.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Makes ActivityManager report the service as running, as the device would. */
    public static void running(Class<?> service) {
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(RuntimeEnvironment.getApplication(), service);
        // setServices replaces the whole list, so afterwards only this service is reported as
        // running.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(List.of(info));
    }

    /**
     * Depth-first; returns the first TextView whose text matches exactly, or null.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity consumes the intent, so each started activity is read once; it is
     * null when the click started nothing.
     */
    private Intent click(MainActivity activity, int text) {
        find(activity.getWindow().getDecorView(), activity.getString(text)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsItsFeaturesAndShareRowWithoutAds() {
        MainActivity activity = launch(null).get();
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.containsAll(List.of("Zombie in Phone Prank", "Zombie Roar", "Talking Zombie",
                "Zombie on Photo", "Zombie Booth", "Share", "Twitter", "Facebook", "WhatsApp", "Snapchat")));
        // The ad container is expected to stay empty.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.adViewBottom)).getChildCount());
    }

    @Test
    public void overlayScreensNeedTheOverlayPermission() {
        MainActivity activity = launch(null).get();
        // Without the overlay permission, both overlay features send the user to the platform's
        // overlay permission screen instead of their own screens.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, click(activity, R.string.title_zombie_in_phone_prank).getAction());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, click(activity, R.string.lbl_zombie_roar).getAction());

        ShadowSettings.setCanDrawOverlays(true);
        Intent setUp = click(activity, R.string.title_zombie_in_phone_prank);
        assertEquals(SetUpZombieActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(ZombieRoarActivity.class.getName(), click(activity, R.string.lbl_zombie_roar).getComponent().getClassName());

        // Starting the zombies from the set-up screen closes home.
        shadowOf(activity).receiveResult(setUp, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void talkingZombieOpensOnceTheMicrophoneIsGranted() {
        MainActivity activity = launch(null).get();
        // No microphone permission is granted yet, so the click asks for RECORD_AUDIO alone.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, R.string.title_talking_zombie).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // A denial opens nothing.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once granted, the same click opens the help screen directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(TalkingZombieHelp.class.getName(), click(activity, R.string.title_talking_zombie).getComponent().getClassName());
    }

    @Test
    public void photoFeaturesPickAnImageAndOpenItsEditor() {
        // Granting storage up front lets both buttons go straight to the gallery picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch(null).get();
        int[] buttons = {R.string.text_zombie_photo, R.string.text_zombie_booth};
        Class<?>[] editors = {ZombieOnPhotoActivity.class, ZombieBoothActivity.class};
        for (int i = 0; i < 2; i++) {
            Intent picker = click(activity, buttons[i]);
            assertEquals(GalleryTabActivity.class.getName(), picker.getComponent().getClassName());
            // The picker's "path" result is expected to reach the editor unchanged as its "imguri"
            // extra.
            shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals("/sdcard/a.jpg", editor.getStringExtra("imguri"));
        }
    }

    @Test
    public void deniedStorageOpensNothingAndARationaleIsShownWhereAsked() {
        MainActivity activity = launch(null).get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(activity, R.string.text_zombie_booth).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Two denial codes, one for each entry in the request's permission list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With rationale flags set, the next clicks are expected to show the matching rationale
        // text in the view tree.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        click(activity, R.string.text_zombie_photo);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.permission_rationale_rw)));
        click(activity, R.string.title_talking_zombie);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.permission_rationale_audio)));
    }

    @Test
    public void shareButtonsSendTheStoreLinkToTheirApp() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "Composer";
        // Makes a plain-text ACTION_SEND resolve to this package, so its button can target that
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        MainActivity activity = launch(null).get();
        String link = activity.getString(R.string.share_link) + activity.getPackageName();

        activity.findViewById(R.id.imgView_twitter).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        activity.findViewById(R.id.imgView_whatsapp).performClick();
        sent = shadowOf(activity).getNextStartedActivity();
        // This button's intent names no package, and its text adds the referrerBase suffix to the
        // store link.
        assertNull(sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link + activity.referrerBase + "whatsapp"));

        activity.findViewById(R.id.imgView_share).performClick();
        // The general share button starts a chooser; the send intent it wraps is in EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void stopPrankExtraStopsTheZombies() {
        // Launching with this extra stops ZombieService during start-up.
        Intent stop = new Intent().putExtra("com.pelrario.zombieprank.service.action.stopPrank", true);
        launch(stop);
        assertEquals(ZombieService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ActivityController<MainActivity> controller = launch(null);
        // A plain launch stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());
        // The extra delivered to an already running activity through newIntent stops the service
        // too.
        controller.newIntent(stop);
        assertEquals(ZombieService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
