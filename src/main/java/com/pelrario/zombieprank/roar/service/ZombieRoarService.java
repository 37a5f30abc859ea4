/*
 * Runs the roar as a full-screen overlay window and, when the notification setting allows, as a
 * foreground service. A start action adds the overlay once. The animation view starts after its
 * first layout so that it knows its size, and when it reports its last frame a delayed message
 * stops the service. Every stop path ends in onDestroy, which stops the animation and removes the
 * window, so overlayShown must track whether addView has run.
 */
package com.pelrario.zombieprank.roar.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.ZombiePrankNotificationActivity;
import com.pelrario.zombieprank.roar.view.ZombieCustomAnimationView;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.utils.DeviceUtils;
import com.pelrario.zombieprank.utils.HitListener;

/**
 * Shows one roaring zombie over other apps, built as ZombieService is: the overlay is removed and
 * the service stops once the roar's last frame has shown, or on the stop action.
 */
public class ZombieRoarService extends Service {

	/**
	 * Guards removeView, since onDestroy can follow a stop action that arrives before any overlay
	 * was added.
	 */
	private boolean overlayShown;
	private WindowManager windowManager;
	private View overlayView;
	private ZombieCustomAnimationView animationView;

	/**
	 * Runs on the thread the service was created on, which lets the hit callback schedule the stop
	 * after a delay instead of stopping at once.
	 */
	private Handler dismissHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			stopForeground(true);
			stopSelf();
			return true;
		}
	});

	private void startForegroundNotification() {
		if (DeviceUtils.shouldShowNotification(this)) {
			Intent notificationIntent = new Intent(this, ZombiePrankNotificationActivity.class);
			notificationIntent.putExtra("isFromZombieRoarService", true);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The same number, 102, is both the pending intent's request code and the notification
			// id. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent that has
			// this code.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 102,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new NotificationCompat.Builder(this)
					.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
							? R.drawable.zombie_ic : R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setOngoing(true).setAutoCancel(true).setContentIntent(pendingIntent)
					.setContentText(getString(R.string.tap_to_stop)).build();

			startForeground(102, notification);
		}
	}

	private void showOverlay() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		overlayView = LayoutInflater.from(this).inflate(R.layout.layout_roar_animation, null);
		animationView = (ZombieCustomAnimationView) overlayView.findViewById(R.id.roar_animation_view);
		animationView.setHitListener(new HitListener() {
			@Override
			public void onHit() {
				// The last frame stays up for a second before the zombie goes.
				dismissHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		// Before its first layout the view measures 0x0, so the animation is started from this
		// listener. The listener removes itself so that later layouts do not restart it.
		animationView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						animationView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						animationView.startAnimation(animationView.getMeasuredWidth(),
								animationView.getMeasuredHeight());
					}
				});

		windowManager.addView(overlayView, params);
		overlayShown = true;
	}

	private void removeOverlay() {
		if (animationView != null) {
			animationView.stopAnimation();
		}
		if (overlayShown) {
			windowManager.removeView(overlayView);
			overlayShown = false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		removeOverlay();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart and is treated like the stop action, so the
		// overlay never comes back on its own. Other actions are ignored.
		if (intent != null && ServiceActions.startForegroundAction.equals(intent.getAction())) {
			if (!overlayShown) {
				showOverlay();
			}
			startForegroundNotification();
		} else if (intent == null || ServiceActions.stopForegroundAction.equals(intent.getAction())) {
			stopForeground(true);
			stopSelf();
		}
		return Service.START_STICKY;
	}
}
