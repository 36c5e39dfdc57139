/*
 * Plays one video whose id comes from the launching intent's "video_id" extra, and reports how
 * long the screen was open. onCreate stores the id and a start timestamp and finds the video view.
 * onStart gives the id to the view. onResume and onPause are passed on to the view on Honeycomb
 * and later. onDestroy sends the page name, the id and the start and end timestamps to the stats
 * web service, but only when a network is available.
 */
package fr.dranetix.abrugby;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.WebServices;

public class VideoPlayerActivity extends Activity {
    private String mIdVideo;
    private String mStartTimestamp;
    private DMWebVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        // If the extra is absent, mIdVideo stays null, and that null is what onStart passes to the
        // view and onDestroy reports.
        if (getIntent().getExtras().getString("video_id") != null) {
            mIdVideo = getIntent().getExtras().getString("video_id");
        }

        // Captured once in onCreate, so the reported span runs from creation to destruction and
        // includes any time spent paused.
        mStartTimestamp = Config.getTimestamp();

        mVideoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When offline, the view is simply not reported; nothing is kept to send later.
        if (Reachability.isNetworkAvailable(this)) {
            // send informations of this view to stats webservice
            WebServices.requestSendStatsPageView("Vidéo", mIdVideo, mStartTimestamp, Config.getTimestamp());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mVideoView.setVideoId(mIdVideo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view gets lifecycle calls only on API 11 (Honeycomb) and above; on older devices it
        // is never told about resume or pause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the activity closes depends entirely on
        // handleBackPress.
        mVideoView.handleBackPress(this);
    }
}
