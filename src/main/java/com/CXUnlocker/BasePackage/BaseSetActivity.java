package com.CXUnlocker.BasePackage;

import android.content.Intent;
import android.view.Window;

public class BaseSetActivity extends BaseActivity {

	// 在setContentView之前调用；锁屏打开时启动锁屏服务
	@Override
	public void creat() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getLockStatus()) {
			startService(new Intent(this, LockService.class));
		}
	}

	public void openLock(boolean on) {
		store(LOCK, on);
		Intent service = new Intent(this, LockService.class);
		if (on) {
			startService(service);
		} else {
			stopService(service);
		}
	}

	public void openSound(boolean on) {
		store(SOUND, on);
	}

	public void openVibrate(boolean on) {
		store(VIBRATE, on);
	}
}
