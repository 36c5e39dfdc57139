/*
 * Shows a live match: a header with both teams' logos, names and score, and a list of live
 * comments. The data is fetched from the web service on resume and then every 15 seconds while the
 * fragment stays resumed. The checkbox flag gates every fetch, from the timer or the refresh
 * button, and the first-refresh flag limits the loading panel to the first request. Views are
 * found in onCreateView, listeners and the timer are set in onResume, and the timer is stopped in
 * onPause. Destroying the view reports a page view with its start and end times.
 */
package fr.dranetix.abrugby;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.LiveMatch;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import org.json.JSONException;

public class LiveMatchFragment extends ListFragment {

	private ListView mListView;
	private RelativeLayout mLoader;
	private Button mRefreshButton;
	private CheckBox mRefreshCheckbox;
	private RelativeLayout mLiveMatchDetailContainer;

	private RelativeLayout mEmptyListLayout;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Handler myHandler;
	private TextView mEmptyListTv;
	private Boolean mIsFirstRefresh;
	private Boolean mIsRefreshActive;
	private String mStartTimestamp;

	/**
	 * Reposts itself before fetching, so polling repeats every 15 s until onPause removes it.
	 */
	private Runnable myRunnable = new Runnable() {
		public void run() {
			myHandler.postDelayed(this, 15000L);
			updateData();
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.live_match, container, false);

		mLoader = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) view.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) view.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) view.findViewById(R.id.buttonRefresh);
		mLiveMatchDetailContainer = (RelativeLayout) view.findViewById(R.id.liveMatchDetailContainer);

		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		mIsFirstRefresh = true;
		mIsRefreshActive = true;
		mRefreshCheckbox = (CheckBox) view.findViewById(R.id.refreshCheckbox);
		// Start of the visit, sent with the end time when the view is destroyed.
		mStartTimestamp = Config.getTimestamp();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (Reachability.isNetworkAvailable(getActivity())) WebServices.requestSendStatsPageView("Direct", "-1", mStartTimestamp, Config.getTimestamp());

	}

	@Override
	public void onResume() {
		super.onResume();
		// getListView only works once onCreateView has returned the view, which is why the list is
		// read here.
		mListView = getListView();
		mListView.setEmptyView(mEmptyListLayout);

		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p_v) {
				updateData();
			}
		});

		mRefreshCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(
					CompoundButton p_buttonView, boolean p_isChecked) {
				// Unchecking stops both the timer's fetches and the refresh button, since
				// updateData tests this flag.
				mIsRefreshActive = p_buttonView.isChecked();
			}
		});

		mEmptyListTv.setTextColor(getResources().getColor(R.color.black));
		mEmptyListTv.setText(R.string.no_direct_available);

		// One fetch runs right away, then the timer takes over after 15 s. A fresh Handler is made
		// on each resume, and it is the one onPause clears.
		updateData();
		myHandler = new Handler();
		myHandler.postDelayed(myRunnable, 15000L);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myHandler != null) {
			myHandler.removeCallbacks(myRunnable);
		}
	}

	private void networkUnreachable() {
		((MainActivity)getActivity()).networkUnreachable();
	}

	private void updateData() {

		// Fetches only with network and refresh enabled. With no network the activity's
		// unreachable handler runs, but only while refresh is on.
		if(Reachability.isNetworkAvailable(getActivity()) && mIsRefreshActive) {

			// On veut faire afficher un LOADER lors du premier appel au lancement de Live Fragment
			// uniquement. Sinon, l'user peut désactiver ce refresh toutes les 15" en décochant la checkbox
			WebServices.getLiveMatch(getActivity().getBaseContext(), new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					// Only the first request shows the loading panel, because onFinish hides it
					// and clears the flag, so later polls update silently.
					if(mIsFirstRefresh) displayLoader(true);
				}

				@Override
				public void onSuccess(String response) {
					// A page left before its answer comes shows nothing
					if (!isAdded()) {
						return;
					}
					try {
						LiveMatch liveMatch = Parser.parseLiveMatchResponse(response);
						if(Config.DISPLAY_LOG) Log.i("ABR","nbLiveComment parsed : " + liveMatch.getLiveComments().size());
						// Each successful poll replaces the adapter and the header with the newly
						// parsed match.
						initViewsContent(liveMatch);
					} catch(JSONException e) {
						// A parse failure is only logged, and the previous list and header stay on
						// screen.
						if(Config.DISPLAY_LOG) Log.i("ABR","Error while parsing response or init views = " + e.getMessage());
					}

				}

				@Override
				public void onFailure(Throwable e, String response) {
					
					// The failure text replaces the empty-list message, which shows only while the
					// list has no items.
					mEmptyListTv.setText("Erreur lors de la récupération du Live : " + response);
					if(Config.DISPLAY_LOG) Log.i("ABR","onFailure " + e.toString() +" response "+response);
				}
				@Override
				public void onFinish() {
					// onFinish runs after success or failure, so the loader is hidden even when
					// the first request fails.
					if(mIsFirstRefresh) {
						displayLoader(false);
						mIsFirstRefresh = false;
					}
				}
			});
		}
		else if (mIsRefreshActive){
			networkUnreachable();
		}
	}

	public void initViewsContent(LiveMatch liveMatch) {

		setListAdapter(new LiveMatchListAdapter(getActivity().getApplicationContext(), liveMatch.getLiveComments()));

		ImageView homeTeamLogo = (ImageView) mLiveMatchDetailContainer.findViewById(R.id.homeTeamLogo);
		ImageView visitorTeamLogo = (ImageView) mLiveMatchDetailContainer.findViewById(R.id.visitorTeamLogo);
		TextView homeTeamName = (TextView) mLiveMatchDetailContainer.findViewById(R.id.homeTeamName);
		TextView visitorTeamName = (TextView) mLiveMatchDetailContainer.findViewById(R.id.visitorTeamName);
		TextView matchScore = (TextView) mLiveMatchDetailContainer.findViewById(R.id.matchScore);

		// Logo URLs are built from the team id: for id 12 the URL is WS_BASE_URL followed by
		// "equipes.php?id=12&type=hd".
		String urlHomeTeamLogo = Config.WS_BASE_URL + "equipes.php?id=" + liveMatch.getIdHomeTeam() + "&type=hd";
		String urlVisitorTeamLogo = Config.WS_BASE_URL + "equipes.php?id=" + liveMatch.getIdVisitorTeam() + "&type=hd";

		// The options cache images in memory and on disk, so repeated polls can reuse the logos.
		mImageLoader.displayImage(urlHomeTeamLogo, homeTeamLogo, options);
		mImageLoader.displayImage(urlVisitorTeamLogo, visitorTeamLogo, options);

		homeTeamName.setText(liveMatch.getNameHomeTeam());
		visitorTeamName.setText(liveMatch.getNameVisitorTeam());
		matchScore.setText(liveMatch.getScore());		
	}

	public void displayLoader(boolean display) {
		// GONE, not INVISIBLE, so the hidden panel takes no layout space.
		if (display) mLoader.setVisibility(View.VISIBLE);
		else mLoader.setVisibility(View.GONE);
	}
}
