/*
 * Settings screen that starts Airpush ads and then shows on/off images for lock, sound, vibrate,
 * full screen, status bar and fast unlock. Lock, sound and vibrate go through BaseSetActivity's
 * open and get-status pairs. The other three are stored directly under the "full", "status" and
 * "fast" keys that LockerActivity reads when it is created. Each click stores the flipped value
 * and redraws the matching image.
 */
package com.RalmeVel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CXUnlocker.BasePackage.BaseSetActivity;
import com.lBKUlxhe.wKJwhHUB135977.Airpush;

import java.util.Random;

public class SettingsActivity extends BaseSetActivity implements OnClickListener {
	private TextView supply;
	private ImageView lockButton, soundButton, vibrateButton, fullButton,
			statusButton, fastButton;
	private RelativeLayout statusLayout;
	/**
	 * Local copies of three preferences; onClick keeps each one in step with storage.
	 */
	private boolean isFull,isStatusExpand,isFast;
	@Override
	public void creat() {
		super.creat();
		
		//配置广告
		Airpush airpush = new Airpush(getApplicationContext());
		airpush.startPushNotification(false);
		airpush.startIconAd();
		// nextInt(3) returns 0, 1 or 2, giving a one-in-three chance of also starting the smart
		// wall ad.
		if (new Random().nextInt(3) == 1) {
			Airpush airpush2 = new Airpush(getApplicationContext());
			airpush2.startSmartWallAd();
		}
		setContentView(R.layout.settings_layout);
		
		lockButton = (ImageView) findViewById(R.id.lock_on_off);
		soundButton = (ImageView) findViewById(R.id.sound_on_off);
		vibrateButton = (ImageView) findViewById(R.id.vibrate_on_off);
		fullButton = (ImageView) findViewById(R.id.full_on_off);
		statusButton = (ImageView) findViewById(R.id.statusbar);
		fastButton = (ImageView) findViewById(R.id.fast_unlock);
		statusLayout = (RelativeLayout) findViewById(R.id.status_lay);
		supply = (TextView) findViewById(R.id.supply);
		lockButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		vibrateButton.setOnClickListener(this);
		supply.setOnClickListener(this);
		fullButton.setOnClickListener(this);
		statusButton.setOnClickListener(this);
		fastButton.setOnClickListener(this);
		lockButton.setBackgroundResource(getLockStatus() ? R.drawable.on
				: R.drawable.off);
		soundButton.setBackgroundResource(getSoundStatus() ? R.drawable.on
				: R.drawable.off);
		vibrateButton.setBackgroundResource(getVibrateStatus() ? R.drawable.on
				: R.drawable.off);
		// These defaults match LockerActivity's, so both screens show the same state before
		// anything is saved.
		isFull=getPrefernce().getBoolean("full", true);
		isStatusExpand=getPrefernce().getBoolean("status", false);
		isFast=getPrefernce().getBoolean("fast", false);
		fullButton.setBackgroundResource(isFull?R.drawable.on: R.drawable.off);
		fastButton.setBackgroundResource(isFast?R.drawable.on: R.drawable.off);
		statusButton.setBackgroundResource(isStatusExpand? R.drawable.on: R.drawable.off);
		// The status-bar row is hidden while full screen is on, since LockerActivity checks that
		// option only when full screen is off.
		statusLayout.setVisibility(isFull?View.GONE:View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.lock_on_off:
			// Toggles through the base class, then reads the status back so the image shows what
			// was actually stored.
			openLock(getLockStatus() ? false : true);
			lockButton.setBackgroundResource(getLockStatus() ? R.drawable.on
					: R.drawable.off);
			break;
		case R.id.sound_on_off:
			openSound(getSoundStatus() ? false : true);
			soundButton.setBackgroundResource(getSoundStatus() ? R.drawable.on
					: R.drawable.off);
			break;
		case R.id.vibrate_on_off:
			openVibrate(getVibrateStatus() ? false : true);
			vibrateButton.setBackgroundResource(getVibrateStatus() ? R.drawable.on
					: R.drawable.off);
			break;
		case R.id.full_on_off:
			// Stores the negated value, then flips the field to match; for example, isFull true
			// stores false and leaves the field false.
			getPrefernce().edit().putBoolean("full", !isFull).commit();
			isFull=isFull?false:true;
			statusLayout.setVisibility(isFull?View.GONE:View.VISIBLE);
			// Redraws the status-bar button because its row may have just become visible.
			statusButton.setBackgroundResource(isStatusExpand? R.drawable.on: R.drawable.off);
			fullButton.setBackgroundResource(isFull?R.drawable.on: R.drawable.off);
			break;
		case R.id.statusbar:
			getPrefernce().edit().putBoolean("status", !isStatusExpand).commit();
			isStatusExpand=isStatusExpand?false:true;
			statusButton.setBackgroundResource(isStatusExpand? R.drawable.on: R.drawable.off);
			break;
		case R.id.fast_unlock:
			getPrefernce().edit().putBoolean("fast", !isFast).commit();
			isFast=isFast?false:true;
			fastButton.setBackgroundResource(isFast?R.drawable.on: R.drawable.off);
			break;
		case R.id.supply:
			set5Star();
			break;
		default:
			break;
		}
	}

	public void set5Star(){
		Dialog dialog=new AlertDialog.Builder(this).setTitle("How to support this app?").
				setMessage("Give me 5 Stars;\n Share with friends;Tell me problems;")
				.setPositiveButton("Give 5 Stars", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Opens this app's store page; if no app handles market URIs, the
						// exception is printed and nothing else happens.
						Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+getPackageName()));
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}}
				}).setNegativeButton("Later", null).create();
		dialog.show();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long-pressing Menu always closes settings, unlike the lock screen, which also requires
		// fast unlock.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			finish();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

}
