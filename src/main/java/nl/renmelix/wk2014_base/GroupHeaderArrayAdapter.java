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
        // The adapter assumes an Activity context whose application is a FootballApplication. Any
        // other context makes these casts throw.
        FootballApplication app = (FootballApplication) ((Activity) getContext())
                .getApplication();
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

        // Background and text colors are applied only when a row is inflated. A recycled view
        // keeps the colors it was created with.
        if (view == null) {
            view = inflater.inflate(R.layout.resultheader, null, true);

            view.setBackground(app.getContextColor().getGradientDrawable());
            viewHolder = new FeedViewHolder();
            int textColor = app.getContextColor().getTextColor();
            viewHolder.groupName = (TextView) view
                    .findViewById(R.id.groupName);
            viewHolder.groupName.setTextColor(textColor);
            viewHolder.groupName1 = (TextView) view
                    .findViewById(R.id.groupName1);
            viewHolder.groupName1.setTextColor(textColor);
            viewHolder.groupName2 = (TextView) view
                    .findViewById(R.id.groupName2);
            viewHolder.groupName2.setTextColor(textColor);
            viewHolder.groupName3 = (TextView) view
                    .findViewById(R.id.groupName3);
            viewHolder.groupName3.setTextColor(textColor);
            viewHolder.groupName4 = (TextView) view
                    .findViewById(R.id.groupName4);
            viewHolder.groupName4.setTextColor(textColor);
            viewHolder.groupName5 = (TextView) view
                    .findViewById(R.id.Points);
            viewHolder.groupName5.setTextColor(textColor);

            viewHolder.groupName6 = (TextView) view
                    .findViewById(R.id.GoalsHeader);
            viewHolder.groupName6.setTextColor(textColor);
            viewHolder.groupName7 = (TextView) view
                    .findViewById(R.id.GoalsAgainstHeader);
            viewHolder.groupName7.setTextColor(textColor);
            viewHolder.groupName8 = (TextView) view
                    .findViewById(R.id.GoalSaldoHeader);
            viewHolder.groupName8.setTextColor(textColor);



            view.setTag(viewHolder);
        }

        try {
            String group;
            // Club apps show the app name as the header. Otherwise "%@" in the "%groep_x"
            // translation is replaced by the item, so item "A" fills that slot with "A".
            if (app.isClub()) {
                group = app.getString( R.string.app_name);
            } else {
                group = i18n.translate("%groep_x").replace("%@",
                        getItem(position));
            }
            viewHolder.groupName.setText(group);
            // Only the first six labels are set here. The three goal headers keep whatever text
            // the layout gives them.
            String headerPlayed = i18n.translate("%gespeeld_kort");
            viewHolder.groupName1.setText(headerPlayed);
            String headerWin = i18n.translate("%win_kort");
            viewHolder.groupName2.setText(headerWin);
            String headerDraw = i18n.translate("%gelijk_kort");
            viewHolder.groupName3.setText(headerDraw);
            String headerLoss = i18n.translate("%verlies_kort");
            viewHolder.groupName4.setText(headerLoss);
            String headerPoints = i18n.translate("%punten_kort");
            viewHolder.groupName5.setText(headerPoints);

        } catch (Exception e) {
        }
        // Translation errors are swallowed, and the header is returned with whatever text it
        // already had.
        return view;
    }

    /**
     * ViewHolder
     * 
     * 
     */
    public class FeedViewHolder {
        TextView groupName;
        TextView groupName1;
        TextView groupName2;
        TextView groupName3;
        TextView groupName4;
        TextView groupName5;
        TextView groupName6;
        TextView groupName7;
        TextView groupName8;
    }

}
