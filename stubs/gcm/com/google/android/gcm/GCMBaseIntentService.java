/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * serves. It holds only the members the app calls. The GCM host itself, Google's push service on
 * the device, is not rebuilt: whoever runs the app plays it by delivering its intents.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the GCM host's intents, which GCMBroadcastReceiver passes on, to the app's subclass: a
 * registration result to onRegistered, onUnregistered or onError, a message to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);

	/** True asks for a later retry, which this stand-in leaves to the host. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_MESSAGE.equals(action)) {
			onMessage(this, intent);
		} else if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldRegistrationId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, oldRegistrationId);
			} else if (error != null) {
				onError(this, error);
			}
		}
	}
}
