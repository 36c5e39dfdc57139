/*
 * Feeds a ViewPager with one ImageView per photo in the list it was given. Each page is built only
 * when the pager asks for it, and the shared ImageLoader loads that photo's big image into it
 * asynchronously, caching it in memory and on disc. The pager keeps the returned ImageView as the
 * page's key, so isViewFromObject is an identity check and destroyItem removes that same view.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.dranetix.abrugby.models.Photo;

import java.util.ArrayList;

/**
 * Pages of an album: each shows one photo's big image.
 */
public class ImageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Photo> mPhotosList;

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public ImageAdapter(Context c, ArrayList<Photo> photosList) {
		mContext = c;
		mPhotosList = photosList;
		// Caching in memory and on disc lets a page that is swiped away and back show its image
		// without fetching it again.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	@Override
	public int getCount() {
		return mPhotosList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageLoader.displayImage(mPhotosList.get(position).getBig(), imageView, options);
		// The view is added to the container before it is returned, because destroyItem later
		// removes this same object from it.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
