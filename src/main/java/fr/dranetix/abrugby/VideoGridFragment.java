package fr.dranetix.abrugby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fr.dranetix.abrugby.models.Video;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoGridFragment extends Fragment {

	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private GridView mGridview;
	private TextView mEmptyListTv;
	private Button mRefreshButton;
	/**
	 * Holds the list in the sorted order given to the adapter, so a clicked grid position maps to
	 * the same video.
	 */
	private ArrayList<Video> mVideosList;
	private String mStartTimestamp;

	/**
	 * Create the view for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.videos_grid, container, false);

		// Initialize all views
		mLoader = (RelativeLayout) v.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) v.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) v.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) v.findViewById(R.id.buttonRefresh);
		mGridview = (GridView) v.findViewById(R.id.gridview);
		
		// Record starting time
		mStartTimestamp = Config.getTimestamp();

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A page-view stat is sent only when the network is up. Otherwise the visit is not
		// recorded.
		if (Reachability.isNetworkAvailable(getActivity())) {
			WebServices.requestSendStatsPageView("Vidéo", "-1", mStartTimestamp, Config.getTimestamp());
		}
	}

	/**
	 * Start a new activity and display selected video's details
	 * 
	 * @param position
	 */
	protected void displayVideoDetails(int position) {

		// Retrieve selected video
		Video videoSelected = mVideosList.get(position);
		Intent myIntent = new Intent(getActivity(), VideoPlayerActivity.class);
		// Only the video id is passed on to VideoPlayerActivity.
		myIntent.putExtra("video_id", videoSelected.getId_video());
		startActivity(myIntent);
	}

	/**
	 * When activity is reloaded, update list items.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Set the view displayed when the grid is empty
		mGridview.setEmptyView(mEmptyListLayout);

		// The listener is set again on each resume. Each call replaces the previous one, so it is
		// never doubled.
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				displayVideoDetails(position);
			}
		});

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
	 * Update the view before retrieving video data async. Update the views
	 * after data parse
	 */
	private void updateData() {

		if (Reachability.isNetworkAvailable(getActivity())) {

			// Execute asynchronously the call to videos' list web service
			WebServices.getVideos(getActivity().getBaseContext(),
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
							ArrayList<Video> listVideos = Parser
									.parseVideosResponse(response);
							
							// Sort list on created_time, most recent first
							Collections.sort(listVideos, new Comparator<Video>() {

								// The parameters are deliberately named (o2, o1), so the
								// comparison is reversed: later created_time sorts first.
								@Override
								public int compare(Video o2, Video o1) {
									// Videos with no created_time come last.
									if (o1.getCreated_time() == null
											|| o2.getCreated_time() == null) {
										return (o2.getCreated_time() == null ? 1 : 0) - (o1.getCreated_time() == null ? 1 : 0);
									}

									return o1.getCreated_time().compareTo(
											o2.getCreated_time());

								}
							});

							// Kept to retrieve the clicked video
							mVideosList = listVideos;

							if (Config.DISPLAY_LOG) {
								Log.i("ABR", "nbVideos parsed : " + listVideos.size());
							}

							initViewsContent(listVideos);
						}

						@Override
						public void onFailure(Throwable e, String response) {
							// The error text is only visible while the grid is empty, because it
							// sits inside the empty view.
							mEmptyListTv
									.setText("Erreur lors de la récupération des Videos : "
											+ response);

							if (Config.DISPLAY_LOG) {
								Log.i("ABR", "onFailure " + e.toString() + " response "
										+ response);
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

	/**
	 * Set and display the view content.
	 * 
	 * @param listVideos
	 */
	public void initViewsContent(ArrayList<Video> listVideos) {
		// A new adapter replaces the previous one on each load, so a refresh discards the old
		// items.
		mGridview.setAdapter(new VideoGridAdapter(getActivity(), listVideos));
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
