package fr.dranetix.abrugby.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import fr.dranetix.abrugby.utils.Config;

/**
 * Calls to the club web service. Every URL is built from Config.WS_BASE_URL. Fetches hand the
 * response to the caller's handler; stats and the device registration are sent and only logged.
 */
public class WebServices {

	private static final String LOG_TAG = "ABRWebServices";

	private static AsyncHttpClient mClient = new AsyncHttpClient() {
		// The client hands every request one shared context, where each request in turn puts its
		// connection: a request running beside another would then use the other's, maybe already
		// released, and fail. Each request gets a context of its own.
		@Override
		protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
			super.sendRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
		}
	};

	private WebServices() {
	}

	private static void get(Context context, String path, AsyncHttpResponseHandler handler) {
		mClient.get(context, Config.WS_BASE_URL + path, handler);
	}

	public static void getNews(Context context, AsyncHttpResponseHandler handler) {
		get(context, "news.php", handler);
	}

	public static void getCalendar(Context context, AsyncHttpResponseHandler handler) {
		get(context, "calendrier.php", handler);
	}

	/** tournament is "top14" or "erc". */
	public static void getRanking(Context context, AsyncHttpResponseHandler handler, String tournament) {
		get(context, "classement.php?competition=" + tournament, handler);
	}

	public static void getLiveMatch(Context context, AsyncHttpResponseHandler handler) {
		get(context, "direct.php", handler);
	}

	public static void getVideos(Context context, AsyncHttpResponseHandler handler) {
		get(context, "videos.php", handler);
	}

	public static void getCategories(Context context, AsyncHttpResponseHandler handler) {
		get(context, "categories.php", handler);
	}

	/** Every album's photos: Parser keeps those of the album shown. */
	public static void getPhotos(Context context, AsyncHttpResponseHandler handler) {
		get(context, "photos.php", handler);
	}

	public static void getAdSplash(Context context, AsyncHttpResponseHandler handler) {
		get(context, "pub.php?type=splash", handler);
	}

	public static void getAdBanner(Context context, String pageId, AsyncHttpResponseHandler handler) {
		get(context, "pub.php?type=banniere&page=" + pageId, handler);
	}

	public static void requestSendStatsOpening(Context context, String idNotif) {
		sendStats(new RequestParams("type", "ouverture", "uid_device", getPrefs(context).getString("uid_device", "n/a"),
				"idnotif", idNotif));
	}

	public static void requestSendStatsAdsView(String idAd, String pageId) {
		sendStats(new RequestParams("type", "vue_pub", "idpub", idAd, "page", pageId));
	}

	public static void requestSendStatsAdsClic(String idAd, String pageId) {
		sendStats(new RequestParams("type", "clic_pub", "idpub", idAd, "page", pageId));
	}

	/** start and end are Config.getTimestamp() values. */
	public static void requestSendStatsPageView(String page, String id, String start, String end) {
		sendStats(new RequestParams("type", "page", "page", page, "id", id, "debut", start, "fin", end));
	}

	/**
	 * Registers the device for pushes with its token and its three push settings, or removes it
	 * when isUnregister is true.
	 */
	public static void requestRegisterDevice(Context context, boolean isUnregister) {
		SharedPreferences prefs = getPrefs(context);
		RequestParams params = new RequestParams("uid_device", prefs.getString("uid_device", "n/a"),
				"push_token", prefs.getString("push_token", ""),
				"push_match_results", bit(prefs.getBoolean("push_match_results", true)),
				"push_events", bit(prefs.getBoolean("push_events", true)),
				"push_videos", bit(prefs.getBoolean("push_videos", true)),
				"unregister", bit(isUnregister));
		mClient.post(Config.WS_BASE_URL + "device.php", params, new LogResponseHandler("requestRegisterDevice"));
	}

	private static void sendStats(RequestParams params) {
		mClient.get(Config.WS_BASE_URL + "stats.php", params, new LogResponseHandler("stats " + params));
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
	}

	private static String bit(boolean value) {
		return value ? "1" : "0";
	}

	/** Sends have no caller waiting: their result is only logged. */
	private static class LogResponseHandler extends AsyncHttpResponseHandler {
		private final String mRequest;

		LogResponseHandler(String request) {
			mRequest = request;
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (Config.DISPLAY_LOG)
				Log.i(LOG_TAG, "onFailure " + mRequest + " : " + error + " response " + content);
		}
	}
}
