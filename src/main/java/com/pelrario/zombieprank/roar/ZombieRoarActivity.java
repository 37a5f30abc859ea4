/*
 * Screen with a single button that starts or stops ZombieRoarService by sending it the start or
 * stop action. The button label follows whether the system lists the service as running, both when
 * the screen opens and on each tap. Starting the service also returns RESULT_OK with the launching
 * intent and closes the screen.
 */
package com.pelrario.zombieprank.roar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pelrario.zombieprank.R;
import com.pelrario.zombieprank.roar.service.ZombieRoarService;
import com.pelrario.zombieprank.service.ServiceActions;

public class ZombieRoarActivity extends AppCompatActivity
{
	/**
	 * Matches by class name against the system's running-service list, so the answer does not
	 * depend on any state kept in this activity.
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

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zombie_roar);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.title_zombie_roar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		((Button) findViewById(R.id.button_roar)).setText(
				isServiceRunning(ZombieRoarService.class) ? R.string.stop : R.string.start);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void setRoarServiceRunning(boolean status)
	{
		Intent intent = new Intent(this, ZombieRoarService.class);
		// Both directions go through startService; the service's onStartCommand reads the action
		// to show the roar or stop.
		intent.setAction(status ? ServiceActions.startForegroundAction : ServiceActions.stopForegroundAction);
		startService(intent);
	}

	public void startStopRoar(View v)
	{
		if (isServiceRunning(ZombieRoarService.class))
		{
			((Button) v).setText(getString(R.string.start));
			setRoarServiceRunning(false);
		}
		else
		{
			((Button) v).setText(getString(R.string.stop));
			setRoarServiceRunning(true);
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}
}
