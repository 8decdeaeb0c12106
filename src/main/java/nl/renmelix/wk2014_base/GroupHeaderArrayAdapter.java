/*
 * Renders the header row above a ranking table, one view per group name held in the adapter. The
 * background gradient and text colors from the application's context color are applied only when a
 * row is inflated. A recycled header therefore keeps its styling, and only its texts are set
 * again. The title and column labels come from the translations fetched once in the constructor.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nl.renmelix.data.I18nData;

/**
 * Header for the ranking table
 * 
 * 
 */
public class GroupHeaderArrayAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater = null;
    private final Activity context;
    private I18nData i18n;

    /**
     * Constructor
     * 
     * @param context
     */
    public GroupHeaderArrayAdapter(Activity context) {
        super(context, R.layout.resultheader, new ArrayList<String>());
        inflater = context.getLayoutInflater();
        this.context = context;
        FootballApplication app = (FootballApplication) ((Activity) getContext())
                .getApplication();
        // Translations are fetched once here and reused for every header row.
        i18n = app.getI18n();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        FeedViewHolder viewHolder = null;
        FootballApplication app = (FootballApplication) ((Activity) getContext())
                .getApplication();
        // reuse views
        if (convertView != null) {

            if (convertView.getTag() instanceof FeedViewHolder) {
                // get holder back...much faster than inflate
                viewHolder = (FeedViewHolder) convertView.getTag();
                view = convertView;
            }
        }

        if (view == null) {
            view = inflater.inflate(R.layout.resultheader, null, true);

            // Styling is done at inflation rather than in the binding step because a reused view
            // already carries it.
            view.setBackground(app.getContextColor().getGradientDrawable());
            viewHolder = new FeedViewHolder();
            int textColor = app.getContextColor().getTextColor();
            viewHolder.groupName = (TextView) view
                    .findViewById(R.id.groupName);
            viewHolder.groupName.setTextColor(textColor);
            viewHolder.playedHeader = (TextView) view
                    .findViewById(R.id.groupName1);
            viewHolder.playedHeader.setTextColor(textColor);
            viewHolder.winHeader = (TextView) view
                    .findViewById(R.id.groupName2);
            viewHolder.winHeader.setTextColor(textColor);
            viewHolder.drawHeader = (TextView) view
                    .findViewById(R.id.groupName3);
            viewHolder.drawHeader.setTextColor(textColor);
            viewHolder.lossHeader = (TextView) view
                    .findViewById(R.id.groupName4);
            viewHolder.lossHeader.setTextColor(textColor);
            viewHolder.pointsHeader = (TextView) view
                    .findViewById(R.id.Points);
            viewHolder.pointsHeader.setTextColor(textColor);

            // The three goal headers receive only a text color; this adapter sets no text for
            // them.
            viewHolder.goalsHeader = (TextView) view
                    .findViewById(R.id.GoalsHeader);
            viewHolder.goalsHeader.setTextColor(textColor);
            viewHolder.goalsAgainstHeader = (TextView) view
                    .findViewById(R.id.GoalsAgainstHeader);
            viewHolder.goalsAgainstHeader.setTextColor(textColor);
            viewHolder.goalSaldoHeader = (TextView) view
                    .findViewById(R.id.GoalSaldoHeader);
            viewHolder.goalSaldoHeader.setTextColor(textColor);



            view.setTag(viewHolder);
        }

        try {
            String group;
            // In club mode the header shows the app name instead of a group. Otherwise the
            // "%groep_x" translation has its "%@" placeholder replaced by the item. A translation
            // such as "Group %@" with item "A" gives "Group A".
            if (app.isClub()) {
                group = app.getString( R.string.app_name);
            } else {
                group = i18n.translate("%groep_x").replace("%@",
                        getItem(position));
            }
            viewHolder.groupName.setText(group);
            String headerPlayed = i18n.translate("%gespeeld_kort");
            viewHolder.playedHeader.setText(headerPlayed);
            String headerWin = i18n.translate("%win_kort");
            viewHolder.winHeader.setText(headerWin);
            String headerDraw = i18n.translate("%gelijk_kort");
            viewHolder.drawHeader.setText(headerDraw);
            String headerLoss = i18n.translate("%verlies_kort");
            viewHolder.lossHeader.setText(headerLoss);
            String headerPoints = i18n.translate("%punten_kort");
            viewHolder.pointsHeader.setText(headerPoints);

        } catch (Exception e) {
        }
        // Any exception during binding is swallowed, and the view is returned with whatever texts
        // were set before it.
        return view;
    }

    /**
     * ViewHolder
     * 
     * 
     */
    public class FeedViewHolder {
        TextView groupName;
        TextView playedHeader;
        TextView winHeader;
        TextView drawHeader;
        TextView lossHeader;
        TextView pointsHeader;
        TextView goalsHeader;
        TextView goalsAgainstHeader;
        TextView goalSaldoHeader;
    }

}
