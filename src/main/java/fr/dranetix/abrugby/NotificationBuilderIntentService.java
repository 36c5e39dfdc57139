package fr.dranetix.abrugby;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

/**
 * Builds a notification from push extras and returns it through a ResultReceiver instead of
 * posting it.
 */
public class NotificationBuilderIntentService extends IntentService {

	public static final String INTENT_EXTRA_RECEIVER = "INTENT_EXTRA_RECEIVER";
	public static final String BUNDLE_RESULT_NOTIF = "BUNDLE_RESULT_NOTIF";

	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = -1;

	protected ResultReceiver mResultReceiver;

	public NotificationBuilderIntentService(String name) {
		super(name);
	}

	/**
	 * The system creates the service through this no-argument constructor.
	 */
	public NotificationBuilderIntentService() {
		this("NotificationBuilderIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Callers must put a ResultReceiver under INTENT_EXTRA_RECEIVER. Without extras or the
		// receiver, this line or sendResult fails.
		mResultReceiver = (ResultReceiver) extras.get(INTENT_EXTRA_RECEIVER);
		buildNotification(intent);
	}


	protected void buildNotification(Intent pushintent) {
		//retrieve params
		final String pushMsg = pushintent.getStringExtra("message");
		final String pushTitle = pushintent.getStringExtra("title");
		final String pushid = pushintent.getStringExtra("idnotif");

		String idNotif = pushid;
		// A missing id becomes "-1", so MainActivity always receives a string for stats.
		if (pushid == null)
			idNotif = "-1";
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);

		// ////////////////
		// On veut pouvoir aller ds l'activite correspondante a partir de la
		// notification
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.putExtra("isPush", true);// nous precise que la notif vient du push!
		myIntent.putExtra("idNotif", idNotif);// on passe l'id de la notif pour
												// stats
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
		// PendingIntent. The newest extras replace earlier ones, so tapping an older notification
		// also delivers the latest idNotif.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		// ///////////////

		// Set required fields, including the small icon, the
		// notification title, and text.
		builder.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(pushTitle).setTicker(pushTitle)
		.setContentText(pushMsg);

		builder.setWhen(System.currentTimeMillis());

		builder.setAutoCancel(true);
		// 100 ms delay, 100 ms vibration, 200 ms pause, then 500 ms vibration.
		long[] pattern = {100, 100, 200, 500};
		builder.setVibrate(pattern);
		
		//notification sonore
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		// Send the notification to the result receiver.
		Notification notification = builder.getNotification();
		sendResult(notification);
	}

	/**
	 * Sends a result to the specified {@link ResultReceiver}. Subclasses should
	 * override this method to pass optional results to the result receiver
	 * 
	 * @param notification
	 */
	protected void sendResult(Notification notification) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_RESULT_NOTIF, notification);
		// Always sends RESULT_OK, with the notification in the bundle under BUNDLE_RESULT_NOTIF.
		mResultReceiver.send(RESULT_OK, bundle);
	}

}//class
