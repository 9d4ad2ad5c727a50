/*
 * Robolectric tests of UtilsComjni's device-facing calls; all but the query-parsing test start the
 * game through Host first. phoneValues fills the telephony, build and memory shadows before each
 * test, so the values read back are known. Effects posted to the main looper happen only when
 * idle() runs, so tests idle before asserting. NativeEngine.calls records what reached the native
 * side, and tests that check it clear it after the game starts.
 */
package com.game.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.comm.utils.UtilsComjni;
import com.game.comm.utils.WebviewDialog;
import com.game.engine.NativeEngine;
import com.umeng.message.UmengRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	private Application app;
	/**
	 * Shadow of the telephony service; tests change its operator and subscriber values partway
	 * through.
	 */
	private ShadowTelephonyManager phone;

	/** The MediaStore's answer for a picked picture. */
	public static class PictureProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void phoneValues() {
		app = RuntimeEnvironment.getApplication();
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setSubscriberId("460030123456789");
		phone.setDeviceId("356938035643809");
		phone.setSimSerialNumber("89860318640220133897");
		// Brand and model contain spaces; event 8 drops them and joins the two with an underscore,
		// giving BigPhone_X1.
		ShadowBuild.setBrand("Big Phone");
		ShadowBuild.setModel("X 1");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512 MiB available; event 11 reports 512 before its slash.
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
	}

	private static void idle() {
		// Runs everything queued on the main looper, so posted work is done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deviceValuesComeFromTheHost() {
		Host.startGame();
		// Event 1 is a download directory ending in /myTexDownload/, and event 2 is empty on this
		// setup.
		assertTrue(UtilsComjni.getValueForEvent(1).endsWith("/myTexDownload/"));
		assertEquals("", UtilsComjni.getValueForEvent(2));
		assertEquals("89860318640220133897", UtilsComjni.getValueForEvent(4));
		assertEquals("com.game.libcommon", UtilsComjni.getValueForEvent(5));
		assertEquals("Android", UtilsComjni.getValueForEvent(6));
		assertEquals(Build.VERSION.RELEASE, UtilsComjni.getValueForEvent(7));
		assertEquals("BigPhone_X1", UtilsComjni.getValueForEvent(8));
		assertEquals("460030123456789", UtilsComjni.getValueForEvent(9));
		assertEquals("356938035643809", UtilsComjni.getValueForEvent(10));
		// Only the part before the slash is fixed by phoneValues; the part after it just has to be
		// a positive number with no leading zero.
		assertTrue(UtilsComjni.getValueForEvent(11), UtilsComjni.getValueForEvent(11).matches("512/[1-9][0-9]*"));
		assertEquals("3", UtilsComjni.getValueForEvent(12));
		assertEquals("1.0", UtilsComjni.getVersion());
		assertEquals("your-weixin-appid", UtilsComjni.getWeixinAppid());
		assertTrue(UtilsComjni.isAbord());
	}

	@Test
	public void operatorTypeFromNameSimOperatorAndImsi() {
		Host.startGame();
		phone.setNetworkOperatorName("CMCC");
		assertEquals(1, UtilsComjni.getOperatorType(app));
		phone.setNetworkOperatorName("");
		phone.setSimOperator("46001");
		assertEquals(2, UtilsComjni.getOperatorType(app));
		phone.setSimOperator("");
		assertEquals(3, UtilsComjni.getOperatorType(app));
		phone.setSubscriberId(null);
		assertEquals(0, UtilsComjni.getOperatorType(app));
	}

	@Test
	public void powerAndSignalFollowTheirBroadcasts() {
		Host.startGame();
		// Level 30 on a scale of 60 is half charge, which getPower reports as 50.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
		// The battery and signal values arrive through listeners that run on the main looper,
		// hence idle() before each read.
		idle();
		assertEquals(50, UtilsComjni.getPower());
		// asu 10 is an RSSI of -93 dBm.
		phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-93).build())).build());
		idle();
		assertEquals(60, UtilsComjni.getSignal());
	}

	@Test
	public void intentValueReadsTheQuery() {
		// Reads one query parameter by name; a name that is not in the query gives null, not "".
		assertEquals("7", UtilsComjni.getIntentValue("game://open?room=7&seat=2", "room"));
		assertNull(UtilsComjni.getIntentValue("game://open?room=7&seat=2", "table"));
	}

	@Test
	public void nativeEventsDialCopyInstallAndToken() throws Exception {
		Host.startGame();
		// Cleared after start, so only the callbacks from these events remain to compare.
		NativeEngine.calls.clear();
		UtilsComjni.onEvent(2, "10086");
		// An empty number opens no dialer and shows a toast instead.
		UtilsComjni.onEvent(2, "");
		UtilsComjni.onEvent(3, "invite code 42");
		File apk = File.createTempFile("update", ".apk");
		// Event 1 with an APK path starts a package-archive view of that file.
		UtilsComjni.onEvent(1, apk.getPath());
		UtilsComjni.onEvent(5, "");
		idle();
		// Started activities come back newest first.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		// Event 3 copies its text to the clipboard as the primary clip.
		assertEquals("No phone number to call", ShadowToast.getTextOfLatestToast());
		assertEquals("invite code 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.getPrimaryClip().getItemAt(0).getText());
		// Of the five events only event 5 answers the native side, and it sends the push
		// registration id.
		assertEquals(Arrays.asList("onEventCallBack 5 " + UmengRegistrar.getRegistrationId(app)), NativeEngine.calls);
	}

	@Test
	public void pickedPictureGoesBackAsEventFour() {
		Robolectric.setupContentProvider(PictureProvider.class, "media");
		GameActivity act = Host.startGame();
		NativeEngine.calls.clear();
		UtilsComjni.onEvent(4, "");
		idle();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answered under request code 255; the provider's path reaches the native side as event 4.
		act.onActivityResult(255, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(Arrays.asList("onEventCallBack 4 /sdcard/DCIM/7.jpg"), NativeEngine.calls);
	}

	@Test
	public void localPushAlarmShowsItsNotificationAndCanBeCancelled() throws Exception {
		Host.startGame();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Two pushes with ids 1 and 2, due one and two minutes from now.
		UtilsComjni.nativePushMsg(1, "Energy full", "Come back and play", 60000);
		UtilsComjni.nativePushMsg(2, "Gift ready", "Open it", 120000);
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.getTriggerAtMs());
		// Firing the alarm's PendingIntent delivers it to PushReceiver, which posts the
		// notification.
		alarm.operation.send();
		idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back and play", shown.extras.getString(Notification.EXTRA_TEXT));
		// Deleting one push by its id leaves the other.
		UtilsComjni.delNativePushMsg(1);
		idle();
		// With id 1 gone the next alarm is the 120-second one; removing id 2 leaves no alarm.
		assertEquals(ShadowSystem.currentTimeMillis() + 120000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		UtilsComjni.delNativePushMsg(2);
		idle();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void analyticsAndLifecycleReachTheStandIn() {
		// Keeps the controller so that pause and resume can be driven through the Activity
		// lifecycle.
		ActivityController<GameActivity> game = Host.start();
		UtilsComjni.umengBeginView("shop");
		UtilsComjni.umengEndView("shop");
		UtilsComjni.umengSendEvent(7);
		UtilsComjni.umengSendUserInfo("u1", "Ann", 0, 20);
		idle();
		game.pause().resume();
		List<String> logged = new ArrayList<String>();
		// The analytics calls are checked through the lines logged under the MobclickAgent tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			logged.add(item.msg);
		}
		// setUserID logs gender 0 as Male, followed by the age 20.
		assertTrue(logged.toString(), logged.containsAll(Arrays.asList("onPageStart shop", "onPageEnd shop", "onEvent 7",
				"setUserID u1 Ann Male 20", "onPause GameActivity", "onResume GameActivity")));
	}

	@Test
	public void deviceActionsVibrateFindPackagesAndOpenUrls() {
		GameActivity act = Host.startGame();
		UtilsComjni.onVibrator();
		// Pattern of alternating wait and vibrate durations in milliseconds: wait 100, vibrate
		// 400, repeated twice.
		assertArrayEquals(new long[] { 100, 400, 100, 400 }, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		assertTrue(UtilsComjni.isInstalled(app.getPackageName()));
		assertFalse(UtilsComjni.isInstalled("com.example.unknown"));
		UtilsComjni.runApp("market://details?id=com.example.other");
		UtilsComjni.openBrower("http://example.com/");
		UtilsComjni.openWebview("http://example.com/news");
		idle();
		// Newest first: openBrower's intent comes out before runApp's market URL.
		Intent browser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.com/", browser.getDataString());
		assertEquals("market://details?id=com.example.other", shadowOf(act).getNextStartedActivity().getDataString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebviewDialog && dialog.isShowing());
		// The dialog's content frame holds the WebView as its only child.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://example.com/news", shadowOf(web).getLastLoadedUrl());
	}
}
