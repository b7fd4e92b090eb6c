package com.CXUnlocker.BasePackage;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.Calendar;

/*
 * 锁屏基类：creat()之后立即显示时间、电池、未接来电/未读短信、无线状态，
 * 并在界面存在期间随广播和内容变化更新
 * */
public abstract class BaseLockActivity extends BaseActivity {
	protected int current, status;
	protected int hour, minute, year, month, monthDay, weekDay;
	protected int missedCallCount, unReadSmsCount;
	protected boolean isWifiEnble, isBlueEnble, isGpsEnable, isAirModeEnable;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
				updataBattery();
			} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				updataWifiInfo();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				updataBuleState();
			} else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
				updataGpsState();
			} else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
				updataAirModeState();
			} else {
				updateTime();
			}
		}
	};

	private final ContentObserver observer = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			updatamissedCall();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		registerReceiver(receiver, filter);
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
		getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, observer);
		updateTime();
		updatamissedCall();
		updataWifiInfo();
		updataBuleState();
		updataGpsState();
		updataAirModeState();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	public abstract void updateTimeUi();

	private void updateTime() {
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		monthDay = c.get(Calendar.DAY_OF_MONTH);
		weekDay = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		updateTimeUi();
	}

	// current与status由电池广播设置
	public void updataBattery() {
	}

	public void updatamissedCall() {
		missedCallCount = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND "
				+ CallLog.Calls.NEW + " = ?", String.valueOf(CallLog.Calls.MISSED_TYPE), "1");
		unReadSmsCount = count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + " = ?", "0");
	}

	private int count(Uri uri, String selection, String... args) {
		Cursor cursor = getContentResolver().query(uri, null, selection, args, null);
		if (cursor == null) {
			return 0;
		}
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	private WifiManager wifiManager() {
		return (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	}

	public void updataWifiInfo() {
		isWifiEnble = wifiManager().isWifiEnabled();
	}

	public void openCloseWifi(boolean on) {
		wifiManager().setWifiEnabled(on);
		isWifiEnble = on;
	}

	public void updataBuleState() {
		isBlueEnble = BluetoothAdapter.getDefaultAdapter().isEnabled();
	}

	public void openCloseBlue(boolean on) {
		if (on) {
			BluetoothAdapter.getDefaultAdapter().enable();
		} else {
			BluetoothAdapter.getDefaultAdapter().disable();
		}
		isBlueEnble = on;
	}

	public void updataGpsState() {
		isGpsEnable = ((LocationManager) getSystemService(LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public void openCloseGps(boolean on) {
		Settings.Secure.putInt(getContentResolver(), Settings.Secure.LOCATION_MODE,
				on ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
		isGpsEnable = on;
	}

	public void updataAirModeState() {
		isAirModeEnable = Settings.Global.getInt(getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public void openCloseAirMode(boolean on) {
		Settings.Global.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
		sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
	}
}
