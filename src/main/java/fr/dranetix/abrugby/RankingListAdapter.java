/*
 * Builds the rows of a ranking table, one per Classement in the list it is given, for a list view.
 * getView reuses a recycled row when one is passed in, reading its cached views from the row's
 * tag, and otherwise inflates a new row and caches them. Each call sets a striped background by
 * position and highlights the row whose team matches the short team name string. It then resets
 * the text colours and fills every column from the Classement at that position.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import fr.dranetix.abrugby.models.Classement;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept as is, so getCount, getItem and getView read whatever it holds
	 * when they are called.
	 */
	private ArrayList<Classement> mRankingList;
	/**
	 * Whether the row being drawn is at an odd position, which gives it the darker stripe.
	 */
	public Boolean mIsOdd = false;

	public RankingListAdapter(Context c, ArrayList<Classement> rankingList) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mRankingList = rankingList;
	}

	@Override
	public int getCount() {
		return mRankingList.size();
	}

	@Override
	public Classement getItem(int position) {
		return mRankingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Define a Holder object to hold all of your views for optimization
		ViewHolder holder;

		// A null convertView means there is no recycled row to reuse, so a new row is inflated and
		// its views are looked up once.
		if (convertView == null) {

			// Inflate layout
			convertView = mInflater.inflate(R.layout.list_rank_row, null);
			holder = new ViewHolder();

			// cache either the views or the holder via the setTag method so you
			// never have to call findViewById() again on the given View
			holder.row = (TableRow) convertView.findViewById(R.id.row);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.team = (TextView) convertView.findViewById(R.id.team);
			holder.points = (TextView) convertView.findViewById(R.id.points);
			holder.joues = (TextView) convertView.findViewById(R.id.joues);
			holder.gagnes = (TextView) convertView.findViewById(R.id.gagnes);
			holder.nuls = (TextView) convertView.findViewById(R.id.nuls);
			holder.perdus = (TextView) convertView.findViewById(R.id.perdus);
			holder.diff = (TextView) convertView.findViewById(R.id.diff);

			// The holder is stored in the tag so that the cast in the else branch finds it when
			// this row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alternate the row background color by position
		mIsOdd = position % 2 == 1;
		// For example, position 3 gives 3 % 2 == 1 and the dark_row colour, while position 0 gets
		// card_container.
		if (mIsOdd) {
			holder.row.setBackgroundColor(mContext.getResources().getColor(
					R.color.dark_row));
		} else {
			holder.row.setBackgroundColor(mContext.getResources().getColor(
					R.color.card_container));
		}
		// This runs after the stripe, so the blue background replaces it. Trim lets a name with
		// surrounding spaces still match.
		if (mRankingList.get(position).getEquipe().trim()
				.equals(mContext.getResources().getString(R.string.short_team_name))) {
			int dark_blue = mContext.getResources().getColor(
					R.color.action_bar_blue);
			int white = mContext.getResources().getColor(R.color.white);
			holder.row.setBackgroundColor(dark_blue);
			holder.rank.setTextColor(white);
			holder.team.setTextColor(white);
			holder.points.setTextColor(white);
			holder.joues.setTextColor(white);
			holder.gagnes.setTextColor(white);
			holder.nuls.setTextColor(white);
			holder.perdus.setTextColor(white);
			holder.diff.setTextColor(white);
		} else {
			// A recycled row may come from the highlighted team: its texts turn black again
			int black = mContext.getResources().getColor(R.color.black);
			// Each child of the row is cast to TextView, so the row layout must hold only
			// TextViews.
			for (int i = 0; i < holder.row.getChildCount(); i++) {
				((TextView) holder.row.getChildAt(i)).setTextColor(black);
			}
		}
		// Numbers go through Integer.toString because setText(int) would read the value as a
		// resource id.
		holder.rank.setText(Integer.toString(mRankingList.get(position).getPosition()));
		holder.team.setText(mRankingList.get(position).getEquipe());
		holder.points.setText(Integer.toString(mRankingList.get(position).getPoints()));
		holder.joues.setText(Integer.toString(mRankingList.get(position).getJoues()));
		holder.gagnes.setText(Integer.toString(mRankingList.get(position).getGagnes()));
		holder.nuls.setText(Integer.toString(mRankingList.get(position).getNuls()));
		holder.perdus.setText(Integer.toString(mRankingList.get(position).getPerdus()));
		holder.diff.setText(Integer.toString(mRankingList.get(position).getDiff()));

		return convertView;
	}

	static class ViewHolder {
		TextView rank;
		TextView team;
		TextView points;
		TextView joues;
		TextView gagnes;
		TextView nuls;
		TextView perdus;
		TextView diff;
		TableRow row;
	}
}
