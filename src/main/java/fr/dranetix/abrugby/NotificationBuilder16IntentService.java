package fr.dranetix.abrugby;

/**
 * The notification builder that GCMIntentService starts from API 16 on. It builds the same
 * notification and hands it back through the same ResultReceiver.
 */
public class NotificationBuilder16IntentService extends NotificationBuilderIntentService {

	public NotificationBuilder16IntentService() {
		super("NotificationBuilder16IntentService");
	}
}
