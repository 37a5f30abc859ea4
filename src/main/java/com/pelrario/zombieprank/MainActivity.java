/*
 * Home screen of the app: it routes button taps to the zombie screens, gates them on storage,
 * audio or overlay permission, shares the app link, and shows ads and cross-promotion. Storage and
 * audio flows go through requestStoragePermission or requestAudioPermission. These act at once
 * when access is already held, or ask for it, after which onRequestPermissionsResult performs the
 * same action. The photo flows then open a gallery picker whose chosen path comes back through
 * onActivityResult to openZombieActivity, with isZombieOnPhoto choosing the target screen. In the
 * zombie-on-photo flow a running ZombieService is stopped first and started again through
 * serviceWasRunning once the gallery opens or a permission result arrives.
 */
package com.pelrario.zombieprank;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdController;
import com.dexati.adclient.CrossPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.zombieprank.roar.ZombieRoarActivity;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.talkingzombie.TalkingZombieHelp;
import com.pelrario.zombieprank.zombiebooth.ZombieBoothActivity;
import com.pelrario.zombieprank.zombieonphoto.ZombieOnPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * prankKeys, prankTitles, prankPackages and the icon array in onCreate are kept in the same
     * order, ten entries each, so entries at the same index describe the same promoted app.
     */
    private static String[] prankKeys = {
        "snakeprank",
        "lionprank",
        "ghostprank",
        "mouseprank",
        "antprank",        
        "brokephone",
        "ghostcaller",
        "milkcow",
        "cutpaste",
        "talkinglion"
    };

    private static String[] prankTitles = {
            "Snake in Phone",
            "Lion in Phone",
            "Ghost in Phone",
            "Mouse in Phone",
            "Ants in Phone",
            "Broken Phone Prank",
            "Ghost Caller Prank",
            "Milk Cow Game",
            "Cut Paste Photos",
            "Talking Lion"
    };

    private static String[] prankPackages = {
            "com.pelrario.snakeprank",
            "com.pelrario.lionInPhonePrank",
            "com.pelrario.ghostprank",
            "com.pelrario.mouserunningprank",
            "com.pelrario.antprank",
            "com.pelrario.brokenscreenprank",
            "com.pelrario.ghostphonecall",
            "com.km.funny.milkcow",
            "com.km.cutpaste.util",
            "com.km.voice.talkinglion"
    };

    /**
     * Set by onClickZombieOnPhoto when it stopped ZombieService. openGallery and
     * onRequestPermissionsResult restart the service when this is true and then clear it, so the
     * restart happens only once per flow.
     */
    private boolean serviceWasRunning;

    /**
     * Opens this app's page in system settings, and NEW_TASK puts that page in its own task. The
     * Snackbar action under request code 1002 uses it.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Set by the last photo button pressed. True sends the picked image to ZombieOnPhotoActivity
     * and false sends it to ZombieBoothActivity, both under the "imguri" extra.
     */
    private boolean isZombieOnPhoto = false;

    /**
     * The two branches differ only in the target class; the path from onActivityResult is
     * forwarded unchanged.
     */
    private void openZombieActivity(String path) {
        if (isZombieOnPhoto) {
            String imgPath = path.toString();
            Intent intent = new Intent(MainActivity.this, ZombieOnPhotoActivity.class);
            intent.putExtra("imguri", imgPath);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            String imgPath = path.toString();
            Intent intent = new Intent(MainActivity.this, ZombieBoothActivity.class);
            intent.putExtra("imguri", imgPath);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * REQUEST_AUDIO serves two callbacks. As a permission code its grant opens TalkingZombieHelp,
     * and as the result code of ZombieRoarActivity an OK result finishes this activity. Code 1234,
     * written inline elsewhere, is used for the overlay settings screen.
     */
    final private int REQUEST_AUDIO = 33;
    final private int REQUEST_STORAGE_FOR_ZOMBIE_PHOTO = 1001;
    final private int REQUEST_LOAD_IMAGE = 1003;
    final private int REQUEST_SETTINGS = 1004;
    final private int REQUEST_STORAGE_FOR_ZOMBIE_BOOTH = 1009;

    /**
     * Scans every running service that ActivityManager reports and matches on the fully qualified
     * class name; returns false when none matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With both storage permissions held, either request code opens the gallery at once. Otherwise
     * the system dialog is shown directly unless a rationale is due for either permission; in that
     * case an indefinite Snackbar appears and its action sends the same request. The code is
     * copied into a final local so the listener can capture it. Below Honeycomb no runtime check
     * is made.
     */
    private void requestStoragePermission(int requestcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final int requestCode = requestcode;
            // Check if we have read or write permission
            int readPermission = ContextCompat
                    .checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat
                    .checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission == PackageManager.PERMISSION_GRANTED
                    && writePermission == PackageManager.PERMISSION_GRANTED) {
                switch (requestcode) {
                    case REQUEST_STORAGE_FOR_ZOMBIE_PHOTO:
                        openGallery();
                        break;
                    case REQUEST_STORAGE_FOR_ZOMBIE_BOOTH:
                        openGallery();
                        break;
                }

            } else {
                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat
                            .requestPermissions(
                                    MainActivity.this,
                                    new String[]{
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                    };
                    // LENGTH_INDEFINITE keeps the bar up until the user acts on it or it is
                    // dismissed, so the request is only sent from its action.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.done, listener).show();
                }
            }
        } else {
            switch (requestcode) {
                case REQUEST_STORAGE_FOR_ZOMBIE_PHOTO:
                    openGallery();
                    break;
                case REQUEST_STORAGE_FOR_ZOMBIE_BOOTH:
                    openGallery();
                    break;
            }
        }
    }

    /**
     * Same shape as the storage check, for RECORD_AUDIO only and from Android M up. If the
     * permission is held, TalkingZombieHelp opens; if a rationale is due, a Snackbar action
     * requests it; otherwise the system dialog appears directly. Below M the help screen opens
     * without a check.
     */
    private void requestAudioPermission(int requestcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have the record audio permission
            final int requestCode = requestcode;
            int recordAudio = ContextCompat
                    .checkSelfPermission(MainActivity.this, android.Manifest.permission.RECORD_AUDIO);
            if (recordAudio != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        android.Manifest.permission.RECORD_AUDIO)) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                                            android.Manifest.permission.RECORD_AUDIO},
                                    requestCode);
                        }
                    };
                    Snackbar.make(findViewById(R.id.LinearLayout1),
                            R.string.permission_rationale_audio, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, listener).show();
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            android.Manifest.permission.RECORD_AUDIO}, requestCode);
                }
            } else {
                switch (requestcode) {
                    case REQUEST_AUDIO:
                        startActivity(new Intent(MainActivity.this, TalkingZombieHelp.class));
                        break;
                }
            }
        } else {
            switch (requestcode) {
                case REQUEST_AUDIO:
                    startActivity(new Intent(MainActivity.this, TalkingZombieHelp.class));
                    break;
            }
        }
    }

    /**
     * Configures the picker for a single image with no stickers and no camera, and waits for its
     * result under REQUEST_LOAD_IMAGE. If the zombie-on-photo flow stopped ZombieService, the
     * service is started here unless it is already running, and the flag is cleared either way.
     */
    private void openGallery() {
        Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE,
                getString(R.string.select_an_image));
        intent.putExtra(GalleryExtras.SHOW_STICKERS, false);
        intent.putExtra(GalleryExtras.ALLOW_MULTIPLE, false);
        intent.putExtra(GalleryExtras.SHOW_CAMERA, false);
        startActivityForResult(intent, REQUEST_LOAD_IMAGE);

        if (serviceWasRunning) {
            if (!isServiceRunning(ZombieService.class)) {
                setZombieServiceRunning(true);
            }
        }
        serviceWasRunning = false;
    }

    /**
     * Builds the text from the credit string, a space, the store link prefix, this package name,
     * referrerBase and the channel name, then shows a chooser so the user can pick any app. In
     * referrerBase, %3D and %26 are the percent-encoded = and &, so the whole referrer stays one
     * query value whose last part is the channel name, here genericshare.
     */
    private void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String packageName = getPackageName();
        sendIntent.setType("text/plain");

        String text = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + packageName + this.referrerBase + "genericshare";

        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.lbl_share_img)));
    }

    /**
     * Both branches send a command to ZombieService through startService and differ only in the
     * start or stop foreground action. Stopping therefore also goes through startService, not
     * stopService.
     */
    public void setZombieServiceRunning(boolean status) {
        if (status == true) {
            Intent intent = new Intent(this, ZombieService.class);
            intent.setAction(ServiceActions.startForegroundAction);
            startService(intent);
        } else {
            Intent intent = new Intent(this, ZombieService.class);
            intent.setAction(ServiceActions.stopForegroundAction);
            startService(intent);
        }
    }

    /**
     * referrerBase is final and declared further down, so it must be set here, before any share
     * method reads it. Each share method appends its own channel name to it.
     */
    public MainActivity() {
        this.referrerBase = "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";
    }

    /**
     * From Android M on, drawing overlays must be allowed. Without it, the system overlay settings
     * page for this package opens under code 1234, and the roar screen does not open until the
     * user taps again.
     */
    public void openRoarScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 1234);
        } else {
            startActivityForResult(new Intent(MainActivity.this,
                    ZombieRoarActivity.class), REQUEST_AUDIO);
        }
    }

    /**
     * Same overlay check as openRoarScreen. Once overlays are allowed, SetUpZombieActivity runs
     * under REQUEST_SETTINGS, so its OK result closes this activity too.
     */
    public void openSetUpZombie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 1234);
        } else {
            startActivityForResult(new Intent(MainActivity.this,
                    SetUpZombieActivity.class), REQUEST_SETTINGS);
        }
    }

    final String referrerBase;

    /**
     * Asks the package manager which activities accept a plain-text send, and pins the intent to
     * the first one whose package starts with the target prefix. When none matches, the intent
     * goes out unpinned and the system resolves it as an ordinary send. The other share methods
     * repeat this with their own prefix and channel name.
     */
    public void shareFacebook() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String packageName = getPackageName();
        sendIntent.setType("text/plain");

        String text = getString(R.string.share_link) + packageName + this.referrerBase + "facebook";

        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + text);

        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : list) {
            String packageToLower = resInfo.activityInfo.packageName.toLowerCase();

            if (packageToLower.startsWith("com.facebook.katana")) {
                sendIntent.setPackage(resInfo.activityInfo.packageName);
                break;
            }
        }
        startActivity(sendIntent);
    }

    /**
     * Unlike the other share methods, this text has no credit string and no leading space.
     */
    public void shareTwitter() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String packageName = getPackageName();
        sendIntent.setType("text/plain");
        sendIntent
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link) + packageName + this.referrerBase + "twitter");

        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : list) {
            String packageToLower = resInfo.activityInfo.packageName.toLowerCase();

            if (packageToLower.startsWith("com.twitter.android")) {
                sendIntent.setPackage(resInfo.activityInfo.packageName);
                break;
            }
        }
        startActivity(sendIntent);
    }

    public void shareWhatsapp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String packageName = getPackageName();
        sendIntent.setType("text/plain");
        String text = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + packageName + this.referrerBase + "whatsapp";
        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + text);

        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : list) {
            String packageToLower = resInfo.activityInfo.packageName.toLowerCase();

            if (packageToLower.startsWith("com.whatsapp")) {
                sendIntent.setPackage(resInfo.activityInfo.packageName);
                break;
            }
        }
        startActivity(sendIntent);
    }

    public void shareSnapchat() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String packageName = getPackageName();
        sendIntent.setType("text/plain");
        String text = getString(R.string.shared_by_dexati) + " " + getString(R.string.share_link) + packageName + this.referrerBase + "snapchat";
        sendIntent.putExtra(Intent.EXTRA_TEXT, " " + text);

        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(sendIntent, 0);

        for (ResolveInfo resInfo : list) {
            String packageToLower = resInfo.activityInfo.packageName.toLowerCase();

            if (packageToLower.startsWith("com.snapchat.android")) {
                sendIntent.setPackage(resInfo.activityInfo.packageName);
                break;
            }
        }
        startActivity(sendIntent);
    }

    /**
     * A picked image arrives as the "path" extra or, if that is missing, as the first entry of
     * "image_list", and is handed to openZombieActivity. For the settings, roar and booth codes an
     * OK result finishes this activity; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            String path = data.getStringExtra("path");
            if (path == null) {
                ArrayList<String> paths = data.getStringArrayListExtra("image_list");
                if (paths != null) {
                    path = paths.get(0);
                }
            }
            openZombieActivity(path);
        } else if (requestCode == REQUEST_SETTINGS) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        else if (requestCode == REQUEST_AUDIO) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_STORAGE_FOR_ZOMBIE_BOOTH) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * When a back-press ad is ready it is shown instead of leaving, so the activity closes only on
     * a back press with no ad ready.
     */
    @Override
    public void onBackPressed() {
        if (AdController.isBackPressAdReady(getApplication())) {
            AdController.showBackPressAd(this);
        } else {
            super.onBackPressed();
        }
    }

    public void onClickHelp(View view) {
        openRoarScreen();
    }

    /**
     * Starts the audio permission flow, which ends in TalkingZombieHelp.
     */
    public void onClickSetWallpaper(View view) {
        requestAudioPermission(REQUEST_AUDIO);
    }

    public void onClickSettings(View view) {
        openSetUpZombie();
    }

    /**
     * ZombieService is stopped before the picker opens, and its earlier state is saved in
     * serviceWasRunning so openGallery or the permission result can start it again.
     */
    public void onClickZombieOnPhoto(View view) {
        isZombieOnPhoto = true;
        serviceWasRunning = isServiceRunning(ZombieService.class);
        if (serviceWasRunning) {
            setZombieServiceRunning(false);
        }
        requestStoragePermission(REQUEST_STORAGE_FOR_ZOMBIE_PHOTO);
    }

    /**
     * The booth flow leaves ZombieService untouched; it only clears isZombieOnPhoto before the
     * storage check.
     */
    public void onClickZombieBooth(View view) {
        isZombieOnPhoto = false;
        requestStoragePermission(REQUEST_STORAGE_FOR_ZOMBIE_BOOTH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An intent whose stopPrank extra is true stops ZombieService at launch. onNewIntent does
        // the same when the activity already exists and receives the intent again.
        if (getIntent().getBooleanExtra("com.pelrario.zombieprank.service.action.stopPrank", false)) {
            stopService(new Intent(this, ZombieService.class));
        }

        AdController.initialize(getApplication());

        LinearLayout adViewBottom = (LinearLayout) findViewById(R.id.adViewBottom);
        Integer[] prankIcons = {
                R.drawable.snakeprank,
                R.drawable.lionprank,
                R.drawable.ghostprank,
                R.drawable.mouseprank,
                R.drawable.antprank,
                R.drawable.brokephone,
                R.drawable.ghostcaller,
                R.drawable.milkcow,
                R.drawable.cutpaste,
                R.drawable.talkinglion
        };
        // Hands the three static arrays and the matching icon list to the cross-promotion widget
        // inside the bottom layout.
        CrossPromotion.show(getApplication(), adViewBottom, 6, prankKeys, prankTitles, prankPackages, prankIcons);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("com.pelrario.zombieprank.service.action.stopPrank", false)) {
            stopService(new Intent(this, ZombieService.class));
        }
    }

    /**
     * Each case repeats the action its request started and reads only the first result, so an
     * empty array, as on a cancelled request, does nothing. On the two Ice Cream Sandwich levels
     * the first result counts as granted. Afterwards any ZombieService stopped by
     * onClickZombieOnPhoto is started again, so the service is restored even when the request was
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_AUDIO: {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {
                    // permission was granted
                    startActivity(new Intent(MainActivity.this, TalkingZombieHelp.class));
                }
                break;
            }
            case REQUEST_STORAGE_FOR_ZOMBIE_PHOTO: {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {
                    // permission was granted
                    openGallery();
                }
                break;
            }
            case REQUEST_STORAGE_FOR_ZOMBIE_BOOTH: {
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {
                    // permission was granted
                    openGallery();
                }
                break;
            }
            // None of the request methods here sends code 1002. On denial, the Snackbar's action
            // opens this app's settings page.
            case 1002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {
                    Snackbar.make(findViewById(R.id.LinearLayout1),
                            R.string.permision_available_rw, Snackbar.LENGTH_SHORT).show();
                } else {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppSettings(MainActivity.this);
                        }
                    };
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw,
                            Snackbar.LENGTH_INDEFINITE).setAction(R.string.goToPermissionSetting,
                            listener).show();
                }
                break;
            }
            // On M and later this opens the setup screen once overlays are allowed. It uses no
            // result code, so an OK result from that screen does not close this activity.
            case 1234: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                    // you have permission go ahead
                    startActivity(new Intent(MainActivity.this, SetUpZombieActivity.class));
                }
                break;
            }
        }
        if (serviceWasRunning) {
            if (!isServiceRunning(ZombieService.class)) {
                setZombieServiceRunning(true);
            }
        }
        serviceWasRunning = false;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches on the tapped view's id; any other id does nothing.
     */
    public void onShareClick(View view) {
        switch (view.getId()) {
            case R.id.imgView_share:
                shareApp();
                break;
            case R.id.imgView_twitter:
                shareTwitter();
                break;
            case R.id.imgView_facebook:
                shareFacebook();
                break;
            case R.id.imgView_whatsapp:
                shareWhatsapp();
                break;
            case R.id.imgView_snapchat:
                shareSnapchat();
                break;
        }
    }
}
