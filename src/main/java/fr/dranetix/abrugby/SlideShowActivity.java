package fr.dranetix.abrugby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import fr.dranetix.abrugby.models.Photo;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;

/** 
 * Initialize the viewPager displaying the photos of an album
 * 
 */
public class SlideShowActivity extends FragmentActivity {

	private int mIdAlbum;
	private int mIndexPhotoClicked;
	private Context mContext;
	private GestureDetector mTapGestureDetector;
	private RelativeLayout mLoader;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_show);

		// Initialize all variables
		mContext = getApplicationContext();
		mLoader = (RelativeLayout) findViewById(R.id.loadingPanel);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Retrieve album id sent by intent
		Intent incomingIntent = getIntent();
		// Both extras default to 0 when missing, so with no photo_index the pager opens on the
		// first photo.
		mIdAlbum = incomingIntent.getIntExtra("album_id", 0);
		mIndexPhotoClicked = incomingIntent.getIntExtra("photo_index", 0);
	}

	/**
	 * When activity is reloaded, update list items.
	 */
	@Override
	public void onResume() {
		// Every resume refetches the photos and jumps back to mIndexPhotoClicked, dropping the
		// page the user was on.
		super.onResume();

		// On commence par mettre à jour les données avec la liste de photos
		updateData();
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

	/**
	 * Update the view before retrieving photo data async. Update the views
	 * after data parse
	 */
	private void updateData() {

		if (Reachability.isNetworkAvailable(this)) {

			// Execute asynchronously the call to photos web service
			WebServices.getPhotos(mContext, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					displayLoader(true);
				}

				@Override
				public void onSuccess(String response) {
					// Parse response as array of Photo
					ArrayList<Photo> listPhotos = Parser.parsePhotoResponse(
							response, mIdAlbum);

					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "nbPhotos parsed : " + listPhotos.size());
					}

					initViewsContent(listPhotos);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					Toast.makeText(
							mContext,
							"Erreur lors de la récupération des Photos : "
									+ response, Toast.LENGTH_SHORT).show();
					// The activity closes on failure, so the toast uses the application context,
					// which outlives the activity.
					finish();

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
			Toast.makeText(
					mContext,
					"Erreur lors de la récupération des Photos, connexion de données indisponible",
					Toast.LENGTH_SHORT).show();
			// Without a network the slideshow closes at once instead of showing an empty pager.
			finish();
		}

	}

	/**
	 * Set and display the view content. Implements the adapter for the
	 * ViewPager, moves to the clicked photo and closes the activity on single
	 * tap.
	 * 
	 * @param listPhotos
	 *            contained in the Album
	 */
	public void initViewsContent(ArrayList<Photo> listPhotos) {

		// The adapter must be set before setCurrentItem, otherwise there is no page to move to.
		mViewPager.setAdapter(new ImageAdapter(mContext, listPhotos));

		mTapGestureDetector = new GestureDetector(this, new TapGestureListener());

		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTapGestureDetector.onTouchEvent(event);
				// Returning false lets the ViewPager still receive the event, so swiping keeps
				// working while taps are being watched.
				return false;
			}
		});
		// An index past the last photo is clamped by the ViewPager to the last page.
		mViewPager.setCurrentItem(mIndexPhotoClicked);
	}

	/**
	 * Close the slideshow on single tap
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Fires only once a double tap is ruled out, so the slideshow closes on a single tap only.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			// On single tap, close the slideshow
			finish();
			return false;
		}
	}
}
