package com.RalmeVel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.CXUnlocker.BasePackage.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RalmeVelTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the settings screen from the launcher's intent. */
	private SettingsActivity settings() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SettingsActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, launch).setup().get();
	}

	private static void assertShows(Activity activity, int id, int drawable) {
		ImageView view = (ImageView) activity.findViewById(id);
		assertEquals(activity.getDrawable(drawable).getConstantState(),
				(view.getDrawable() != null ? view.getDrawable() : view.getBackground()).getConstantState());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longPressMenu(Activity activity) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		activity.dispatchKeyEvent(down);
		activity.dispatchKeyEvent(KeyEvent.changeFlags(KeyEvent.changeTimeRepeat(down, 1, 1),
				down.getFlags() | KeyEvent.FLAG_LONG_PRESS));
	}

	private void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
	}

	@Test
	public void launcherOpensSettingsWithDefaultStatesAndStartsAds() {
		SettingsActivity s = settings();
		for (int id : new int[] { R.id.lock_on_off, R.id.sound_on_off, R.id.vibrate_on_off, R.id.full_on_off }) {
			assertShows(s, id, R.drawable.on);
		}
		assertShows(s, R.id.statusbar, R.drawable.off);
		assertShows(s, R.id.fast_unlock, R.drawable.off);
		assertEquals(View.GONE, s.findViewById(R.id.status_lay).getVisibility());
		assertEquals("startIconAd", ShadowLog.getLogsForTag("Airpush").get(1).msg);
	}

	@Test
	public void lockToggleStartsAndStopsTheServiceThatLocksOnScreenOff() {
		SettingsActivity s = settings();
		Intent service = shadowOf(app).getNextStartedService();
		ServiceController<LockService> lock = Robolectric.buildService(LockService.class, service).create();
		screenOff();
		Intent locker = shadowOf(app).getNextStartedActivity();
		assertEquals(LockerActivity.class.getName(), app.getPackageManager().resolveActivity(locker, 0).activityInfo.name);

		s.findViewById(R.id.lock_on_off).performClick();
		assertFalse(s.getLockStatus());
		assertShows(s, R.id.lock_on_off, R.drawable.off);
		assertEquals(service.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
		lock.destroy();
		screenOff();
		assertNull(shadowOf(app).getNextStartedActivity());
		s.findViewById(R.id.lock_on_off).performClick();
		assertTrue(s.getLockStatus());
		assertShows(s, R.id.lock_on_off, R.drawable.on);
		assertEquals(service.getComponent(), shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void fullscreenStatusAndFastAreStoredAndTheStatusRowHidesInFullscreen() {
		SettingsActivity s = settings();
		for (int id : new int[] { R.id.full_on_off, R.id.statusbar, R.id.fast_unlock }) {
			s.findViewById(id).performClick();
		}
		assertEquals(View.VISIBLE, s.findViewById(R.id.status_lay).getVisibility());
		assertFalse(s.getPrefernce().getBoolean("full", true));
		assertTrue(s.getPrefernce().getBoolean("status", false));
		assertTrue(s.getPrefernce().getBoolean("fast", false));
		assertShows(s, R.id.statusbar, R.drawable.on);
		assertShows(s, R.id.fast_unlock, R.drawable.on);
		s.findViewById(R.id.full_on_off).performClick();
		assertTrue(s.getPrefernce().getBoolean("full", false));
		assertEquals(View.GONE, s.findViewById(R.id.status_lay).getVisibility());
	}

	private static void answerSupport(SettingsActivity s, int button) {
		s.findViewById(R.id.supply).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void supportDialogOpensTheMarketOnlyForFiveStars() {
		SettingsActivity s = settings();
		answerSupport(s, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(s).getNextStartedActivity());
		answerSupport(s, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.RalmeVel", market.getDataString());
	}

	@Test
	public void longPressOnMenuClosesSettings() {
		SettingsActivity s = settings();
		longPressMenu(s);
		assertTrue(s.isFinishing());
	}

	/** The call log or the messages: one table that the app's own queries filter. */
	public static class Store extends ContentProvider {
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("CREATE TABLE t (type INTEGER, new INTEGER, read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return db.query("t", columns, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("t", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Turns the given settings toggles, then turns the screen off so that the lock service brings up the lock screen. */
	private LockerActivity lock(int... toggles) {
		SettingsActivity s = settings();
		for (int id : toggles) {
			s.findViewById(id).performClick();
		}
		Robolectric.buildService(LockService.class, shadowOf(app).getNextStartedService()).create();
		screenOff();
		Intent intent = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		return Robolectric.buildActivity(LockerActivity.class, intent).setup().get();
	}

	/** Drags a view from its top to toY, or to the screen's bottom edge when toY is 0, and lets go. */
	private static void drag(LockerActivity a, int id, int toY) {
		View v = a.findViewById(id);
		int y = toY > 0 ? toY : a.getResources().getDisplayMetrics().heightPixels - 1;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, action == MotionEvent.ACTION_DOWN ? v.getTop() : y, 0));
		}
	}

	private static String text(LockerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean dingPlayed(LockerActivity a) {
		ShadowSoundPool pool = Shadow.extract(ReflectionHelpers.getField(a, "mPool"));
		return pool.wasResourcePlayed(R.raw.ding);
	}

	private static void assertClock(LockerActivity a) {
		Calendar c = Calendar.getInstance();
		int[] values = { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.YEAR) % 100,
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
		int[] tens = { R.id.time_hour0, R.id.time_minite0, R.id.time_year0, R.id.time_month0, R.id.time_day0 };
		for (int i = 0; i < values.length; i++) {
			assertShows(a, tens[i], R.drawable.time_0 + values[i] / 10);
			assertShows(a, tens[i] + 1, R.drawable.time_0 + values[i] % 10);
		}
		int day = c.get(Calendar.DAY_OF_WEEK);
		assertShows(a, R.id.week, day == Calendar.SUNDAY ? R.drawable.week7_e : R.drawable.week1_e + day - Calendar.MONDAY);
	}

	@Test
	public void clockShowsDateAndTimeAndFollowsTimeZoneChanges() throws InterruptedException {
		while (Calendar.getInstance().get(Calendar.SECOND) > 57) {
			Thread.sleep(100); // so that the minute stays the same while the clock is compared
		}
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
			LockerActivity a = lock();
			assertClock(a);
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
			app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
			idle();
			assertClock(a);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static Intent battery(int level, int scale, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_STATUS, status);
	}

	@Test
	public void batteryShowsPercentAndChargingIcon() {
		app.sendStickyBroadcast(battery(50, 200, BatteryManager.BATTERY_STATUS_CHARGING));
		LockerActivity a = lock();
		assertEquals("25%", text(a, R.id.bayyery_text));
		assertShows(a, R.id.battery_icon, R.drawable.icon_battery_charging);
		app.sendBroadcast(battery(80, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
		idle();
		assertEquals("80%", text(a, R.id.bayyery_text));
		assertShows(a, R.id.battery_icon, R.drawable.icon_battery);
	}

	private void insert(Uri uri, int type, int isNew, int read) {
		ContentValues row = new ContentValues();
		row.put("type", type);
		row.put("new", isNew);
		row.put("read", read);
		app.getContentResolver().insert(uri, row);
	}

	@Test
	public void missedCallsAndUnreadMessagesAreCountedKeptCurrentAndOpenTheirApps() {
		Robolectric.buildContentProvider(Store.class).create("call_log");
		Robolectric.buildContentProvider(Store.class).create("sms");
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.MISSED_TYPE, 0, 0);
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.INCOMING_TYPE, 1, 0);
		insert(Telephony.Sms.Inbox.CONTENT_URI, 0, 0, 1);
		LockerActivity a = lock();
		assertEquals("0", text(a, R.id.miss_count));
		a.findViewById(R.id.miss_lay).performClick();
		a.findViewById(R.id.unread_lay).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.MISSED_TYPE, 1, 0);
		insert(Telephony.Sms.Inbox.CONTENT_URI, 0, 0, 0);
		idle();
		assertEquals("1", text(a, R.id.miss_count));
		assertEquals("1", text(a, R.id.unread_count));
		a.findViewById(R.id.miss_lay).performClick();
		assertEquals("com.android.contacts.action.LIST_ALL_CONTACTS", shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.unread_lay).performClick();
		assertEquals("vnd.android-dir/mms-sms", shadowOf(a).getNextStartedActivity().getType());
	}

	private boolean[] radios() {
		return new boolean[] { app.getSystemService(WifiManager.class).isWifiEnabled(),
				BluetoothAdapter.getDefaultAdapter().isEnabled(),
				app.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER),
				Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1 };
	}

	@Test
	public void radioTapsTurnEachRadioOnAndOffAndIconsFollowChangesElsewhere() {
		LockerActivity a = lock();
		int[][] icons = { { R.id.wifi, R.drawable.wifi1, R.drawable.wifi2 }, { R.id.blue, R.drawable.blue1, R.drawable.blue2 },
				{ R.id.gps, R.drawable.gps1, R.drawable.gps2 }, { R.id.air, R.drawable.air1, R.drawable.air2 } };
		boolean[] was = radios(), now = new boolean[4];
		for (int i = 0; i < icons.length; i++) {
			a.findViewById(icons[i][0]).performClick();
			now[i] = !was[i];
		}
		idle();
		assertArrayEquals(now, radios());
		for (int[] icon : icons) {
			a.findViewById(icon[0]).performClick();
		}
		idle();
		assertArrayEquals(was, radios());

		app.getSystemService(WifiManager.class).setWifiEnabled(now[0]);
		BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
		assertTrue(now[1] ? blue.enable() : blue.disable());
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
				now[2] ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, now[3] ? 1 : 0);
		for (String action : new String[] { WifiManager.WIFI_STATE_CHANGED_ACTION, BluetoothAdapter.ACTION_STATE_CHANGED,
				LocationManager.PROVIDERS_CHANGED_ACTION, Intent.ACTION_AIRPLANE_MODE_CHANGED }) {
			app.sendBroadcast(new Intent(action));
		}
		idle();
		for (int i = 0; i < icons.length; i++) {
			assertShows(a, icons[i][0], icons[i][now[i] ? 1 : 2]);
		}
	}

	@Test
	public void slidesDraggedDownUnlockIntoTheirAppsWithDingAndVibrationAndShortDragsSnapBack() {
		LockerActivity a = lock();
		int top = a.findViewById(R.id.call_slide).getTop();
		drag(a, R.id.call_slide, top + 5);
		assertEquals(top, a.findViewById(R.id.call_slide).getTop());
		assertFalse(a.isFinishing() || dingPlayed(a));
		drag(a, R.id.call_slide, 0);
		assertTrue(a.isFinishing() && dingPlayed(a));
		assertEquals("com.android.contacts.action.LIST_ALL_CONTACTS", shadowOf(a).getNextStartedActivity().getAction());
		assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		LockerActivity b = lock();
		drag(b, R.id.sms_slide, 0);
		assertEquals("vnd.android-dir/mms-sms", shadowOf(b).getNextStartedActivity().getType());
		LockerActivity c = lock();
		drag(c, R.id.time_lay, 0);
		assertTrue(c.isFinishing());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void soundAndVibrateOffUnlockSilently() {
		LockerActivity a = lock(R.id.sound_on_off, R.id.vibrate_on_off);
		drag(a, R.id.call_slide, 0);
		assertTrue(a.isFinishing());
		assertFalse(dingPlayed(a) || shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
	}

	@Test
	public void longPressOnMenuUnlocksOnlyWithFastUnlock() {
		LockerActivity a = lock();
		longPressMenu(a);
		assertFalse(a.isFinishing());
		LockerActivity fast = lock(R.id.fast_unlock);
		longPressMenu(fast);
		assertTrue(fast.isFinishing());
	}

	@Test
	public void fullscreenIsReadAtCreationAndOnlyWithoutItFocusTriesToCollapseTheStatusBar() {
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		LockerActivity full = lock(), plain = lock(R.id.full_on_off);
		assertEquals(flag, full.getWindow().getAttributes().flags & flag);
		assertEquals(0, plain.getWindow().getAttributes().flags & flag);
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(System.out);
		full.onWindowFocusChanged(true);
		plain.onWindowFocusChanged(true);
		System.setOut(out);
		System.setErr(err);
		// Only the second reaches StatusBarManager, whose collapse() SDK 35 lacks: the failure is printed and ignored.
		assertTrue(printed.toString().startsWith("false\ntrue\n") && printed.toString().contains("StatusBarManager"));
	}
}
