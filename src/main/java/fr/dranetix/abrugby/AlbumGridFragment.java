/*
 * Lists photo albums (Categorie items) in a grid, newest first. On each resume it wires the click
 * and refresh listeners and calls updateData. That method fetches categories, sorts them by
 * descending date, keeps the sorted list in mCategoriesList, and gives it to a new
 * AlbumGridAdapter. Tapping an album replaces content_frame with an AlbumDetailsGridFragment for
 * that album's id. A page-view stat is sent when the view is destroyed.
 */
package fr.dranetix.abrugby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

import fr.dranetix.abrugby.models.Categorie;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumGridFragment extends Fragment {

	private RelativeLayout mLoader;
	private RelativeLayout mEmptyListLayout;
	private TextView mEmptyListTv;
	private Button mRefreshButton;

	private GridView mGridView;
	
	/**
	 * Set only after a successful load. It is the same list the adapter displays, so a click
	 * position indexes it directly.
	 */
	private ArrayList<Categorie> mCategoriesList;
	private String mStartTimestamp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_grid, container, false);

		mLoader = (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mEmptyListLayout = (RelativeLayout) view.findViewById(R.id.emptyList);
		mEmptyListTv = (TextView) view.findViewById(R.id.emptyListTv);
		mRefreshButton = (Button) view.findViewById(R.id.buttonRefresh);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		

		mStartTimestamp = Config.getTimestamp();
		
		return view;
	}
	
	protected void displayAlbumsDetails(int position) {

		// The grid has cells only after a successful load has set mCategoriesList, so a click
		// cannot reach this line while it is unset.
		Categorie albumSelected = mCategoriesList.get(position);
		
		Bundle albumBundle = new Bundle();
		// The detail fragment reads this key in its onCreateView.
		albumBundle.putInt("album_id", albumSelected.getIdCategorie());
		
		Fragment albumDetails = new AlbumDetailsGridFragment();
		albumDetails.setArguments(albumBundle);
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, albumDetails);
		// Back navigation returns to this grid. Its view is then recreated and onResume fetches
		// the albums again.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		if(Reachability.isNetworkAvailable(getActivity())){
			// Sends the same kind of stat as the detail page, but with "-1" in place of an album
			// id.
			WebServices.requestSendStatsPageView("Photos", "-1", mStartTimestamp, Config.getTimestamp());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		mGridView.setEmptyView(mEmptyListLayout);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				displayAlbumsDetails(position);
			}
		});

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
			WebServices.getCategories(getActivity().getBaseContext(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// Unlike the detail fragment, this shows the loading panel on every request,
					// including refreshes.
					displayLoader(true);
				}

				@Override
				public void onSuccess(String response) {
					// A page left before its answer comes shows nothing
					if (!isAdded()) {
						return;
					}

					ArrayList<Categorie> listCategories = Parser.parseCategoriesResponse(response);
					// Most recent albums first
					Collections.sort(listCategories, new Comparator<Categorie>() {
						// The parameters are swapped (o2, o1), so the order is descending. For
						// example, an album dated March sorts before one dated January. Albums with
						// no date come last.
						public int compare(Categorie o2, Categorie o1) {
							if(o1.getDate() != null && o2.getDate() != null){
								return o1.getDate().compareTo(o2.getDate());
							} else {
								// If only the first argument lacks a date, this gives 1 - 0 = 1,
								// so it sorts after. If both lack dates, it gives 0, and because
								// Collections.sort is stable they keep their parsed order.
								return (o2.getDate() == null ? 1 : 0) - (o1.getDate() == null ? 1 : 0);
							}
						}
					});

					// Must be stored before the adapter is set, since clicks read this list.
					mCategoriesList = listCategories;
					
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbCategories parsed : " + listCategories.size());
					}

					initViewsContent(listCategories);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// The text shows only while the grid is empty. A failed refresh leaves the
					// previous albums displayed.
					mEmptyListTv.setText("Erreur lors de la récupération des Categories : " + response);
					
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

	public void initViewsContent(ArrayList<Categorie> listCategories) {
		// A new adapter is built on every load, which also reinitialises the loader singleton in
		// its constructor.
		mGridView.setAdapter(new AlbumGridAdapter(getActivity(), listCategories));
	}

	public void displayLoader(boolean display) {
		if (display) {
			mLoader.setVisibility(View.VISIBLE);
		} else {
			mLoader.setVisibility(View.GONE);
		}
	}
}
