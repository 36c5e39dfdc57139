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

import fr.dranetix.abrugby.models.Match;
import fr.dranetix.abrugby.utils.Config;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Calendar adapter with sticky month headers. Matches should be ordered so each month and year
 * forms one contiguous run, since equal header ids share a header.
 */
public class MatchListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    // Private reference of View's Context
    private Context mContext;

    private LayoutInflater mInflater;

    //the ArrayList reference
    private ArrayList<Match> mMatchList;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;


    /**
     *In the constructor the DataAdapter receives the context, and the ArrayList
     *The standard way to save the context is to use a member variable within the
     *class itself. This is useful, because the context is used throughout the lifetime
     *of the class.
     */
    public MatchListAdapter(Context c, ArrayList<Match> matchList) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        this.mMatchList = matchList;
        // Team logos are cached in memory and on disc, unlike the banner in MainActivity. The
        // ImageLoader is a process-wide singleton also initialised there.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
        this.mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
    }

    /**
     *The getCount method returns the current size of the list.
     *In this case, the DataAdapter reads the arraylist's attribute and returns the size.
     *The getCount method is automatically called by a ListView.
     */
    public int getCount() {
        return mMatchList.size();
    }

    /**
     *The getItem() allows a ListView (or in this case another
     *object) to get a specific item based on an index number. In this case the DataAdapter
     *reads the arraylist for an object. The getItem method is
     *automatically called by a listview.
     */
    public Match getItem(int index) {
        return mMatchList.get(index);
    }

    /**
     *The getItemId method is another method automatically called by a listview.
     */
    public long getItemId(int index) {
        // The row position doubles as its id.
        return index;
    }

    /**
     *static class - this is used to improve performance.
     */
    static class ViewHolder {
        TextView homeTeamResult;
        TextView visitorTeamResult;
        TextView homeTeamName;
        TextView visitorTeamName;
        TextView place;
        TextView date;
        ImageView homeTeamLogo;
        ImageView visitorTeamLogo;
        TextView competition;
    }

    static class HeaderViewHolder {
        TextView separator;
    }

    /**
     *This method is automatically called by a listview, this method is passed a position,
     *a view, and a viewgroup. The method returns a view, inflated from an xml file
     *when no convertview can be reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout params from calendar_item.
            convertView = mInflater.inflate(R.layout.calendar_item, null);

            // Now we can fill the layout with the right values

            holder = new ViewHolder();
            holder.homeTeamLogo = (ImageView) convertView.findViewById(R.id.homeTeamLogo);
            holder.visitorTeamLogo = (ImageView) convertView.findViewById(R.id.visitorTeamLogo);
            holder.homeTeamName = (TextView) convertView.findViewById(R.id.homeTeamName);
            holder.visitorTeamName = (TextView) convertView.findViewById(R.id.visitorTeamName);
            holder.place = (TextView) convertView.findViewById(R.id.place);
            holder.date = (TextView) convertView.findViewById(R.id.matchDate);
            holder.competition = (TextView) convertView.findViewById(R.id.competition);

            convertView.setTag(holder); //another time saving because the view's findViewById method can take some time.
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //url pour les logos, != domicile/extérieur
        String urlTeamLogo = Config.WS_BASE_URL + "equipes.php?id=" + mMatchList.get(position).getIdEquipe() + "&type=hd";

        //affectation de l'équipe domicile
        if (mMatchList.get(position).getDomicile()) {
            holder.homeTeamLogo.setImageResource(R.drawable.logo_simple);
            mImageLoader.displayImage(urlTeamLogo, holder.visitorTeamLogo, options);
            holder.homeTeamName.setText(R.string.team_name);
            holder.visitorTeamName.setText(mMatchList.get(position).getNomEquipe());
        } else {
            mImageLoader.displayImage(urlTeamLogo, holder.homeTeamLogo, options);
            holder.visitorTeamLogo.setImageResource(R.drawable.logo_simple);
            holder.homeTeamName.setText(mMatchList.get(position).getNomEquipe());
            holder.visitorTeamName.setText(R.string.team_name);
        }

        holder.place.setText(mMatchList.get(position).getLieu());
        holder.date.setText(mMatchList.get(position).getDateCondensedString());
        holder.competition.setText(mMatchList.get(position).getCompetition());

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.separator = (TextView) convertView.findViewById(R.id.separator);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as month and year of the match
        CharSequence headerText = mMatchList.get(position).getMonth() + " " + mMatchList.get(position).getYear();
        holder.separator.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //the ID is the index of the last match with the same month and year, headers are based upon it
        int id = 0;
        for (int i = 0; i < mMatchList.size(); i++) {
            if (mMatchList.get(i).getMonth().equals(mMatchList.get(position).getMonth()) &&
                    mMatchList.get(i).getYear().equals(mMatchList.get(position).getYear())) {
                id = i;
            }
        }
        return id;
    }

}
