/*
 * Binds a list of player statistic maps to rows that show the player name, the count, the rank
 * position and the club name with its logo. Each row reuses its views through a holder kept as the
 * view tag. Club name and logo are looked up by team id in the application's player data, and the
 * club name is translated through i18n. The updateArrayAdapter methods replace the whole contents
 * and optionally hide a busy indicator.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class StatisticsArrayAdapter extends ArrayAdapter<Map> {

    /**
     * Caches the five child views of a row so findViewById runs only when a row is first inflated.
     */
    public class FeedViewHolder {
        
        TextView statisticsPlayerNameTextView;
        TextView statisticsPlayerCountTextView;
        TextView statisticsPlayerPositionTextView;
        TextView statisticsPlayerClubNameTextView;
        ImageView statisticsClubImageView;
    }

    LayoutInflater inflater = null;
    Activity activity = null;
    Context context;
    List<Map> statisticsList;

    public StatisticsArrayAdapter(Activity context, List<Map> objects) {
        super(context, R.layout.statisticslist, objects);
        this.context = context;
        this.statisticsList = objects;
        this.inflater = context.getLayoutInflater();
        this.activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder feedViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.statisticslist, null, true);
            feedViewHolder = new FeedViewHolder();
            feedViewHolder.statisticsPlayerNameTextView = (TextView) convertView.findViewById(R.id.statisticsPlayerNameTextView);
            feedViewHolder.statisticsPlayerCountTextView = (TextView) convertView.findViewById(R.id.statisticsPlayerCountTextView);
            feedViewHolder.statisticsPlayerPositionTextView = (TextView) convertView.findViewById(R.id.statisticsPlayerPositionTextView);
            feedViewHolder.statisticsPlayerClubNameTextView = (TextView) convertView.findViewById(R.id.statisticsPlayerClubNameTextView);
            feedViewHolder.statisticsClubImageView = (ImageView) convertView.findViewById(R.id.statisticsClubImageView);
            convertView.setTag(feedViewHolder);
        } else {
            feedViewHolder = (FeedViewHolder) convertView.getTag();
        }
        Map playerStatistic = this.getItem(position);
        // Player data is keyed with a "pid_" prefix, so a person_id of "123" becomes "pid_123".
        String playerId = "pid_" + (String) playerStatistic.get("person_id");
        String teamId = (String) playerStatistic.get("team_id");
        FootballApplication app = (FootballApplication) activity.getApplication();
        app.getPlayerData().player(playerId);
        String teamIdLogo = app.getPlayerData().getTeamImageByTeamId(teamId);
        // A team with no known logo shows the "ball.png" image instead.
        if( teamIdLogo == null ){
            teamIdLogo = "ball.png";
        }
        // A missing name, count or position is shown as an empty string; values are shown through
        // toString, so non-string values also work.
        String naam="";
        if (playerStatistic.get("name") != null) {
            naam = playerStatistic.get("name").toString();
        }
        String count="";
        if (playerStatistic.get("c") != null) {
            count = playerStatistic.get("c").toString();
        }
        String pos="";
        if (playerStatistic.get("pos") != null) {
            pos = playerStatistic.get("pos").toString();
        }
        String teamCode = app.getPlayerData().getTeamByTeamId(teamId);
        String club = app.getI18n().translateTeamName(teamCode);

        feedViewHolder.statisticsPlayerNameTextView.setText(naam);
        feedViewHolder.statisticsPlayerClubNameTextView.setText(club);
        feedViewHolder.statisticsPlayerCountTextView.setText(count);
        // The position gets a trailing period, so 3 is shown as "3." and a missing position as
        // ".".
        feedViewHolder.statisticsPlayerPositionTextView.setText(pos + ".");

        // The application turns the logo file name into a URI, and the shared image loader loads
        // it into the recycled image view.
        String teamIdLogoURI = app.getImageURI(this.getContext(), teamIdLogo );
        ImageLoader.getInstance().displayImage(teamIdLogoURI, feedViewHolder.statisticsClubImageView);
        return convertView;
    }

    /**
     * Hides the busy indicator, if one is given, and then replaces the contents.
     */
    public void updateArrayAdapter(List<Map> statisticsList, ProgressBar busyProgressBar) {
        if (busyProgressBar != null) {
            busyProgressBar.setVisibility(ProgressBar.INVISIBLE);
        }
        this.statisticsList = statisticsList;
        this.updateArrayAdapter(statisticsList);
    }

    public void updateArrayAdapter(List<Map> statisticsList) {
        // ArrayAdapter keeps the list passed to its constructor, so passing that same list here
        // lets clear() empty it before the loop reads it.
        this.clear();
        for (Map item : statisticsList) {
            this.add(item);
        }
        // One notification after all items are added redraws the list once.
        notifyDataSetChanged();
    }
}
