/*
 * Works as a hub screen for the zombie pranks. On creation it stops a running zombie overlay
 * service, and also the roar service when launched with the roar-service extra, then sets the
 * popup text and loads the ad banner. The two start buttons open SetUpZombieActivity or
 * ZombieRoarActivity depending on fromRoarService, and a RESULT_OK from either closes this screen.
 * The talking-zombie and photo buttons first go through a permission check, which either acts at
 * once or requests the permission and resumes in onRequestPermissionsResult under the same request
 * code. A gallery pick comes back through onActivityResult and is forwarded to
 * ZombieOnPhotoActivity.
 */
package com.pelrario.zombieprank;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexati.adclient.AdBanner;
import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.pelrario.zombieprank.roar.ZombieRoarActivity;
import com.pelrario.zombieprank.roar.service.ZombieRoarService;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.talkingzombie.TalkingZombieHelp;
import com.pelrario.zombieprank.zombieonphoto.ZombieOnPhotoActivity;

import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MULTI_SELECT_MODE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.SHEET_TITLE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.SPRITE_MODE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.START_WITH_HRC;

public class ZombiePrankNotificationActivity extends AppCompatActivity {

	/**
	 * Request codes shared by permission requests and startActivityForResult;
	 * onRequestPermissionsResult and onActivityResult branch on them, so every value must stay
	 * distinct.
	 */
	private static final int TALKING_ZOMBIE_REQUEST = 33;
	private static final int PICK_IMAGE_REQUEST = 100;
	private static final int GALLERY_REQUEST = 200;
	private static final int PERMISSION_TO_WRITE_REQUEST_CODE = 300;
	private static final int PERMISSION_TO_DRAW = 400;
	private static final int STARTZOMBIEINPHONE_REQUEST = 500;
	private static final int STARTZOMBIEROAR_REQUEST = 600;
	/**
	 * Extra keys read from the gallery picker's result: a single path under "path", or a list of
	 * paths under "image_list".
	 */
	private static final String IMAGE_PATH = "path";
	private static final String IMAGE_LIST_INTENT_KEY = "image_list";

	/**
	 * Parallel arrays: index i of keys, titles, packages and the images array built in onCreate
	 * describe one banner entry, so all four must keep the same order and length (ten each).
	 */
	private static String prankKeys[] = {"snakeprank", "lionprank", "ghostprank",
			"mouseprank", "antprank", "brokephone", "ghostcaller", "milkcow",
			"cutpaste", "talkinglion"};

	private static String prankTitles[] = {"Snake in Phone", "Lion in Phone",
			"Ghost in Phone", "Mouse in Phone", "Ants in Phone",
			"Broken Phone Prank", "Ghost Caller Prank", "Milk Cow Game",
			"Cut Paste Photos", "Talking Lion"};

	private static String prankPackages[] = {"com.pelrario.snakeprank",
			"com.pelrario.lionInPhonePrank", "com.pelrario.ghostprank",
			"com.pelrario.mouserunningprank", "com.pelrario.antprank",
			"com.pelrario.brokenscreenprank",
			"com.pelrario.ghostphonecall",
			"com.km.funny.milkcow",
			"com.km.cutpaste.util",
			"com.km.voice.talkinglion"};

	/**
	 * Read in onCreate from the isFromZombieRoarService extra; it swaps which activity startPrank
	 * and startStopZombie open and which popup text is shown.
	 */
	private boolean fromRoarService = false;
	private TextView roarTextView;


	/**
	 * This method open the app settings activity
	 * */
	public static void openAppDetailsSettings(Activity act) {

		// Points at this app's own details page through a "package" URI; the NEW_TASK flag lets
		// the settings screen open as its own task.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", act.getPackageName(), null));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}

	/**
	 * @param serviceClass {@link Class Class} of Service
	 *
	 * @return {@code true} if service is running ,otherwise {@code false}
	 *
	 * */
	private boolean isServiceRunning(Class<?> serviceClass) {

		// Compares class names against the system's running-service list; Integer.MAX_VALUE asks
		// for every entry instead of a capped count, and the loop stops at the first match.
		boolean currentlyRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service :
				manager.getRunningServices(Integer.MAX_VALUE)) {

			if (serviceClass.getName().equals(service.service.getClassName())) {
				currentlyRunning = true;
				break;
			}
		}

		return currentlyRunning;
	}

