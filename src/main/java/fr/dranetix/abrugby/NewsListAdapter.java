/*
 * Binds News items to news_item rows: title, intro, the date as dd/MM/yyyy from TextFormatter, and
 * a thumbnail. The shared ImageLoader fetches the thumbnail asynchronously, with memory and disc
 * caching. Rows are recycled through a ViewHolder kept in the view's tag, so each row view
 * inflates and looks up its children only once.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.utils.TextFormatter;

import java.util.ArrayList;

/**
 * News rows: title, date, intro, and the photo when the news has one.
 */
public class NewsListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<News> mNewsList;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public NewsListAdapter(Context c, ArrayList<News> newsList) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mNewsList = newsList;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns one process-wide loader, and the photo and video
		// adapters set it up in the same way.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	public int getCount() {
		return mNewsList.size();
	}

	/** The tapped row's News, which NewsListFragment opens. */
	public News getItem(int position) {
		return mNewsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView thumb;
		TextView title;
		TextView date;
		TextView intro;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout. A recycled row gets its four views back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_item, parent, false);
			holder = new ViewHolder();
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = mNewsList.get(position);
		holder.title.setText(news.getTitre());
		// A null date gives an empty string here, not an exception, because TextFormatter.format
		// returns "" for null.
		holder.date.setText(TextFormatter.dateToShortString(mContext, news.getDate()));
		holder.intro.setText(news.getIntro());
		// getHasPhoto may return null, and Boolean.TRUE.equals treats null as false instead of
		// failing on unboxing. Visibility is set in both branches because a recycled row may still
		// be showing the previous news item's photo, or may have it hidden.
		if (Boolean.TRUE.equals(news.getHasPhoto())) {
			holder.thumb.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(news.getUrlPhoto(), holder.thumb, options);
		} else {
			holder.thumb.setVisibility(View.GONE);
		}
		return convertView;
	}
}
