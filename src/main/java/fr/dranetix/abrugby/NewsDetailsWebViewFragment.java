/*
 * Shows one news item picked by the id passed in the fragment arguments. On each resume it fetches
 * the whole news list through WebServices.getNews, parses it with Parser, finds the entry with
 * that id and fills the title, date, thumbnail and a web view holding the item's HTML body. A
 * loading panel is visible from the request's start to its finish. When the view is destroyed and
 * the network is up, a page-view stat is sent with the timestamps of view creation and
 * destruction. With no network the hosting MainActivity is told instead.
 */
package fr.dranetix.abrugby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.utils.TextFormatter;
import fr.dranetix.abrugby.webservices.Parser;
import fr.dranetix.abrugby.webservices.WebServices;

import java.util.ArrayList;

public class NewsDetailsWebViewFragment extends Fragment {

	/**
	 * Web view for the news HTML body; on API 11 and above it is paused and resumed along with the
	 * fragment.
	 */
	private DMWebVideoView mWebView;
	private ImageView mThumb;
	private TextView mTitle;
	private TextView mDate;
	private RelativeLayout mLoader;
	/**
	 * Read from the "news_id" argument; used both to pick the entry and as the page id in the
	 * stats call.
	 */
	private int mIdNews;
	/**
	 * Taken when the view is created and paired with a fresh timestamp in onDestroyView to bound
	 * the visit.
	 */
	private String mStartTimestamp;

	/**
	 * Memory and disc caching let the thumbnail be reused instead of downloaded again when the
	 * page is reopened.
	 */
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.news_details, container, false);

		mLoader	= (RelativeLayout) view.findViewById(R.id.loadingPanel);
		mThumb	= (ImageView) view.findViewById(R.id.thumb);
		mTitle  = (TextView) view.findViewById(R.id.title);
		mDate = (TextView) view.findViewById(R.id.date);
		mWebView = (DMWebVideoView) view.findViewById(R.id.detailsWv);
		// Single-column layout fits the HTML content to the screen width.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
		.cacheOnDisc(true).build();
		mImageLoader = ImageLoader.getInstance();
		// The shared loader must be initialised before initViewsContent calls displayImage on it.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		mStartTimestamp = Config.getTimestamp();
		// The list fragment stores the id under this exact key; if the key is absent, getInt
		// yields 0.
		mIdNews	= getArguments().getInt("news_id");
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (Reachability.isNetworkAvailable(getActivity())) {
			// The news id is sent as text, so id 42 is reported as page "News" with id "42".
			WebServices.requestSendStatsPageView("News", String.valueOf(mIdNews), mStartTimestamp, Config.getTimestamp());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is fetched again on every resume, so coming back from the back stack reloads the
		// item.
		this.updateData();
		// WebView.onResume and onPause only exist from Honeycomb onward, hence the version check
		// here and in onPause.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
	}

	private void networkUnreachable() {
		((MainActivity) getActivity()).networkUnreachable();
	}

	/**
	 * Fetches the full list because the request takes no id; the single item is chosen afterwards
	 * in initViewsContent.
	 */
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
					// The error text goes into the title view, since the body, date and thumbnail
					// stay empty on failure.
					mTitle.setText("Erreur lors de la récupération de l'Actualité : " + response);
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "onFailure "
								+ e.toString() + " response "
								+ response);
					}
				}

				@Override
				public void onFinish() {
					// Called after success or failure, so the loader is hidden in both cases.
					displayLoader(false);
				}
			});
		} else {
			networkUnreachable();
		}
	}

	/**
	 * Rempli les views avec les données correctes
	 * 
	 * @param listNews
	 */
	public void initViewsContent(ArrayList<News> listNews) {

		// Find index of news in newslist
		int position = -1;
		// If several entries share the id, the last one wins. If none matches, nothing is shown.
		for (int i = 0; i < listNews.size(); i++) {
			if (listNews.get(i).getIdNews() == mIdNews) {
				position = i;
			}
		}
		if (position == -1) {
			return;
		}

		// The viewport meta fixes the scale at 1.0 and disables zoom; the news HTML is appended
		// straight after the head and closed with the html tag.
		String htmlcontent = "<html><head>" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"></head>";

		// Passing the charset keeps accented characters in the text intact.
		mWebView.loadData(htmlcontent+listNews.get(position).getTexte() +"</html>", "text/html; charset=utf-8", "UTF-8");
		mTitle.setText(listNews.get(position).getTitre());
		mDate.setText(TextFormatter.dateToLongString(getActivity(),listNews.get(position).getDate()));
		mImageLoader.displayImage(listNews.get(position).getUrlPhoto(),mThumb, options);
	}

	/**
	 * Toggles the loading panel between visible and gone, so while it is hidden it takes no space
	 * in the layout.
	 */
	public void displayLoader(boolean display) {
		if(display)
			mLoader.setVisibility(View.VISIBLE);
		else{
			mLoader.setVisibility(View.GONE);
		}	
	}
}
