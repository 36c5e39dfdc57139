package fr.dranetix.abrugby.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide settings: logging, the club web service's and site's addresses and the device identifiers.
 */
public class Config {

	/** Guards every log of the app. */
	public static boolean DISPLAY_LOG = false;

	/**
	 * Base URL of the club web service, read by WebServices for every request. A start or a test
	 * points it at the stand-in server on this machine.
	 */
	public static String WS_BASE_URL = "http://rugby-club.example/webservice/1.07/";

	/**
	 * Address of the club's site, where the news photos are. A start or a test points it at the
	 * stand-in server on this machine.
	 */
	public static String SITE_BASE_URL = "http://www.club.example/";

	private Config() {
	}

	/**
	 * Stores a generated device id under "uid_device" in the "abr_prefs" prefs. WebServices sends
	 * it with the stats and the device registration.
	 */
	public static void generateIdentifiers(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE).edit();
		editor.putString("uid_device", UUID.randomUUID().toString());
		editor.commit();
	}

	/** The current time, as a page-view period's start or end. */
	public static String getTimestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRENCH).format(new Date());
	}
}