	private void checkStoragePermissions(final int permissionCode) {

		// Below Honeycomb no check is made and a gallery request opens the picker straight away;
		// from Honeycomb on, both read and write access must be granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			int readPermission =
					ContextCompat
							.checkSelfPermission
									(
											this,
											READ_EXTERNAL_STORAGE
									);

			int writePermission =
					ContextCompat
							.checkSelfPermission
									(
											this,
											WRITE_EXTERNAL_STORAGE
									);

			// WRITE EXTERNAL STORAGE PERMISSION
			if (readPermission != PackageManager.PERMISSION_GRANTED ||
					writePermission != PackageManager.PERMISSION_GRANTED) {

				// After an earlier denial a persistent Snackbar explains why, and only its button
				// sends the request; otherwise the request goes out at once. In both cases the
				// answer arrives in onRequestPermissionsResult with permissionCode.
				if (ActivityCompat
						.shouldShowRequestPermissionRationale
								(
										this,
										READ_EXTERNAL_STORAGE
								)
						|| ActivityCompat
						.shouldShowRequestPermissionRationale
								(
										this,
										WRITE_EXTERNAL_STORAGE
								) ) {

					Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw,
							Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.done, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActivityCompat
											.requestPermissions
													(
															ZombiePrankNotificationActivity.this,
															new String[]{READ_EXTERNAL_STORAGE,
																	WRITE_EXTERNAL_STORAGE},
															permissionCode
									);
								}
							}).show();

				} else {
					ActivityCompat
							.requestPermissions
									(
											this,
											new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
											permissionCode
									);


				}

			} else {

				// Both permissions are already held, so the request code is acted on now; only
				// GALLERY_REQUEST has an action, and any other code does nothing.
				switch (permissionCode) {
					case GALLERY_REQUEST:

						openGalleryPicker();
						break;

				}
			}
		} else {
			switch (permissionCode) {
				case GALLERY_REQUEST:

					openGalleryPicker();
					break;

			}
		}
	}

	private void checkAudioPermission(final int permissionCode) {

		// Runtime audio permission applies from Marshmallow; on earlier levels the talking zombie
		// opens without a check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			int audioPermission =
					ContextCompat
							.checkSelfPermission(this,
									RECORD_AUDIO);


			// AUDIO RECORD PERMISSION
			if (audioPermission != PackageManager.PERMISSION_GRANTED) {

				if (ActivityCompat
						.shouldShowRequestPermissionRationale
								(
										this,
										RECORD_AUDIO)) {

					Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_audio,
							Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.done, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActivityCompat
											.requestPermissions
													(ZombiePrankNotificationActivity.this,
															new String[]{RECORD_AUDIO},
															permissionCode);

								}
							}).show();

				} else {
					ActivityCompat
							.requestPermissions
									(
											this,
											new String[]{RECORD_AUDIO},
											permissionCode
									);
				}

			} else {

				// Already granted: only TALKING_ZOMBIE_REQUEST opens TalkingZombieHelp, and any
				// other code is ignored.
				switch (permissionCode) {
					case TALKING_ZOMBIE_REQUEST:
						startActivity(new Intent(this, TalkingZombieHelp.class));
						break;
				}
			}

		} else {
			switch (permissionCode) {
				case TALKING_ZOMBIE_REQUEST:
					startActivity(new Intent(this, TalkingZombieHelp.class));
					break;
			}
		}
	}

	/**
	 * Start and stop both go through startService and differ only in the action string, so
	 * stopping delivers an intent to ZombieService rather than calling stopService.
	 */
	public void toggleZombieService(boolean state) {
		if (state) {
			Intent startServiceIntent = new Intent(this, ZombieService.class);
			startServiceIntent.setAction(ServiceActions.startForegroundAction);
			startService(startServiceIntent);
		} else {
			Intent stopServiceIntent = new Intent(this, ZombieService.class);
			stopServiceIntent.setAction(ServiceActions.stopForegroundAction);
			startService(stopServiceIntent);
		}
	}

	public void stopZombieRoarService() {
		// The stop action is sent only when the roar service is in the running list, because
		// startService would otherwise create the service just to deliver the stop intent.
		if (isServiceRunning(ZombieRoarService.class)) {
			//Stop the Roar service
			Intent stopServiceIntent = new Intent(this, ZombieRoarService.class);
			stopServiceIntent.setAction(ServiceActions.stopForegroundAction);
			startService(stopServiceIntent);
		}
	}

	/**
	 * Opens the gallery library in single-select, non-sprite mode; the chosen image returns to
	 * onActivityResult under PICK_IMAGE_REQUEST.
	 */
	public void openGalleryPicker() {
		Intent intent = new Intent(ZombiePrankNotificationActivity.this,
				GalleryTabActivity.class);

		intent.putExtra(SHEET_TITLE, getString(R.string.select_an_image));
		intent.putExtra(SPRITE_MODE, false);
		intent.putExtra(START_WITH_HRC, false);
		intent.putExtra(MULTI_SELECT_MODE, false);
		startActivityForResult(intent, PICK_IMAGE_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * Result of the gallery picker
		 */
		if (requestCode == PICK_IMAGE_REQUEST) {
			// Cancelled picks are ignored. The single-path extra is tried first, and when it is
			// absent the first entry of the path list is used.
			if (resultCode == RESULT_OK && data != null) {

				//For single mode
				String filePath = data.getStringExtra(IMAGE_PATH);

				//For multi-mode
				if (filePath == null) {

					//The array list has the image paths of the selected images
					List<String> images = data.getStringArrayListExtra(IMAGE_LIST_INTENT_KEY);
					if (images != null)
						filePath = images.get(0);
				}

				//Open the selected image in ZombieOnPhotoActivity
				String imageUri = filePath.toString();
				// The file path string is handed on under the "imguri" extra, and the fade
				// animations replace the default transition.
				Intent imgIntent = new Intent(this, ZombieOnPhotoActivity.class);
				imgIntent.putExtra("imguri", imageUri);
				startActivity(imgIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		} else if (requestCode == STARTZOMBIEINPHONE_REQUEST) {
			// Returning RESULT_OK from SetUpZombieActivity or ZombieRoarActivity also closes this
			// screen.
			if (resultCode == RESULT_OK)
				finish();
		} else if (requestCode == STARTZOMBIEROAR_REQUEST) {
			if (resultCode == RESULT_OK)
				finish();


		}
	}

	@Override
	public void onBackPressed() {
		// When AdManager reports an exit ad is due, the ad is shown in place of the normal back
		// action; super.onBackPressed runs only otherwise.
		if (AdManager
				.shouldShowExitAd(getApplication())) {
			AdManager
					.showExitAd(this);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zombie_prank_notification);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.title_zombie_in_phone_prank);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		roarTextView = (TextView) findViewById(R.id.textview_prank_popup_roar);

		// Each time this screen is created, any running zombie overlay service is stopped; the
		// view passed in is not used by stopZombieService.
		stopZombieService(findViewById(R.id.startZombieAnnimationButton));
		fromRoarService = getIntent().getBooleanExtra("isFromZombieRoarService", false);
		// When launched from the roar service, that service is stopped too and the popup text
		// changes to match.
		if(fromRoarService) {
			stopZombieRoarService();
			roarTextView.setText(R.string.lbl_walking_zombies);
		} else {
			roarTextView.setText(R.string.text_zombie_popup);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adViewBottom);
		Integer[] images = {R.drawable.snakeprank, R.drawable.lionprank,
				R.drawable.ghostprank, R.drawable.mouseprank, R.drawable.antprank,
				R.drawable.brokephone, R.drawable.ghostcaller, R.drawable.milkcow,
				R.drawable.cutpaste, R.drawable.talkinglion};

		// Hands the parallel key, title, package and image arrays to the banner in matching order.
		AdBanner
				.loadBanner
						(
								getApplication(),
								adLayout,
								6, prankKeys,
								prankTitles,
								prankPackages,
								images);

		// The ad is preloaded only when AdManager says so, so that onBackPressed can show it
		// later.
		if (AdManager
				.shouldPreloadAd(getApplication()))
			AdManager
					.preloadAd();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation starts MainActivity and finishes this screen; the call still falls through
		// to super for every item.
		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults) {

		switch (requestCode) {
			case PERMISSION_TO_WRITE_REQUEST_CODE:

				// On the two Ice Cream Sandwich API levels the result counts as granted whatever
				// grantResults[0] holds; an empty grantResults array counts as denied.
				if (grantResults.length > 0 && (grantResults[0] ==
						PackageManager.PERMISSION_GRANTED
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

					Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw,
							Snackbar.LENGTH_SHORT).show();


				} else {

					// On denial, a persistent Snackbar offers a shortcut to this app's settings
					// page through openAppDetailsSettings.
					Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw,
							Snackbar.LENGTH_INDEFINITE)
							.setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									openAppDetailsSettings(ZombiePrankNotificationActivity.this);

								}
							}).show();
				}
				break;
			// The picker opens only on grant; a denial does nothing here, and the user can tap the
			// button again.
			case GALLERY_REQUEST:

				if (grantResults.length > 0 && (grantResults[0] ==
						PackageManager.PERMISSION_GRANTED
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

					openGalleryPicker();
				}

				break;

			case TALKING_ZOMBIE_REQUEST:

				if (grantResults.length > 0 && (grantResults[0] ==
						PackageManager.PERMISSION_GRANTED
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
						|| Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {

					startActivity(new Intent(this, TalkingZombieHelp.class));
				}

				break;

			// Settings.canDrawOverlays exists only from Marshmallow, so nothing happens on earlier
			// levels; SetUpZombieActivity opens only once overlay drawing is allowed.
			case PERMISSION_TO_DRAW:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.canDrawOverlays(this)) {
						startActivity(new Intent(this, SetUpZombieActivity.class));

					}
				}
				break;

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * This method stops the zombie service if it is running
	 */
	public void stopZombieService(View view) {
		if (isServiceRunning(ZombieService.class)) {
			toggleZombieService(false);
		}
	}

	/**
	 * Mirrors startStopZombie: from the roar service this opens SetUpZombieActivity, otherwise
	 * ZombieRoarActivity. Each launch uses its own request code so onActivityResult can finish
	 * this screen on RESULT_OK.
	 */
	public void startPrank(View view) {
		if(fromRoarService) {
			startActivityForResult(
					new Intent(ZombiePrankNotificationActivity.this,
							SetUpZombieActivity.class),
					STARTZOMBIEINPHONE_REQUEST);
		} else {
			startActivityForResult(
					new Intent(ZombiePrankNotificationActivity.this,
							ZombieRoarActivity.class),
					STARTZOMBIEROAR_REQUEST);
		}
	}

	/**
	 * Opens the activity that startPrank does not open for the same fromRoarService value; the
	 * view parameter is unused.
	 */
	public void startStopZombie(View view) {
		if(fromRoarService) {
			startActivityForResult(new Intent(ZombiePrankNotificationActivity.this,
					ZombieRoarActivity.class), STARTZOMBIEROAR_REQUEST);
		} else {
			startActivityForResult(new Intent(ZombiePrankNotificationActivity.this,
					SetUpZombieActivity.class), STARTZOMBIEINPHONE_REQUEST);
		}
	}

	/**
	 * Goes through the audio permission check, which opens TalkingZombieHelp once RECORD_AUDIO is
	 * held.
	 */
	public void startTalkingZombie(View view) {
		checkAudioPermission(TALKING_ZOMBIE_REQUEST);
	}

	/**
	 * Goes through the storage permission check, which opens the gallery picker once read and
	 * write are held.
	 */
	public void startZombieInPhoto(View view) {
		checkStoragePermissions(GALLERY_REQUEST);
	}

}
