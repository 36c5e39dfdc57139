package fr.dranetix.abrugby;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fr.dranetix.abrugby.models.Classement;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Display ranking
 */
public class RankingListFragment extends ListFragment {

	private ListView mListView;
	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private TextView mEmptyListTv;
	private Button mRefreshButton;
	private String mTournament;
	private String mStartTimestamp;

	/**
	 * Create the view for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ranking, container, false);

		mLoader = (RelativeLayout) v.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) v.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) v.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) v.findViewById(R.id.buttonRefresh);

		// Get the parameter coming from the activity
		mTournament = getArguments().getString("tournament");
		
		// Record starting time
		mStartTimestamp = Config.getTimestamp();

		return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A page-view stat is sent only when the network is up. Otherwise the visit, from
		// onCreateView until now, is not recorded.
		if (Reachability.isNetworkAvailable(getActivity())) {
			String statsPageName;
			// Any tournament other than "top14" is reported under the ERC page name.
			if (mTournament.equals("top14")) {
				statsPageName = "ClassementTop14";
			} else {
				statsPageName = "ClassementERC";
			}
			WebServices.requestSendStatsPageView(statsPageName, "-1", mStartTimestamp, Config.getTimestamp());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mListView = getListView();
		// The empty layout holds both the refresh button and the error or "unavailable" message,
		// shown whenever the adapter has no rows.
		mListView.setEmptyView(mEmptyListLayout);

		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateData();
			}
		});

		// The data is reloaded on every resume, not only on first creation.
		updateData();
	}
	
	/**
	 * Call parent activity's networkUnreachable method
	 */
	private void networkUnreachable() {
		((MainActivity) getActivity()).networkUnreachable();
	}

	/**
	 * Update the view before retrieving ranking data async. Update the views
	 * after data parse
	 */
	private void updateData() {

		if (Reachability.isNetworkAvailable(getActivity())) {

			// Execute asynchronously the call to ranking web service
			WebServices.getRanking(getActivity().getBaseContext(), new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					displayLoader(true);
				}

				@Override
				public void onSuccess(String response) {
					// A page left before its answer comes shows nothing
					if (!isAdded()) {
						return;
					}
					// Parse response as array of Classement
					ArrayList<Classement> listRanking = Parser.parseRankingResponse(response);
					
					// Sort list on position
					Collections.sort(listRanking, new Comparator<Classement>() {

						@Override
						public int compare(Classement o1, Classement o2) {
							// Sorts by ascending position, e.g. positions 3, 1, 2 give 1, 2, 3.
							return o1.getPosition() - o2.getPosition();
						}
						
					});

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbRank parsed : " + listRanking.size());
					}
					initViewsContent(listRanking);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// The error text is only visible while the list is empty, because it sits
					// inside the empty view.
					mEmptyListTv.setText("Erreur lors de la récupération des Classement : " + response);

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure " + e.toString() + " response " + response);
					}
				}

				@Override
				public void onFinish() {
					displayLoader(false);
				}
			}, mTournament);

		} else {
			networkUnreachable();
		}

	}

	/**
	 * Set and display the view content. Show a message when the ranking is
	 * empty.
	 * 
	 * @param rankingList
	 */
	public void initViewsContent(ArrayList<Classement> rankingList) {

		// A new adapter replaces the previous one on each load, so a refresh discards the old
		// rows.
		setListAdapter(new RankingListAdapter(getActivity()
				.getApplicationContext(), rankingList));
		// An empty list gets its own message so the empty view does not keep the loading or error
		// text.
		if (rankingList.size() == 0)
			mEmptyListTv.setText("Le classement est indisponible");
	}

	/**
	 * Display or hide the loading image
	 * 
	 * @param display
	 *            is true if the loading image should be displayed, false if
	 *            otherwise
	 */
	public void displayLoader(boolean display) {
		if (display)
			mLoader.setVisibility(View.VISIBLE);
		else
			mLoader.setVisibility(View.GONE);
	}
}
