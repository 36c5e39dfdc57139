/*
 * Fills a grid with one cell per album (a Categorie), showing its title, a short date produced by
 * TextFormatter, and its vignette thumbnail. Cells are recycled through a holder kept on the
 * view's tag. The image loader singleton is configured in the constructor with memory and disk
 * caching, then used in getView to fetch each thumbnail.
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

import fr.dranetix.abrugby.models.Categorie;
import fr.dranetix.abrugby.utils.TextFormatter;

import java.util.ArrayList;

public class AlbumGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<Categorie> mCategoriesList;
	

	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public AlbumGridAdapter(Context c, ArrayList<Categorie> categoriesList) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mCategoriesList = categoriesList;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		
		mImageLoader = ImageLoader.getInstance();
		// Initialises the shared loader singleton with defaults. AlbumDetailsGridAdapter does the
		// same in its constructor.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	public int getCount() {
		return mCategoriesList.size();
	}

	public long getItemId(int position) {
		// All items share id 0. AlbumGridFragment's click handler uses the position instead.
		return 0;
	}

	public Categorie getItem(int position) {
		return mCategoriesList.get(position);
	}
	
	public class ViewHolder{
		ImageView thumbImage;
		TextView title;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		ViewHolder holder;

		// Inflates the layout and finds the three child views only for a new cell. A recycled cell
		// reuses the holder stored in its tag.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.album_item, null);
			holder = new ViewHolder();
			
			holder.thumbImage = (ImageView) v.findViewById(R.id.categorie_thumb);
			holder.title = (TextView) v.findViewById(R.id.categorie_title);
			holder.date = (TextView) v.findViewById(R.id.categorie_date);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.title.setText(mCategoriesList.get(position).getTitre());
		// The date goes through TextFormatter with the context, so its format comes from that
		// helper rather than from this adapter.
		holder.date.setText(TextFormatter.dateToShortString(mContext, mCategoriesList.get(position).getDate()));

		String imageUrl = mCategoriesList.get(position).getVignette();
		// Rebinds on every call, so a recycled cell shows the thumbnail for its current position.
		mImageLoader.displayImage(imageUrl, holder.thumbImage, options);

		return v;
	}
}
