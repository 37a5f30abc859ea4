/*
 * Service that shows a full-screen overlay window with the animation view and can run in the
 * foreground with an ongoing notification. A start action adds the overlay once and posts the
 * notification. A stop action, or a null intent, leaves the foreground and stops the service.
 * onDestroy and the dismiss handler both remove the overlay and clear overlayShown. Screen metrics
 * are stored in static fields, so every instance shares them.
 */
package com.pelrario.zombieprank.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.zombieprank.CustomAnimationView;
import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.ZombiePrankNotificationActivity;
import com.pelrario.zombieprank.utils.DeviceUtils;

@SuppressLint("NewApi")
public class ZombieService extends Service {

	/**
	 * These defaults stay in place until showOverlay calls loadScreenMetrics.
	 */
	public static int screenHeight = 800;
	public static int topInset = 1;
	public static int leftInset = 1;

	/**
	 * Set after addView and cleared after removal, so repeated start commands do not add a second
	 * overlay.
	 */
	private boolean overlayShown;
	private WindowManager windowManager;
	private View overlayView;

	private CustomAnimationView animationView;

	private void startForegroundNotification() {
		if (DeviceUtils.shouldShowNotification(this)) {
			Intent notificationIntent = new Intent(this,
					ZombiePrankNotificationActivity.class);
			notificationIntent.putExtra("isFromZombieRoarService", false);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that has
			// request code 0.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new NotificationCompat.Builder(this)
					.setSmallIcon(notificationIcon())
					.setContentTitle(getString(R.string.app_name))
					.setOngoing(true).setAutoCancel(true).setContentIntent(pendingIntent)
					.setContentText(getString(R.string.tap_to_stop)).build();

			// Runs only when DeviceUtils allows the notification; otherwise the service stays in
			// the background.
			startForeground(101, notification);
		}
	}

	private void showOverlay(Context context) {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		loadScreenMetrics();

		// NOT_TOUCHABLE lets touches reach the windows below, NOT_FOCUSABLE leaves key input with
		// them, and TRANSLUCENT lets transparent pixels show the screen underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		overlayView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_animation, null);

		animationView = (CustomAnimationView) overlayView
				.findViewById(R.id.animation_view);
		animationView.setClickable(false);

		// The animation size is only known once the overlay has been laid out
		animationView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener is removed first, so createAnimations runs on the first
						// layout only and not on every later layout pass.
						animationView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int width = animationView.getMeasuredWidth();
						int height = animationView.getMeasuredHeight();
						animationView.createAnimations(width, height);
					}
				});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		// Only after the view is added does it get laid out, which fires the listener above.
		windowManager.addView(overlayView, params);
		overlayShown = true;
	}

	private int notificationIcon() {
		// On Lollipop and later the zombie_ic drawable is used; earlier versions use the launcher
		// icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.zombie_ic : R.drawable.ic_launcher;
	}

	private void loadScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		topInset = DeviceUtils.getTopInset(this);
		leftInset = DeviceUtils.getLeftInset(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Any message removes the overlay; the message content is ignored. The handler is bound to the
	 * looper of the thread that creates the service.
	 */
	private Handler dismissHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (windowManager != null && overlayView != null) {
				// removeView can throw if the view is not attached; the error is logged, and
				// finally clears the flag either way.
				try {
					windowManager.removeView(overlayView);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					overlayShown = false;
				}
			}
			return true;
		}
	});

	@Override
	public void onDestroy() {
		if (animationView != null) {
			// Animations are stopped before the window is removed.
			animationView.stopAnimations();
		}

		if (windowManager != null && overlayView != null) {
			try {
				windowManager.removeView(overlayView);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				overlayShown = false;
			}
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			if (intent.getAction().equals(ServiceActions.startForegroundAction)) {
				if (!overlayShown) {
					showOverlay(getApplicationContext());
				}
				// This runs on every start action, even when the overlay is already shown, so the
				// notification is posted again.
				startForegroundNotification();
			} else if (intent.getAction().equals(
					ServiceActions.stopForegroundAction)) {
				stopForeground(true);
				stopSelf();
			}
		} else {
			stopForeground(true);
			stopSelf();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which leads to
		// the null-intent branch.
		return Service.START_STICKY;
	}
}
