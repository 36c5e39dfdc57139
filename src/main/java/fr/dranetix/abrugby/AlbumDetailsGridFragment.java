/*
 * Shows the photos of one album in a grid, with the album id read from the "album_id" argument. On
 * each resume it wires the click and refresh listeners and calls updateData. When the network is
 * reachable, updateData fetches photos, parses them for this album, and hands the same list to a
 * new grid adapter and a new pager adapter. Tapping a cell opens SlideShowActivity at that index.
 * When the view is destroyed, a page-view stat is sent that pairs the creation timestamp with the
 * destruction time.
 */
package fr.dranetix.abrugby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import fr.dranetix.abrugby.models.Photo;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;

public class AlbumDetailsGridFragment extends Fragment {

	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private TextView mEmptyListTv;
	private Button mRefreshButton;

	private GridView mGridview;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	
	/**
	 * The album id is used to filter the parsed response, passed to the slide show as an extra,
	 * and sent with the page-view stat.
	 */
	private int mIdAlbum;
	/**
	 * Recorded when the view is created and sent as the start time in onDestroyView.
	 */
	private String mStartTimestamp;
	
	/**
	 * An instance field, so it survives pause and resume while this fragment object lives. Only
	 * the first request of the instance shows the loading panel.
	 */
	private boolean mHasAlreadyBeenLoad = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_details_grid, container, false);
		
		mLoader = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) view.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) view.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) view.findViewById(R.id.buttonRefresh);
		mGridview = (GridView) view.findViewById(R.id.gridview);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		
		// The fragment must be created with an arguments Bundle, as
		// AlbumGridFragment.displayAlbumsDetails does. Without one, getArguments() returns null
		// and this line fails.
		mIdAlbum = getArguments().getInt("album_id");
		mStartTimestamp = Config.getTimestamp();

		return view;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// When the network is down, this page view is not reported.
		if(Reachability.isNetworkAvailable(getActivity())){
			WebServices.requestSendStatsPageView("Photos", String.valueOf(mIdAlbum), mStartTimestamp, Config.getTimestamp());
		}
	}
	
	/**
	 * The grid position equals the index in the parsed list, since the adapter keeps that list's
	 * order. The slide show therefore receives an index into the same ordering.
	 */
	protected void displayPhoto(int position) {

		// SlideShowActivity : Activity dediee au slide de photo
		Intent intent = new Intent(this.getActivity().getBaseContext(), SlideShowActivity.class);
		intent.putExtra("album_id", mIdAlbum);
		intent.putExtra("photo_index", position);
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The empty layout, with its error text and refresh button, shows while the grid has no
		// items.
		mGridview.setEmptyView(mEmptyListLayout);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				displayPhoto(position);
			}
		});

		mRefreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateData();
			}

		});

		// onStart checks and sets mHasAlreadyBeenLoad so that only the first load shows the loading
		// panel. Refreshes and later resumes don't.
		updateData();
	}

	private void networkUnreachable() {
		((MainActivity) getActivity()).networkUnreachable();
	}

	/**
	 * When the network is down, nothing is requested and the activity's networkUnreachable handler
	 * is called instead.
	 */
	private void updateData() {
		if (Reachability.isNetworkAvailable(this.getActivity())) {
			WebServices.getPhotos(getActivity().getBaseContext(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					if(!mHasAlreadyBeenLoad){
						displayLoader(true);
						mHasAlreadyBeenLoad = true;
						}
				}

				@Override
				public void onSuccess(String response) {
					// A page left before its answer comes shows nothing
					if (!isAdded()) {
						return;
					}

					// The album id is passed so the parser can build the photo list for this
					// album.
					ArrayList<Photo> listPhotos = Parser.parsePhotoResponse(response, mIdAlbum);
					
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbPhotos parsed : " + listPhotos.size());
					}

					initViewsContent(listPhotos);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// The message appears in the empty-list layout, which is visible only while
					// the grid has no items.
					mEmptyListTv.setText("Erreur lors de la récupération des Photos : " + response);
					
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure " + e.toString() + " response " + response);
					}
				}

				@Override
				public void onFinish() {
					// Runs after either success or failure, so the panel never stays visible. On
					// later loads, when it was never shown, hiding it has no effect.
					displayLoader(false);
				}
			});
		} else {
			networkUnreachable();
		}
	}

	public void initViewsContent(ArrayList<Photo> listPhotos) {

		// Each load builds fresh adapters, replacing any previous list rather than merging with
		// it.
		mGridview.setAdapter(new AlbumDetailsGridAdapter(getActivity(), listPhotos));
		mPagerAdapter = new ImageAdapter(getActivity(), listPhotos);
		mViewPager.setAdapter(mPagerAdapter);
	}

	public void displayLoader(boolean display) {
		if (display) {
			mLoader.setVisibility(View.VISIBLE);
		} else {
			mLoader.setVisibility(View.GONE);
		}
	}
}
