/*
 * Shows the match calendar in a list with sticky headers. On each resume it wires the refresh
 * button and calls updateData. When the network is reachable, updateData fetches matches, sorts
 * them by ascending date with dateless matches at the end, and builds a MatchListAdapter on the
 * application context captured in onAttach. After the adapter is set, the list scrolls to the
 * first match of the current month. A "Calendrier" page-view stat is sent when the view is
 * destroyed.
 */
package fr.dranetix.abrugby;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fr.dranetix.abrugby.models.Match;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarListFragment extends Fragment {

	/**
	 * An application context, which outlives the activity. It is handed to each MatchListAdapter
	 * that is built.
	 */
	private Context mContext;
	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private TextView mEmptyListTv;
	private StickyListHeadersListView mListView;
	private Button mRefreshButton;

	/**
	 * Assigned in initViewsContent before setCurrentMonthAsFirstItemVisible reads it, so that
	 * scroll must always come after the assignment.
	 */
	private ArrayList<Match> mMatchList;
	private String mStartTimestamp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar, container, false);

		mLoader = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) view.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) view.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) view.findViewById(R.id.buttonRefresh);
		mListView = (StickyListHeadersListView) view.findViewById(R.id.listStick);
		// Rows scroll beneath the pinned header rather than stopping below it.
		mListView.setDrawingListUnderStickyHeader(true);
		mListView.setAreHeadersSticky(true);
		
		mStartTimestamp = Config.getTimestamp();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = getActivity().getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		if(Reachability.isNetworkAvailable(getActivity())){
			WebServices.requestSendStatsPageView("Calendrier", "-1", mStartTimestamp, Config.getTimestamp());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		mListView.setEmptyView(mEmptyListLayout);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateData();
			}

		});

		updateData();
	}

	private void networkUnreachable() {
		((MainActivity) getActivity()).networkUnreachable();
	}

	private void updateData() {
		if (Reachability.isNetworkAvailable(this.getActivity())) {
			WebServices.getCalendar(getActivity().getBaseContext(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// Shows the panel on every request. onFinish hides it after either outcome.
					displayLoader(true);
				}

				@Override
				public void onSuccess(String response) {

					ArrayList<Match> listMatch = Parser.parseCalendarResponse(response);
					// Oldest first. Matches with no date come last.
					Collections.sort(listMatch, new Comparator<Match>() {
						public int compare(Match o1, Match o2) {
							if(o1.getDateMatch() != null && o2.getDateMatch() != null){
								return o1.getDateMatch().compareTo(o2.getDateMatch());
							} else {
								// If only o1 lacks a date, the result is 1 - 0 = 1, so o1 goes
								// after o2. If both lack dates, the result is 0 and they keep
								// their parsed order.
								return (o1.getDateMatch() == null ? 1 : 0) - (o2.getDateMatch() == null ? 1 : 0);
							}
						}
					});

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbMatch parsed : " + listMatch.size());
					}

					initViewsContent(listMatch);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// The text is visible only while the list is empty, so a failed refresh leaves
					// the earlier matches on screen.
					mEmptyListTv.setText("Erreur lors de la récupération des Matchs : " + response);
					
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure " + e.toString() + " response " + response);
					}
				}

				@Override
				public void onFinish() {
					displayLoader(false);
				}
			});
		} else {
			networkUnreachable();
		}
	}

	public void initViewsContent(ArrayList<Match> matchList) {
		mMatchList = matchList;
		// Uses the context stored in onAttach rather than getActivity().
		MatchListAdapter matchListAdapter = new MatchListAdapter(mContext, mMatchList);
		mListView.setAdapter(matchListAdapter);
		
		// Must follow the assignment of mMatchList above, because it scans that list.
		setCurrentMonthAsFirstItemVisible();
	}

	// Scrolls the list to the first match of the current month, if any
	public void setCurrentMonthAsFirstItemVisible() {
		
		// Stays 0 when no match falls in the current month, so the list then opens at its top.
		int selectedPosition = 0;
		// cal is reused to read each match's month and year. The current month and year come from
		// separate fresh instances, so they are unaffected.
		Calendar cal = Calendar.getInstance();
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		
		boolean occurenceFound = false;
		
		// The loop runs over the whole list even after a hit, but occurenceFound stops later hits
		// from replacing the first.
		for(int i = 0; i < mMatchList.size(); i++){
			// Only the first hit is kept. Since the list is sorted ascending, it is that month's
			// earliest match. A match with no date is passed over.
			if(!occurenceFound && mMatchList.get(i).getDateMatch() != null){
				cal.setTime(mMatchList.get(i).getDateMatch());
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);
				// Both month and year must match, so a match in the same month of another year is
				// skipped.
				if(month == currentMonth && year == currentYear){
					selectedPosition = i;
					occurenceFound = true;
				}
			}
		}
		
		// An empty list leaves selectedPosition at 0.
		mListView.setSelection(selectedPosition);
	}

	public void displayLoader(boolean display) {
		if (display) {
			mLoader.setVisibility(View.VISIBLE);
		} else {
			mLoader.setVisibility(View.GONE);
		}
	}

}
