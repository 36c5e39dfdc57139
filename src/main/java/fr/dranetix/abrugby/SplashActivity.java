package fr.dranetix.abrugby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.Advertisement;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * Splash screen activity displays a splash image and an advertisement.
 * 
 * The delays and the state of the activity are handled with a SplashHandler.
 * 
 */
public class SplashActivity extends Activity {

	private static final int STOP_SPLASH = 0;
	private static final int STOP_AD = 1;
	private static final int TYPE_SPLASH = 1;
	private static final int TYPE_AD = 2;

	private static final int STATUS_PAUSE = 0;
	private static final int STATUS_RUNNING = 1;
	/**
	 * Static and shared by every instance. While it is STATUS_PAUSE, pending timer messages are
	 * dropped instead of acted on.
	 */
	private static int APP_STATUS = STATUS_RUNNING;
	/**
	 * Milliseconds. It is used for the first splash screen and again when the activity comes back
	 * from a pause.
	 */
	private static final long SPLASHTIME = 1500;

	private SharedPreferences mPrefs;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ImageView splashIV;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPrefs = getSharedPreferences("abr_prefs", MODE_PRIVATE);

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// The timer is started before the layout is set. This is harmless, because the message is
		// only handled after onCreate returns on the main thread.
		launchSplashTimer(TYPE_SPLASH, SPLASHTIME);

		setContentView(R.layout.splash);

		splashIV = (ImageView) findViewById(R.id.imageView);

		// Set the identifiers for the device
		setDeviceIdentifiers();
	}

	/**
	 * Display the splash advertisement image, display it during a certain
	 * delay and finally close the activity.
	 * 
	 * @param splashAd
	 *            contains the ad url
	 */
	public void displaySplashAd(final Advertisement splashAd) {
		mImageLoader.displayImage(splashAd.getUrlImg(), splashIV, options);
		splashIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Reachability.isNetworkAvailable(mContext)) {
					WebServices
							.requestSendStatsAdsClic(
									String.valueOf(splashAd.getIdAd()),
									"7");
				}
				// Ad selected, start browser intent to display destination URL
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(splashAd.getUrlDestination()));
				// Any failure to start the browser, such as a missing or malformed destination
				// URL, is caught so the splash stays up.
				try {
					((Activity) mContext).startActivity(intent);
				} catch (Exception e) {
					if (Config.DISPLAY_LOG) {
						Log.i("Erreur opening external URL From Splash",
								e.toString());
					}
				}
			}
		});
		// The ad delay is in seconds. For example, a delay of 3 gives 3 * 1000 = 3000 ms before
		// MainActivity starts.
		launchSplashTimer(TYPE_AD, splashAd.getDelay() * 1000);

		if (Reachability.isNetworkAvailable(mContext)) {
			WebServices.requestSendStatsAdsView(
					String.valueOf(splashAd.getIdAd()),
					"7");
		}
	}

	/**
	 * Retrieve the splash ad just after the splash screen
	 */
	private void retrieveSplashAd() {

		// If network available, continue calling ad service
		if (Reachability.isNetworkAvailable(this)) {

			WebServices.getAdSplash(this, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {

					// If parsing throws, this empty Advertisement is still shown, so the ad timer
					// starts and the app moves on to MainActivity.
					Advertisement splashAd = new Advertisement();
					try {
						splashAd = Parser.parseAdResponse(response);
					} catch (JSONException e) {
						if (Config.DISPLAY_LOG) {
							Log.i("ABR", "Error while parseAdSplashResponse = "
									+ e.getMessage());
						}
					}

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "parseAdSplashResponse succeed : "
								+ splashAd.toString());
					}

					displaySplashAd(splashAd);
				}

				@Override
				public void onFailure(Throwable e, String response) {

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure SplashActivity parseAD"
								+ e.toString() + " response " + response);
					}

					// Fall back to an empty advertisement
					Advertisement splashAd = new Advertisement();
					// Even on failure an empty ad is displayed, because displaySplashAd is what
					// starts the timer leading to MainActivity.
					displaySplashAd(splashAd);

				}

			});
		} else {
			// Without a network no ad is requested, so MainActivity follows at once.
			launchSplashTimer(TYPE_AD, 0);
		}

	}

	/**
	 * Send the stop message matching the given type after the given delay
	 * 
	 * @param type
	 * @param delay
	 */
	public void launchSplashTimer(int type, long delay) {
		// A type other than TYPE_SPLASH or TYPE_AD leaves what at its default of 0, which equals
		// STOP_SPLASH.
		Message msg = new Message();
		if (type == TYPE_SPLASH)
			msg.what = STOP_SPLASH;
		else if (type == TYPE_AD)
			msg.what = STOP_AD;

		// A Handler built with no Looper binds to the calling thread. Here that is the main
		// thread, so handleMessage runs on the UI thread.
		SplashHandler splashHandler = new SplashHandler(this, type);

		splashHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Generate the device identifiers if none is stored in shared preferences
	 */
	public void setDeviceIdentifiers() {
		// "n/a" marks "never generated", so the identifiers are generated only on the first
		// launch.
		if (mPrefs.getString("uid_device", "n/a").equals("n/a")) {
			Config.generateIdentifiers(this);
		}
	}

	/** keep a reference to the splash activity available to stop it */
	static class SplashHandler extends Handler {
		/**
		 * A weak reference, so a pending delayed message does not keep a finished activity in
		 * memory. A collected activity makes the message a no-op.
		 */
		private final WeakReference<SplashActivity> mSplash;

		SplashHandler(SplashActivity splash, int type) {
			mSplash = new WeakReference<SplashActivity>(splash);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving while paused are ignored. onResume then restarts a TYPE_AD timer
			// instead.
			if (APP_STATUS == STATUS_RUNNING) {
				switch (msg.what) {

				// Stop Splash for presplash case
				case STOP_SPLASH:
					SplashActivity splash = mSplash.get();
					if (splash != null) {
						splash.retrieveSplashAd();
					}
					break;

				// Stop Splash for splash ad case
				case STOP_AD:
					SplashActivity splash2 = mSplash.get();
					if (splash2 != null) {
						Intent intent = new Intent(splash2, MainActivity.class);
						// The splash is finished before MainActivity starts, so it is not left on
						// the back stack.
						splash2.finish();
						splash2.startActivity(intent);
					}
					break;

				default:
					break;
				}
			}

			super.handleMessage(msg);
		}
	}

	/** Called when the activity is paused */
	@Override
	protected void onPause() {
		super.onPause();
		APP_STATUS = STATUS_PAUSE;
	}

	/** Called when the activity is resumed */
	@Override
	protected void onResume() {
		super.onResume();
		if (APP_STATUS == STATUS_PAUSE) {
			APP_STATUS = STATUS_RUNNING;
			// After a pause the ad step is restarted with SPLASHTIME rather than the ad's own
			// delay.
			launchSplashTimer(TYPE_AD, SPLASHTIME);
		}
	}

	/** Called when the activity is destroyed */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The status is reset so the next SplashActivity does not start in the paused state.
		APP_STATUS = STATUS_RUNNING;
	}
}
