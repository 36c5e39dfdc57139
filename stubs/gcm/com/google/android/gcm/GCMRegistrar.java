/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * serves. It holds only the members the app calls. The GCM host itself, Google's push service on
 * the device, is not rebuilt: whoever runs the app plays it by delivering its intents.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Asks the GCM host for a registration token and keeps the token it answers with.
 */
public final class GCMRegistrar {

	/** What the app sends the host to register. */
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	/** The host's answer to a registration or an unregistration. */
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/** A push message from the host. */
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	/** The package of the GCM host. */
	public static final String HOST_PACKAGE = "com.google.android.gsf";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws when the device's Android is too old for GCM. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** The stored token, or "" while none is stored. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, registrationId).commit();
	}

	/**
	 * Asks the host for a token. The host answers with an ACTION_REGISTRATION intent, which
	 * GCMBroadcastReceiver hands to the app's GCMIntentService.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTER);
		intent.setPackage(HOST_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", android.text.TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	/** This stand-in registers no receiver of its own, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}
}
