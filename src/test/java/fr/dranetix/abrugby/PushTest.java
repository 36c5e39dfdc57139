/*
 * Tests of GCM push handling: the registration token, the three push settings, the device record
 * sent to the server, and the notification shown for an incoming message. setUpDevice stores a
 * device uid before each test. deliver plays the host's part: it resolves the manifest receiver
 * for an intent, runs that receiver, then runs the service it started. receive builds on deliver
 * for messages, also runs the notification builder service that the GCM service starts, and checks
 * the register request that follows.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends AppTestCase {

	/**
	 * The app's preferences file, holding uid_device, push_token and the push_* flags.
	 */
	private SharedPreferences mPrefs;
	private ShadowApplication mApp;

	@Before
	public void setUpDevice() {
		mPrefs = mContext.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
		// Every device record sent to the server is expected to carry this uid as uid_device.
		mPrefs.edit().putString("uid_device", "dev1").commit();
		mApp = shadowOf((Application) mContext);
	}

	/** The GCM host delivers an intent to the manifest's receiver, which hands it to the app's service. */
	private void deliver(Intent intent) throws Exception {
		// Cleared so that the next started service read below is the one this delivery starts.
		mApp.clearStartedServices();
		// Exactly one receiver must handle the intent once the package category is added.
		List<ResolveInfo> receivers = mContext.getPackageManager().queryBroadcastReceivers(intent.addCategory("fr.dranetix.abrugby"), 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(mContext, intent);
		// The receiver only starts a service; that service must be GCMIntentService, and it is
		// then run by hand with startCommand.
		Intent service = mApp.getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
	}

	/**
	 * Simulates the host answering a registration request with the given token.
	 */
	private void register(String token) throws Exception {
		deliver(new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("registration_id", token));
	}

	@Test
	public void theHostsTokenIsStoredAndTheDeviceRegisteredThenUnregistered() throws Exception {
		startMain();
		// Starting the main activity with no stored token sends a register request carrying the
		// sender id.
		Intent request = mApp.getNextStartedService();
		assertEquals(GCMRegistrar.ACTION_REGISTER, request.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));

		register("tok1");
		// None of the three push flags were stored, so the device record reports all three as 1,
		// with unregister 0.
		waitRecord("device", "uid_device=dev1", "push_token=tok1", "push_match_results=1", "push_events=1",
				"push_videos=1", "unregister=0");
		assertEquals("tok1", mPrefs.getString("push_token", null));

		// An unregistered extra from the host removes the device, and no record holding a
		// push_token remains.
		deliver(new Intent(GCMRegistrar.ACTION_REGISTRATION).putExtra("unregistered", "fr.dranetix.abrugby"));
		waitFor("the device removed", () -> findRecord("push_token=") == null);
	}

	@Test
	public void launchesAskForANewTokenWhenNoneIsStoredOrOnTheTenthSinceRegistering() throws Exception {
		register("tok1");
		waitRecord("push_token=tok1");
		// Each checkPushState call counts as one launch. The nine calls in this loop start no
		// service, and the tenth check after registering, below it, sends a register request.
		for (int launch = 2; launch <= 10; launch++) {
			mApp.clearStartedServices();
			GCMIntentService.checkPushState(mContext);
			assertNull(mApp.getNextStartedService());
		}
		GCMIntentService.checkPushState(mContext);
		assertEquals(GCMRegistrar.ACTION_REGISTER, mApp.getNextStartedService().getAction());
	}

	@Test
	public void tickingAPushSettingSavesTheThreeAndSendsThem() throws Exception {
		// push_events is stored as off; push_match_results and push_videos are unset and so show
		// checked.
		mPrefs.edit().putString("push_token", "tok1").putBoolean("push_events", false).commit();
		MainActivity activity = startMain();
		openMenu(activity, R.id.push_menu_bt);
		View view = page(activity).getView();
		CheckBox match = (CheckBox) view.findViewById(R.id.checkbox_match);
		assertTrue(match.isChecked());
		assertFalse(((CheckBox) view.findViewById(R.id.checkbox_event)).isChecked());
		assertTrue(((CheckBox) view.findViewById(R.id.checkbox_video)).isChecked());

		// Unchecking match results stores false at once and sends a device record with all three
		// flags: events still 0 and videos still 1.
		match.performClick();
		assertFalse(mPrefs.getBoolean("push_match_results", true));
		waitRecord("device", "uid_device=dev1", "push_token=tok1", "push_match_results=0", "push_events=0",
				"push_videos=1", "unregister=0");

		// With no network the video flag is still stored, but after 300 ms no record with
		// push_videos=0 has reached the server.
		setNetwork(mContext, false);
		view.findViewById(R.id.checkbox_video).performClick();
		assertFalse(mPrefs.getBoolean("push_videos", true));
		Thread.sleep(300);
		assertNull(findRecord("push_videos=0"));
	}

	private Notification receive(Intent message) throws Exception {
		deliver(message.setAction(GCMRegistrar.ACTION_MESSAGE));
		// The GCM service starts the notification builder service asynchronously, so the test
		// polls for it.
		waitFor("the builder service", () -> mApp.peekNextStartedService() != null);
		Intent builder = mApp.getNextStartedService();
		assertEquals(NotificationBuilder16IntentService.class.getName(), builder.getComponent().getClassName());
		Robolectric.buildService(NotificationBuilder16IntentService.class, builder).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(notifications).getNotification(181010) != null);
		// a shown push counts as a launch: with no token stored, it asks for one
		waitFor("the push state check", () -> mApp.peekNextStartedService() != null);
		assertEquals(GCMRegistrar.ACTION_REGISTER, mApp.getNextStartedService().getAction());
		return shadowOf(notifications).getNotification(181010);
	}

	@Test
	public void aPushPostsItsNotificationWhoseTapOpensMainWithItsId() throws Exception {
		Notification notification = receive(new Intent().putExtra("title", "Essai !").putExtra("message", "AB 7 - 0")
				.putExtra("idnotif", "77"));
		// The title and message extras become the notification's title and text.
		assertEquals("Essai !", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("AB 7 - 0", notification.extras.getString(Notification.EXTRA_TEXT));
		// the screen wakes for the push, and the wake lock goes once its 5 s are over
		PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screen.isHeld());
		idleFor(5001);
		assertFalse(screen.isHeld());

		// The content intent targets the main activity, and starting it from that intent sends an
		// opening record with idnotif 77.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		waitRecord("type=ouverture", "idnotif=77");
	}

	@Test
	public void aPushWithNoIdOpensMainWithIdMinusOne() throws Exception {
		Notification notification = receive(new Intent().putExtra("title", "t").putExtra("message", "m"));
		// A message without an idnotif extra puts the string -1 in the tap intent's idNotif extra.
		assertEquals("-1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("idNotif"));
	}
}
