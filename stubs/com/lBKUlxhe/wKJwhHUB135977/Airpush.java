/*
 * Stand-in for the Airpush ad SDK, which this build cannot have: the constructor and the three
 * methods that SettingsActivity calls. It shows no ad and sends nothing off the machine; it only
 * logs each call under the tag "Airpush".
 */
package com.lBKUlxhe.wKJwhHUB135977;

import android.content.Context;
import android.util.Log;

public class Airpush {
	private static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification");
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}
}
