/*
 * Receives push-messaging events. Registration stores the token and reports the device to the push
 * web service. Each incoming message goes to a notification-builder service chosen by API level,
 * and the built notification comes back through the inner result receiver to be shown. A counter
 * in the "abr_prefs" preferences is reset on registration and raised by checkPushState, and it
 * decides when registration is requested again.
 */
package fr.dranetix.abrugby;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.WebServices;

public class GCMIntentService extends GCMBaseIntentService {

	private Handler mHandler;
	/**
	 * Passed with every message so the builder service can return its notification to this
	 * instance.
	 */
	ServiceResultReceiver mResultReceiver = new ServiceResultReceiver(mHandler);

	public GCMIntentService() {
		// Sender ID
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mHandler = new Handler();

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Intent notifIntent;
		// Devices on API 16 or later get the builder service meant for that level, and older ones
		// get the base builder.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notifIntent = new Intent(this, NotificationBuilder16IntentService.class);
		}
		else {
			notifIntent = new Intent(this, NotificationBuilderIntentService.class);
		}
		notifIntent.putExtra(NotificationBuilderIntentService.INTENT_EXTRA_RECEIVER, mResultReceiver);
		// Copies the push payload's extras so the builder has the message data alongside the
		// receiver.
		notifIntent.putExtras(intent.getExtras());

		this.startService(notifIntent);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		handleRegistration(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// The same device report as after registration, flagged as an unregister.
		sendDeviceDataToPushServer(context, true);
	}

	@Override
	protected void onError(Context context, String errorId) {}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	private void handleRegistration(Context context, String regId) {
		// On l'envoit au PUSH web service
		SharedPreferences sharedPrefs = context.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
		// Saves the new token and restarts the launch counter at 1 before reporting, so
		// checkPushState then allows nine launches without re-registering.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("push_token",regId);
		editor.putInt("nbLaunchSinceRegister",1);
		editor.commit();
		sendDeviceDataToPushServer(context, false);
	}
	
	public static void sendDeviceDataToPushServer(Context context, boolean isUnregister) {
		// Without network the report is skipped, not queued or retried.
		if (Reachability.isNetworkAvailable(context)) {
			WebServices.requestRegisterDevice(context.getApplicationContext(), isUnregister);
		}
	}

	public static void checkPushState(Context context) {
		GCMRegistrar.checkDevice(context);
		String regId = GCMRegistrar.getRegistrationId(context);
		SharedPreferences sharedPrefs = context.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
		// A missing counter reads as 1. After registration the counter is 1, and nine calls raise
		// it to 10. The next call finds 10, fails the test and requests registration again, whose
		// callback resets the counter to 1. An empty registration id also forces registration.
		int nbLaunch = sharedPrefs.getInt("nbLaunchSinceRegister",1);
		// On ne verifie pas a chaque fois le regid sur le PUSH WS, configuré a 10 lancements sans check

		if(!regId.equals("") && nbLaunch<10) {
			nbLaunch++;
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt("nbLaunchSinceRegister",nbLaunch);
			editor.commit();
			if(Config.DISPLAY_LOG) Log.i("ABR","GCM Already registered");
		}
		else {
			GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
		}
	}
	
	public static void unregisterReceiverOnDestroy(Context context) {
		GCMRegistrar.onDestroy(context);
	}

	protected class ServiceResultReceiver extends ResultReceiver {

		ServiceResultReceiver(Handler handler) {
			super(handler);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {

			NotificationManager notificationManager = (NotificationManager) GCMIntentService.this.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = resultData.getParcelable(NotificationBuilderIntentService.BUNDLE_RESULT_NOTIF);
			if (notification != null) {
				// The id is fixed, so each new push replaces the previous notification instead of
				// stacking.
				notificationManager.notify(181010, notification);

				PowerManager pm = (PowerManager)GCMIntentService.this.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
				// The screen wakes to show the push for 5 s, then the lock goes.
				wl.acquire(5000);
				// Each shown push also counts as a launch for the re-registration counter.
				GCMIntentService.checkPushState(GCMIntentService.this);
			} else {
				if(Config.DISPLAY_LOG) Log.e("ABR","Unable to build and send notification");
			}

		}
	}
}
