/*
 * Binds Video items to video_item cells of a grid, each showing a title and the large thumbnail.
 * The shared ImageLoader fetches the thumbnail asynchronously, with memory and disc caching. Cells
 * are recycled through a ViewHolder kept in the view's tag, so a cell's layout is inflated and
 * searched only once.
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

import fr.dranetix.abrugby.models.Video;

import java.util.ArrayList;

/**
 * Grid of videos, each with its thumbnail and title.
 */
public class VideoGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Video> mVideosList;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public VideoGridAdapter(Context c, ArrayList<Video> videosList) {
		mInflater = LayoutInflater.from(c);
		mVideosList = videosList;
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(c));
	}

	public int getCount() {
		return mVideosList.size();
	}

	public Video getItem(int position) {
		return mVideosList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView thumbImage;
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new cell inflates the layout and looks up its views. A recycled cell gets them
		// back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_item, parent, false);
			holder = new ViewHolder();
			holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumb);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is set on every call, because a recycled cell still holds the previous video's
		// title.
		holder.title.setText(mVideosList.get(position).getTitle());
		// Every bind starts a load for this position's thumbnail URL, recycled cell or not, so the
		// cell shows this video rather than the one it last held.
		mImageLoader.displayImage(mVideosList.get(position).getThumbnail_large_url(), holder.thumbImage, options);
		return convertView;
	}
}
