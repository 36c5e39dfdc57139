/*
 * Stand-in for Google's GCM client library (com.google.android.gcm), which no package registry
 * serves. It holds only the members the app calls. The GCM host itself, Google's push service on
 * the device, is not rebuilt: whoever runs the app plays it by delivering its intents.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest: hands the host's registration results and messages on to the app's
 * GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
