/*
 * Fills a grid with one thumbnail per Photo. Each cell is inflated from a layout, and its
 * ImageView is kept in a holder stored on the view's tag, so recycled cells skip the lookup. The
 * constructor sets up the shared image loader with memory and disk caching. getView then asks the
 * loader to put each photo's vignette URL into the cell's image view.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.Photo;

import java.util.ArrayList;

public class AlbumDetailsGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<Photo> mPhotosList;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public AlbumDetailsGridAdapter(Context c, ArrayList<Photo> photosList) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mPhotosList = photosList;

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = ImageLoader.getInstance();
		// Initialises the process-wide loader singleton with default settings. This runs again
		// each time an adapter of this class or AlbumGridAdapter is built.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

	}

	public int getCount() {
		return mPhotosList.size();
	}

	/**
	 * Every item reports id 0, so click handlers must rely on the position rather than the id.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public Photo getItem(int position) {
		return mPhotosList.get(position);
	}
	
	public class ViewHolder{
		ImageView thumbImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		// A recycled view already carries its holder in its tag, so only fresh views are inflated
		// and looked up.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.album_details_item, null);
			holder = new ViewHolder();
			
			holder.thumbImage = (ImageView) v.findViewById(R.id.categorie_thumb);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		String imageUrl = mPhotosList.get(position).getVignette();
		// Runs on every call, including for recycled cells, so a reused cell is given the URL for
		// its new position.
		mImageLoader.displayImage(imageUrl, holder.thumbImage, options);

		return v;
	}
}
