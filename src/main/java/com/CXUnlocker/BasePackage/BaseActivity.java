package com.CXUnlocker.BasePackage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

/*
 * 设置界面与锁屏共用：
 * 1.同一个SharedPreferences，锁屏、声音、振动的键与默认值只在这里
 * 2.onCreate里调用creat()
 * 3.MENU键被跟踪，长按才会到onKeyLongPress
 * */
public abstract class BaseActivity extends Activity {
	protected static final String LOCK = "lock", SOUND = "sound", VIBRATE = "vibrate";

	public abstract void creat();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creat();
	}

	public SharedPreferences getPrefernce() {
		return getSharedPreferences("settings", MODE_PRIVATE);
	}

	public boolean getLockStatus() {
		return getPrefernce().getBoolean(LOCK, true);
	}

	public boolean getSoundStatus() {
		return getPrefernce().getBoolean(SOUND, true);
	}

	public boolean getVibrateStatus() {
		return getPrefernce().getBoolean(VIBRATE, true);
	}

	protected void store(String key, boolean on) {
		getPrefernce().edit().putBoolean(key, on).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
