/*
 * Lists all news items and opens the detail page for the one tapped. Each resume, and each press
 * of the refresh button, fetches the list through WebServices.getNews, parses it and installs a
 * new NewsListAdapter. A tap reads the item's id, passes it as "news_id" to a new
 * NewsDetailsWebViewFragment and swaps it into content_frame on the back stack. An empty-list
 * layout takes the list's place when there are no rows and also shows failure text. A page-view
 * stat with id "-1" is sent when the view is destroyed.
 */
package fr.dranetix.abrugby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;

public class NewsListFragment extends ListFragment {

	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private TextView mEmptyListTv;
	private Button mRefreshButton;
	private ListView mListView;
	/**
	 * Creation time of the view, sent with the destruction time as the visit bounds.
	 */
	private String mStartTimestamp;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.news, container, false);

		mLoader = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) view.findViewById(R.id.emptyList);

		mEmptyListTv = (TextView) view.findViewById(R.id.emptyListTv);

		mRefreshButton = (Button) view.findViewById(R.id.buttonRefresh);
		mStartTimestamp = Config.getTimestamp();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (Reachability.isNetworkAvailable(getActivity())) {
			// "-1" stands for the list page itself rather than one news id.
			WebServices.requestSendStatsPageView("News", "-1", mStartTimestamp, Config.getTimestamp());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getListView only works once onCreateView has returned a layout holding the
		// ListFragment's list.
		mListView = getListView();
		// With no rows, the empty layout with its refresh button shows instead, so an empty or
		// failed load still offers a retry.
		mListView.setEmptyView(mEmptyListLayout);
		mRefreshButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// Refresh runs the same fetch as a resume.
	    		updateData();
	    	}
	    });
		updateData();
	}
	 
	private void networkUnreachable() {
		((MainActivity) getActivity()).networkUnreachable();
	}
	
	private void updateData() {
		if (Reachability.isNetworkAvailable(getActivity())) {
			WebServices.getNews(getActivity()
					.getBaseContext(),
					new AsyncHttpResponseHandler() {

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
					ArrayList<News> listNews = Parser
							.parseNewsResponse(response);
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbNews parsed : "
								+ listNews.size());
					}
					initViewsContent(listNews);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// Written into the empty-list text, which is visible because no adapter rows
					// exist after a failure.
					mEmptyListTv.setText("Erreur lors de la récupération des Actualités : " + response );
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure "
								+ e.toString() + " response "
								+ response);
					}
				}

				@Override
				public void onFinish() {
					// Runs after success or failure, so the loader never stays visible.
					displayLoader(false);
				}
			});
		} else {
			networkUnreachable();
		}
	}

	public void displayLoader(boolean display) {
		if(display)
			mLoader.setVisibility(View.VISIBLE);
		else{
			mLoader.setVisibility(View.GONE);
		}	

	}


	/**
	 * Each call builds a fresh adapter, replacing whatever the list showed before.
	 */
	public void initViewsContent(ArrayList<News> newsList) {
		NewsListAdapter newsListAdapter = new NewsListAdapter(getActivity(),
				newsList);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listAdapter, View view,
					int position, long id) {
				// The cast assumes the adapter's items are News objects.
				News newsSelected = (News) listAdapter
						.getItemAtPosition(position);
				Bundle newsBundle = new Bundle();
				// The key must match the one NewsDetailsWebViewFragment reads in onCreateView.
				newsBundle.putInt("news_id", newsSelected.getIdNews());
				Fragment newsDetailsWebView = new NewsDetailsWebViewFragment();
				newsDetailsWebView.setArguments(newsBundle);

				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.content_frame, newsDetailsWebView,
						"newsDetail");
				// With the back stack entry, Back returns to this list, which refetches in
				// onResume.
				transaction.addToBackStack(null);

				// Go to fragment
				transaction.commit();

			}
		});

		setListAdapter(newsListAdapter);

	}
}
