package fr.dranetix.abrugby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import fr.dranetix.abrugby.models.Advertisement;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import org.json.JSONException;

/**
 * Hosts the sliding menu, the content_frame fragment and the bottom ad banner. Each menu choice
 * replaces the content, pushes a back stack entry named after its title and fetches a new banner
 * for mCurrentPageId.
 */
public class MainActivity extends ActionBarActivity {

	private final static String LOG_TAG = "ABR" + MainActivity.class.getSimpleName();
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private ActionBar mActionBar;
    private int mScreenWidth;
    private int mScreenHeight;
	private View mDrawerView;
	private Context mContext;
	
	private ImageView mBannerAdIV;
	private ImageButton mBannerCloseBt;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * Sent with the banner request and with the ad view and click stats. Several menu entries
	 * share "2", and it is reset to "1" on first launch.
	 */
	private String mCurrentPageId = "1"; //ID pour BD : 1 news, 2 saison, 3 direct, 4 photos, 5 push, 6 vidéos
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		this.mContext = this;

		// Banner images are neither cached in memory nor on disc, so each banner is downloaded
		// again.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		//récupération des widgets de la bannière pub
		mBannerAdIV = (ImageView) findViewById(R.id.ad_banner);
		mBannerCloseBt = (ImageButton) findViewById(R.id.ad_banner_close_bt);
		
