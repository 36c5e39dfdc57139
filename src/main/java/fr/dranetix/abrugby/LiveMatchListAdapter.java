/*
 * Binds live comments to rows of the live_comment_item layout, one minute text and one comment
 * text per row. Rows are recycled through a ViewHolder stored as the row view's tag, so each
 * layout is inflated and searched only once.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.dranetix.abrugby.models.LiveComment;

import java.util.ArrayList;

/**
 * Comments of the live match, each with its minute.
 */
public class LiveMatchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<LiveComment> mLiveComments;

	public LiveMatchListAdapter(Context c, ArrayList<LiveComment> liveComments) {
		mInflater = LayoutInflater.from(c);
		mLiveComments = liveComments;
	}

	public int getCount() {
		return mLiveComments.size();
	}

	public LiveComment getItem(int position) {
		return mLiveComments.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView minute;
		TextView comment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row is free for reuse, so one is inflated and its two
		// TextViews are cached in the tag. Otherwise the tag already holds them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_comment_item, parent, false);
			holder = new ViewHolder();
			holder.minute = (TextView) convertView.findViewById(R.id.minute);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, because a recycled row still shows the comment it was
		// last bound to.
		holder.minute.setText(mLiveComments.get(position).getMinute());
		holder.comment.setText(mLiveComments.get(position).getComment());
		return convertView;
	}
}
