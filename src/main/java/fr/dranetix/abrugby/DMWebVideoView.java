package fr.dranetix.abrugby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that shows Dailymotion's embed player for a video id. The news details screen uses it
 * as a plain WebView.
 */
public class DMWebVideoView extends WebView {

	private static final String EMBED_URL = "http://www.dailymotion.com/embed/video/";

	@SuppressLint("SetJavaScriptEnabled")
	public DMWebVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Loads the player page of that video. */
	public void setVideoId(String videoId) {
		loadUrl(EMBED_URL + videoId);
	}

	/** Back leaves the player. */
	public void handleBackPress(Activity activity) {
		activity.finish();
	}
}