		//récupération des widget pour le menu coulissant
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);//ombre sur le menu coulissant

		//Init du menu coulissant
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer_blue, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		//vérification de l'état des push
		GCMIntentService.checkPushState(this);

		//récupération de l'intent appelant l'activité (pour récupérer les paramètres de la push)
		Intent pushedIntent = getIntent();
		// Sends one opening stat per onCreate. The id is "-1" when the activity was not started
		// from a push. Nothing is sent or queued without network.
		checkPushReceivedAndSendStatsOpening(pushedIntent);

        //Récupération de la taille de l'écran de l'appareil
        Display display = getWindowManager().getDefaultDisplay();

        // Display.getSize needs API 13, so older devices fall back to the deprecated getters.
        // The longer of the two is later used as the banner width in landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            mScreenWidth = size.x;
            mScreenHeight = size.y;
        } else {
            mScreenWidth = display.getWidth();  // depreciated
            mScreenHeight = display.getHeight();  // depreciated
        }

		// initSlidingMenu commits the fragment tagged "list", which onPostCreate and selectItem
		// look up by that tag.
		setupActionBar();
		initSlidingMenu();
		//mise à jour du titre si on navigue dans les backstack fragments
		initTitleUpdater();
	} 

	//Gère l'appel de l'activité via push ou la simple ouverture
	public void checkPushReceivedAndSendStatsOpening(Intent pushedIntent) {
		//si l'application a été appelée lors du clic sur une push
		if (pushedIntent.getBooleanExtra("isPush", false)) {
			//envoi des stats dans le cas d'une activation via une push, id de la notif en param
			if (Reachability.isNetworkAvailable(this)) {
				WebServices.requestSendStatsOpening(mContext, pushedIntent.getStringExtra("idNotif"));
			}
		//si la push n'a pas été cliquée, envoi des stats quand même
		//avec un id fictif de valeur -1
		} else {
			if (Reachability.isNetworkAvailable(this)) {
				WebServices.requestSendStatsOpening(mContext, "-1");
			}
		}
	}

	//mise à jour du titre au changement de fragment depuis le backstack
	private void initTitleUpdater() {
		 getSupportFragmentManager().addOnBackStackChangedListener(
		    new FragmentManager.OnBackStackChangedListener() {
		        public void onBackStackChanged() {
			        //on récupère le backstack depuis le fragmentmanager
				    FragmentManager fragmentManager = getSupportFragmentManager();
					//récupération du titre quand on remonte dans l'historique,
					//seulement s'il reste une entrée dans le backstack
					int currentIndex = fragmentManager.getBackStackEntryCount() - 1;
					String title = MainActivity.this.getResources().getString(R.string.menu_news);
					if (currentIndex >= 0) {
						FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(currentIndex);
						// Entry names are the menu titles passed to addToBackStack in selectItem.
						title = backStackEntry.getName();
					}
					MainActivity.this.getSupportActionBar().setTitle(title);
		        }
		    }
		);
	}

	/** Installe le fragment du menu coulissant */
	private void initSlidingMenu() {
		Fragment menuFragment = new MenuListFragment();

		FragmentManager myFragmentManager = getSupportFragmentManager();
		FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
		// The "list" tag must match the findFragmentByTag calls in onPostCreate and selectItem.
		myFragmentTransaction.replace(R.id.left_drawer, menuFragment, "list");
		myFragmentTransaction.commit();

	}

	@SuppressWarnings("deprecation")
	private void retrieveBanAd() {
		if (Reachability.isNetworkAvailable(this)) {
			WebServices.getAdBanner(this, mCurrentPageId, new AsyncHttpResponseHandler() {
				// If parsing throws, no banner is shown and no view stat is sent.
				public void onSuccess(String response) {
					Advertisement banAd = new Advertisement();
					try {
						banAd = Parser.parseAdResponse(response);
					} catch (JSONException e) {
						if (Config.DISPLAY_LOG)
							Log.i(LOG_TAG, "Error while parseAdBanResponse = "+e.getMessage());
						return;
					}
					if (Config.DISPLAY_LOG)
						Log.i(LOG_TAG, "parseAdSplashResponse succeed : "+banAd.toString());

					displayBannerAd(banAd);
				}

				// A failure only logs, so the banner keeps whatever state it had.
				public void onFailure(Throwable error, String content) {
					if (Config.DISPLAY_LOG)
						Log.i(LOG_TAG, "onFailure MainActivity parseAD"+ error.toString() + " response "+ content);
				}
			});
		}
	}

	//url envoyée par le webService
	//l'ID sert à analyser les stats
	//la destination sert lors d'un clic sur la pub
	public void displayBannerAd(final Advertisement banAd) {
		// Visibility, view stat and listeners are set at once. The banner size is set only when
		// the bitmap arrives, and a failed load changes nothing.
		mImageLoader.displayImage(banAd.getUrlImg(), mBannerAdIV, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// This is width divided by height. For a 640x100 image it is 6.4, so a
				// 720-pixel-wide view gets a height of 112 (720 / 6.4 = 112.5, truncated).
				float heightToWidthRatio = (float) loadedImage.getWidth() / loadedImage.getHeight();
				int width = mBannerAdIV.getWidth();

                //prise en compte de l'orientation de l'écran pour calculer la hauteur
                int orientation = getResources().getConfiguration().orientation;
                // In landscape the width is the screen's long side, whichever way it was held in
                // onCreate, not the view's.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = Math.max(mScreenWidth, mScreenHeight);
                }

                int height = (int) (width / heightToWidthRatio);
                // These params replace whatever the layout XML gave the banner: bottom of the
                // parent, centred horizontally.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mBannerAdIV.setLayoutParams(params);
				mBannerAdIV.setBackgroundColor(getResources().getColor(R.color.black));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		//envoi des statistiques de vue
		if (Reachability.isNetworkAvailable(mContext)) {
			// The view stat goes out on every call, before and regardless of the image load
			// result.
			WebServices.requestSendStatsAdsView(
					String.valueOf(banAd.getIdAd()), mCurrentPageId);
		}
		
		//rend la pub visible
		mBannerAdIV.setVisibility(View.VISIBLE);
		//rend le bouton de fermeture visible
		mBannerCloseBt.setVisibility(View.VISIBLE);
		
		//clic sur la pub pour aller sur l'URL
		mBannerAdIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//envoi des stats au clic sur la pub
				if (Reachability.isNetworkAvailable(mContext)) {
					WebServices.requestSendStatsAdsClic(
							String.valueOf(banAd.getIdAd()), mCurrentPageId);
				}
				//ouverture de l'URL dans une appli externe
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banAd.getUrlDestination()));
				// startActivity throws when no app can handle the URL. That is caught here and
				// only logged.
				try {
					((Activity)mContext).startActivity(intent);
				} catch (Exception e) {
					if (Config.DISPLAY_LOG)
						Log.i(LOG_TAG, "Erreur opening external URL From AdBanner" + e.toString());
				}
			}
		});
		
		// Closing only hides the banner until the next retrieveBanAd, i.e. the next menu choice or
		// onResume.
		mBannerCloseBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//masque la pub
				mBannerAdIV.setVisibility(View.GONE);
				//masque le bouton de fermeture
				mBannerCloseBt.setVisibility(View.GONE);
			}
		});
	}

	@SuppressLint("NewApi")
	private void setupActionBar() {

		mActionBar = getSupportActionBar();
		mActionBar.setLogo(R.drawable.action_bar_logo);

		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mActionBar.setTitle(R.string.app_long_name);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action buttons
		return super.onOptionsItemSelected(item);
	}

	// The click listener for ListView in the navigation drawer
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(view, position);
		}
	}

	/**
	 * Dispatches on the clicked row's view id, not on position. Ids absent from the switch, such
	 * as section headers, replace nothing but still check the row and close the drawer.
	 */
	private void selectItem(View v, int position) {

		CharSequence title = "";
		Fragment fragment = null;
		Bundle bundleH = null;

		// Create a new fragment based on the clicked menu entry
		switch (v.getId()) {
		case R.id.news_menu_bt:
			fragment = new NewsListFragment();
			title = getResources().getString(R.string.menu_news);
			mCurrentPageId = "1";
			break;
		case R.id.calendar_menu_bt:
			fragment = new CalendarListFragment();
			title = getResources().getString(R.string.menu_calendar);
			mCurrentPageId = "2";
			break;
		case R.id.top14_menu_bt:
			// Top 14 and European cup share RankingListFragment and differ only by the
			// "tournament" argument.
			fragment = new RankingListFragment();
			bundleH = new Bundle();
			bundleH.putString("tournament", "top14");
			fragment.setArguments(bundleH);
			title = getResources().getString(R.string.menu_ranking_top14);
			mCurrentPageId = "2";
			break;
		case R.id.hcup_menu_bt:
			fragment = new RankingListFragment();
			bundleH = new Bundle();
			bundleH.putString("tournament", "erc");
			fragment.setArguments(bundleH);
			title = getResources().getString(R.string.menu_ranking_hcup);
			mCurrentPageId = "2";
			break;
		case R.id.direct_menu_bt:
			fragment = new LiveMatchFragment();
			title = getResources().getString(R.string.menu_live);
			mCurrentPageId = "3";
			break;
		case R.id.videos_menu_bt:
			fragment = new VideoGridFragment();
			title = getResources().getString(R.string.menu_video);
			mCurrentPageId = "6";
			break;
		case R.id.photos_menu_bt:
			fragment = new AlbumGridFragment();
			title = getResources().getString(R.string.menu_photo);
			mCurrentPageId = "4";
			break;
		case R.id.push_menu_bt:
			fragment = new PushSettingsFragment();
			title = getResources().getString(R.string.menu_push);
			mCurrentPageId = "5";
			break;
		}

		if (fragment != null) {
			// Insert the fragment by replacing any existing fragment
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, fragment);
			// Add this transaction to the back stack
			//le titre sert de nom à l'entrée du backstack
			ft.addToBackStack((String) title);
			//commiter le fragment
			ft.commit();
			//récupérer la bannière pub
			retrieveBanAd();
		}

		// Highlight the selected item and close the drawer
		MenuListFragment myListFragment = (MenuListFragment) getSupportFragmentManager().findFragmentByTag("list");
		// Relies on the "list" fragment having been committed in initSlidingMenu.
		// findFragmentByTag returns null otherwise.
		myListFragment.getListView().setItemChecked(position, true);

		mDrawerLayout.closeDrawers();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();

		MenuListFragment myListFragment = (MenuListFragment) getSupportFragmentManager().findFragmentByTag("list");
		// The menu ListView is reached here rather than in onCreate, where the fragment
		// transaction is only committed.
		mDrawerList = myListFragment.getListView();

		myListFragment.getListView().setOnItemClickListener(new DrawerItemClickListener());
        //chargement du contenu si premier lancement de l'activité
        if (savedInstanceState == null) {
			//affichage par défaut et page courante
			mCurrentPageId = "1";
			//initialisation du fragment au lancement
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content_frame, new NewsListFragment());
			ft.commit();
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the activity, so the banner reappears and another view stat is
		// sent.
		retrieveBanAd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GCMIntentService.unregisterReceiverOnDestroy(this);
	}

	/**
	 * Si le réseau n'est pas dispo ^^
	 */
	public void networkUnreachable() {
		// send this to activity with no connexion
		Intent myIntent = new Intent();
		// Opens NoInternet on top of this activity without finishing it.
		myIntent.setClass(this, NoInternet.class);
		startActivity(myIntent);
	}
}
