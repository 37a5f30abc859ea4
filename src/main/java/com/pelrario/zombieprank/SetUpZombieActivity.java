/*
 * Settings screen where the user picks which zombie ZombieService shows, toggles hissing sound and
 * the notification, and starts or stops the service. Choices and toggles are written straight to
 * DeviceUtils. After a zombie choice, a running service is stopped and restartHandler starts it
 * again a second later. Starting the service from the button returns RESULT_OK and closes the
 * screen, which MainActivity also treats as a signal to finish.
 */
package com.pelrario.zombieprank;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dexati.adclient.AdController;
import com.pelrario.zombieprank.service.ServiceActions;
import com.pelrario.zombieprank.service.ZombieService;
import com.pelrario.zombieprank.utils.DeviceUtils;

public class SetUpZombieActivity extends AppCompatActivity
{
	private ImageView zombie1ImageView;
	private ImageView zombie2ImageView;
	private ImageView zombie3ImageView;
	private ImageView zombie4ImageView;
	private ImageView zombieAllImageView;

	SwitchCompat hissingSoundToggle;
	SwitchCompat notificationToggle;

	/**
	 * Created during construction, so it runs on the main thread. Any message, whatever its what
	 * value, sends the start-foreground command.
	 */
	private Handler restartHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Intent intent = new Intent(SetUpZombieActivity.this, ZombieService.class);
			intent.setAction(ServiceActions.startForegroundAction);
			startService(intent);
			return true;
		}
	});
    
    /**
     * If an interstitial is ready it is shown, and the back press still goes ahead.
     */
    @Override
	public void onBackPressed() {
        if(AdController.isInterstitialReady(getApplication())){
            AdController.showInterstitial();
        }
		super.onBackPressed();
	}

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
	 * Each switch is set from its stored value before its listener is attached, so the initial
	 * setChecked does not write back. The button label and highlighted zombie then reflect the
	 * current service state and the stored choice, and an interstitial shows on open if one is
	 * ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up_zombie);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(R.string.title_set_up_zombie);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		zombie1ImageView = (ImageView) findViewById(R.id.imageview_zombie1);
		zombie2ImageView = (ImageView) findViewById(R.id.imageview_zombie2);
		zombie3ImageView = (ImageView) findViewById(R.id.imageview_zombie3);
		zombie4ImageView = (ImageView) findViewById(R.id.imageview_zombie4);
		zombieAllImageView = (ImageView) findViewById(R.id.imageview_zombie_all);

		hissingSoundToggle = (SwitchCompat)findViewById(R.id.enableHissingSoundToggle);
		hissingSoundToggle.setChecked(DeviceUtils.isHissingSoundEnabled(this));
		hissingSoundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DeviceUtils.setHissingSoundEnabled(SetUpZombieActivity.this, isChecked);
			}
		});

		notificationToggle = (SwitchCompat)findViewById(R.id.showNotificationToggle);
		notificationToggle.setChecked(DeviceUtils.isNotificationEnabled(this));
		notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DeviceUtils.setNotificationEnabled(SetUpZombieActivity.this, isChecked);
			}
		});

		setStartStopText(findViewById(R.id.startZombieAnnimationButton));
		updateZombieSelection(DeviceUtils.getSelectedZombie(this));

        if(AdController.isInterstitialReady(getApplication())){
            AdController.showInterstitial();
        }
	}
	
	/**
	 * Home/up shows an interstitial if ready and finishes the screen; the item is still passed on
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == android.R.id.home) 
		{
            if(AdController.isInterstitialReady(getApplication())){
                AdController.showInterstitial();
            }
			// finish the activity
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each selection handler stores the choice first and then refreshes the images, which also
	 * restarts a running service.
	 */
	public void onZombie1Selection(View v)
	{
		DeviceUtils.setSelectedZombie(this, 1);
		updateZombieSelection(1);
	}
	public void onZombie2Selection(View v)
	{
		DeviceUtils.setSelectedZombie(this, 2);
		updateZombieSelection(2);
	}
	public void onZombie3Selection(View v)
	{
		DeviceUtils.setSelectedZombie(this, 3);
		updateZombieSelection(3);
	}
	public void onZombie4Selection(View v)
	{
		DeviceUtils.setSelectedZombie(this, 4);
		updateZombieSelection(4);
	}
	public void onAllZombiesSelection(View v)
	{
		DeviceUtils.setSelectedZombie(this, DeviceUtils.ALL_ZOMBIES);
		updateZombieSelection(DeviceUtils.ALL_ZOMBIES);
	}
	
	/**
	 * Resets all five images to their unselected art, then highlights the one matching zNumber. A
	 * value other than 1 to 4 or ALL_ZOMBIES leaves every image unselected. A running service is
	 * then stopped and started again 1000 ms later through restartHandler.
	 */
	private void updateZombieSelection(int zNumber)
	{
		zombie1ImageView.setImageResource(R.drawable.z1_nonselection);
		zombie2ImageView.setImageResource(R.drawable.z2_nonselection);
        zombie3ImageView.setImageResource(R.drawable.z3_nonselection);
		zombie4ImageView.setImageResource(R.drawable.z4_nonselection);
		zombieAllImageView.setImageResource(R.drawable.z0_nonselection);
		zombieAllImageView.setImageResource(R.drawable.z0_nonselection);
		switch (zNumber) 
		{
			case 1:
				//show the styled zombie
				zombie1ImageView.setImageResource(R.drawable.z1_selection);
				break;
			case 2: 
				//show the styled zombie 2
				zombie2ImageView.setImageResource(R.drawable.z2_selection);
				break;
			case 3: 
				//show the styled zombie3
				zombie3ImageView.setImageResource(R.drawable.z3_selection);
				break;
			case 4: 
				//show the styled zombie4
				zombie4ImageView.setImageResource(R.drawable.z4_selection);
				break;
			case DeviceUtils.ALL_ZOMBIES: 
				//show the enlarged zombie all
				zombieAllImageView.setImageResource(R.drawable.z0_selection);
				break;
		}

		if(isServiceRunning(ZombieService.class))
		{
			// Stop the running service and start it again a second later
			Intent intent = new Intent(this, ZombieService.class);
			intent.setAction(ServiceActions.stopForegroundAction);
			startService(intent);
			restartHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	/**
	 * Both states go through startService with a start or stop foreground action.
	 */
	public void setZombieServiceRunning(boolean status)
	{
		if(status == true)
		{
			Intent intent = new Intent(this, ZombieService.class);
			intent.setAction(ServiceActions.startForegroundAction);
			startService(intent);
		}
		else 
		{
			Intent intent = new Intent(this, ZombieService.class);
			intent.setAction(ServiceActions.stopForegroundAction);
			startService(intent);
		}
	}
	
	/**
	 * The label is chosen from the state before the toggle. Stopping keeps the screen open.
	 * Starting sets RESULT_OK with the launching intent and finishes, so MainActivity's
	 * REQUEST_SETTINGS handler finishes as well.
	 */
	public void startStopZombie(View v)
	{
		if(isServiceRunning(ZombieService.class)) 
		{
			((Button)v).setText(getString(R.string.start));
	    	setZombieServiceRunning(false);
		}
	    else 
	    {
	    	((Button)v).setText(getString(R.string.stop));
	    	setZombieServiceRunning(true);
            setResult(RESULT_OK, getIntent());
            finish();
	    }
	}
	
	/**
	 * The label shows what a tap would do: stop while the service runs, start otherwise. v must be
	 * a Button.
	 */
	public void setStartStopText(View v)
	{
		if(isServiceRunning(ZombieService.class))
	    {
	    	((Button)v).setText(getString(R.string.stop));
	    }
		else
		{
			((Button)v).setText(getString(R.string.start));
		}
	}
}
