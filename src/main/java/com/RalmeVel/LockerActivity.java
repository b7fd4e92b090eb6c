/*
 * Lock screen that shows the clock and date as digit images, the battery level, missed-call and
 * unread-SMS counts, and airplane, Wi-Fi, Bluetooth and GPS toggles. The battery, count and radio
 * callbacks call the BaseLockActivity version first and then redraw from the inherited fields.
 * Unlocking means dragging the call, SMS or time view downward: onTouch records the start on
 * ACTION_DOWN, moves the view on ACTION_MOVE, and on ACTION_UP either calls unLock or snaps the
 * view back. The "full", "status" and "fast" preferences that SettingsActivity writes are read
 * once in creat and control full screen, status-bar collapsing and exit by long-pressing Menu.
 */
package com.RalmeVel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CXUnlocker.BasePackage.BaseLockActivity;

import java.lang.reflect.Method;

/*
 * 主锁屏要处理两个：
 * 1.来电的信息更新
 * 2.时间的更新
 * */
public class LockerActivity extends BaseLockActivity implements OnClickListener,
		OnTouchListener {
	private TextView missCount, unreadCount;
	private RelativeLayout missLay, unreadLay;
	private ImageView hour0, hour1, minite0, minite1, year0, year1, month0,
			month1, day0, day1, week, wifi, blue, gps, air, call, sms,
			batteryRote;
	private TextView batteryText;
	private LinearLayout timeLay;
	/**
	 * Digit images indexed by the value 0 to 9; updateTimeUi splits every number into tens and
	 * units and uses each digit as an index here.
	 */
	private int[] time_icon = { R.drawable.time_0, R.drawable.time_1,
			R.drawable.time_2, R.drawable.time_3, R.drawable.time_4,
			R.drawable.time_5, R.drawable.time_6, R.drawable.time_7,
			R.drawable.time_8, R.drawable.time_9 };
	/**
	 * Seven weekday images: index 0 is week7_e and 1 to 6 are week1_e to week6_e, so weekDay must
	 * lie in 0..6.
	 */
	private int[] week_icon = { R.drawable.week7_e, R.drawable.week1_e,
			R.drawable.week2_e, R.drawable.week3_e, R.drawable.week4_e,
			R.drawable.week5_e, R.drawable.week6_e };
	/**
	 * Copied from preferences only in creat, so a change made in SettingsActivity takes effect
	 * when this activity is next created.
	 */
	private boolean isFull, isStatus, isFast;
	/**
	 * ox1/ox2/oy1/oy2 hold the dragged view's bounds at ACTION_DOWN, used for clamping and for
	 * snapping back; lastY is the most recent raw finger Y.
	 */
	private int ox1 = 0, ox2 = 0, oy1 = 0, oy2 = 0, lastY;
	/**
	 * Set after the unlock-zone vibration so it fires once per entry into the zone, and cleared
	 * when the finger leaves it.
	 */
	private boolean isVibrate = false;
	private int screenHeight;
	private SoundPool mPool;
	private Vibrator mVibrator;
	private float volume;
	private int soundResourceId1;

	@Override
	public void creat() {
		// The defaults here match those SettingsActivity uses, so both screens agree before
		// anything is saved.
		isFull = getPrefernce().getBoolean("full", true);
		isStatus = getPrefernce().getBoolean("status", false);
		isFast = getPrefernce().getBoolean("fast", false);
		// This must run before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isFull) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.locker_layout);
		missLay = (RelativeLayout) findViewById(R.id.miss_lay);
		unreadLay = (RelativeLayout) findViewById(R.id.unread_lay);
		missCount = (TextView) findViewById(R.id.miss_count);
		unreadCount = (TextView) findViewById(R.id.unread_count);
		missLay.setOnClickListener(this);
		unreadLay.setOnClickListener(this);
		hour0 = (ImageView) findViewById(R.id.time_hour0);
		hour1 = (ImageView) findViewById(R.id.time_hour1);
		minite0 = (ImageView) findViewById(R.id.time_minite0);
		minite1 = (ImageView) findViewById(R.id.time_minite1);
		year0 = (ImageView) findViewById(R.id.time_year0);
		year1 = (ImageView) findViewById(R.id.time_year1);
		month0 = (ImageView) findViewById(R.id.time_month0);
		month1 = (ImageView) findViewById(R.id.time_month1);
		day0 = (ImageView) findViewById(R.id.time_day0);
		day1 = (ImageView) findViewById(R.id.time_day1);
		week = (ImageView) findViewById(R.id.week);
		air = (ImageView) findViewById(R.id.air);
		wifi = (ImageView) findViewById(R.id.wifi);
		gps = (ImageView) findViewById(R.id.gps);
		blue = (ImageView) findViewById(R.id.blue);
		call = (ImageView) findViewById(R.id.call_slide);
		sms = (ImageView) findViewById(R.id.sms_slide);
		timeLay = (LinearLayout) findViewById(R.id.time_lay);

		air.setOnClickListener(this);
		wifi.setOnClickListener(this);
		gps.setOnClickListener(this);
		blue.setOnClickListener(this);
		call.setOnTouchListener(this);
		sms.setOnTouchListener(this);
		timeLay.setOnTouchListener(this);
		batteryRote = (ImageView) findViewById(R.id.battery_icon);
		batteryText = (TextView) findViewById(R.id.bayyery_text);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		// 取当前音量与最大音量之比作为播放音量
		AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// For example, music volume 6 of 15 gives 0.4, which onTouch uses for both channels of the
		// unlock chime.
		volume=streamVolumeCurrent/streamVolumeMax;
		
		//创建一个maxStreams为10的SoundPool  
		mPool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundResourceId1=mPool.load(this, R.raw.ding, 0); 
	}

	// 更新电池电量
	@Override
	public void updataBattery() {
		super.updataBattery();
		batteryText.setText(current + "%");
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			batteryRote
					.setBackgroundResource(R.drawable.icon_battery_charging);
		} else {
			batteryRote.setBackgroundResource(R.drawable.icon_battery);
		}
	}

	@Override
	public void updateTimeUi() {
		// 取变化了的值：小时，前，后；分钟，前，后；年，前，后，月，前，后；星期，
		int hour_0 = hour / 10;
		int hour_1 = hour % 10;

		int minute_0 = minute / 10;
		int minute_1 = minute % 10;

		int year_0 = (year % 100) / 10;
		int year_1 = year % 10;

		int month_0 = month / 10;
		int month_1 = month % 10;

		int day_0 = monthDay / 10;
		int day_1 = monthDay % 10;
		hour0.setBackgroundResource(time_icon[hour_0]);
		hour1.setBackgroundResource(time_icon[hour_1]);
		minite0.setBackgroundResource(time_icon[minute_0]);
		minite1.setBackgroundResource(time_icon[minute_1]);
		year0.setImageResource(time_icon[year_0]);
		year1.setImageResource(time_icon[year_1]);
		month0.setImageResource(time_icon[month_0]);
		month1.setImageResource(time_icon[month_1]);
		day0.setImageResource(time_icon[day_0]);
		day1.setImageResource(time_icon[day_1]);
		week.setImageResource(week_icon[weekDay]);
	}

	@Override
	public void updatamissedCall() {
		super.updatamissedCall();
		// Both counts come from inherited fields and are shown as plain numbers.
		missCount.setText(missedCallCount + "");
		unreadCount.setText(unReadSmsCount + "");
	}

	@Override
	public void updataWifiInfo() {
		super.updataWifiInfo();
		// Each radio icon uses the "1" drawable when enabled and the "2" drawable when disabled.
		wifi.setImageResource(isWifiEnble ? R.drawable.wifi1 : R.drawable.wifi2);
	}

	@Override
	public void updataBuleState() {
		super.updataBuleState();
		blue.setImageResource(isBlueEnble ? R.drawable.blue1 : R.drawable.blue2);
	}

	@Override
	public void updataGpsState() {
		super.updataGpsState();
		gps.setImageResource(isGpsEnable ? R.drawable.gps1 : R.drawable.gps2);
	}

	@Override
	public void updataAirModeState() {
		super.updataAirModeState();
		air.setImageResource(isAirModeEnable ? R.drawable.air1 : R.drawable.air2);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The icon switches to the requested state before the request, using the old flag; the
		// flag itself is not changed here, so the matching update callback later redraws from the
		// real state.
		case R.id.air:
			air.setImageResource(isAirModeEnable ? R.drawable.air2
					: R.drawable.air1);
			openCloseAirMode(isAirModeEnable ? false : true);
			break;
		case R.id.wifi:
			wifi.setImageResource(isWifiEnble ? R.drawable.wifi2
					: R.drawable.wifi1);
			openCloseWifi(isWifiEnble ? false : true);
			break;
		case R.id.blue:

			blue.setImageResource(isBlueEnble ? R.drawable.blue2
					: R.drawable.blue1);
			openCloseBlue(isBlueEnble ? false : true);
			break;
		case R.id.gps:

			gps.setImageResource(isGpsEnable ? R.drawable.gps2 : R.drawable.gps1);
			openCloseGps(isGpsEnable ? false : true);
			break;
		case R.id.miss_lay:
			// A tap opens contacts only when there is at least one missed call; with zero it does
			// nothing.
			if (missedCallCount > 0) {
				Intent intent2 = new Intent("com.android.contacts.action.LIST_ALL_CONTACTS");
				startActivity(intent2);
	
			}
			break;
		case R.id.unread_lay:
			if (unReadSmsCount > 0) {
				// Opens the messaging app by its MIME type, the same intent that unLock uses for
				// the SMS slider.
				Intent mintent = new Intent(Intent.ACTION_MAIN);
				mintent.addCategory(Intent.CATEGORY_DEFAULT);
				mintent.setType("vnd.android-dir/mms-sms");
				startActivity(mintent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Unlocks if the finger was released within the bottom band, one view-height tall, of
			// the screen; with a screen of 800 and a view of 90, lastY must exceed 710. Otherwise
			// the view goes back to its ACTION_DOWN bounds.
			if (lastY > screenHeight-v.getHeight()) {
				unLock(v.getId());
				if(getSoundStatus())
					mPool.play(soundResourceId1, volume, volume, 0, 0, 2);
			}else{
				v.layout(ox1, oy1, ox2, oy2);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastY = (int) event.getRawY();
			ox1 = v.getLeft();
			ox2 = v.getRight();
			oy1 = v.getTop();
			oy2 = v.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			// The move is measured from the previous event, not from ACTION_DOWN, so lastY is
			// updated on every move.
			int dy = ((int) event.getRawY()) - lastY;
			int top = v.getTop() + dy;
			int bottom = v.getBottom() + dy;
			// The view cannot rise above its starting position.
			if (top < oy1) {
				top = oy1;
				bottom = top + v.getHeight();
			}
			// The bottom is capped at screenHeight/2 - height/3, which is 370 for a screen of 800
			// and a view of 90, so the view stays in the upper half while the finger keeps going
			// down.
			if (bottom > screenHeight / 2 - v.getHeight()/3) {
				bottom = screenHeight / 2 - v.getHeight()/3;
				top = bottom - v.getHeight();
			}
			lastY = (int) event.getRawY();
			if(lastY > screenHeight-v.getHeight()){
				
				if(!isVibrate){
					if(getVibrateStatus())
						mVibrator.vibrate(100);
					isVibrate=true;
				}
			}else{
				isVibrate=false;
			}
			// Only the vertical position changes; the left and right stay as they were at
			// ACTION_DOWN.
			v.layout(ox1, top, ox2, bottom);
			break;
		default:
			break;
		}
		// Every event is consumed so the view keeps receiving the moves and the release of the
		// drag.
		return true;
	}

	private void unLock(int id) {
		// The lock screen closes first; call_slide then opens contacts and sms_slide opens
		// messaging, while any other view, such as the time layout, only unlocks.
		finish();
		switch (id) {
		case R.id.call_slide:
			Intent intent2 = new Intent("com.android.contacts.action.LIST_ALL_CONTACTS");
			startActivity(intent2);
			break;
		case R.id.sms_slide:
			Intent mintent = new Intent(Intent.ACTION_MAIN);
			mintent.addCategory(Intent.CATEGORY_DEFAULT);
			mintent.setType("vnd.android-dir/mms-sms");
			startActivity(mintent);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long-pressing Menu closes the lock screen only when fast unlock is enabled.
		if(keyCode==KeyEvent.KEYCODE_MENU&&isFast){
			finish();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Frees the sound loaded in creat.
		mPool.release();
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println(!isFull&&!isStatus);
		// When the lock screen is neither full screen nor set to allow the status bar, each focus
		// change collapses the status bar through reflection on StatusBarManager.collapse; if the
		// class or method cannot be found, the exception is printed and ignored.
		if(!isFull&&!isStatus){
			super.onWindowFocusChanged(hasFocus);
			try {  
		        Object service = getSystemService("statusbar");  
		        Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");   
		        Method collapse = statusbarManager.getMethod("collapse");  
		        collapse.invoke(service);  
		    } catch (Exception ex) {  
		        ex.printStackTrace();  
		    }
		}
		
	}
}
