/*
 * Shows one ranking group as a list of team rows, ordered by each team's "pos" value. The
 * constructor fills the adapter by asking index for positions 1 up to the group's size. getView
 * then binds each row's team logo, optional rank number, translated team name and match statistics
 * into a recycled or freshly inflated resultgroup layout. Goal difference is worked out here from
 * the goals-for and goals-against strings rather than read from the data.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import nl.renmelix.data.GroupData;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.NamesI18nData;

/**
 * AdapterList for ranking grouped items
 *
 *
 */
public class GroupGroupArrayAdapter extends ArrayAdapter<Map> {

    LayoutInflater inflater = null;
    private Activity context;
    /**
     * A map whose values are team maps that each carry a numeric "pos"; its keys are never read.
     */
    private Map group;

    /**
     * Constructor
     *
     * @param context
     * @param groupKey
     * @param group
     */
    public GroupGroupArrayAdapter(Activity context, String groupKey,
                                  Map group) {
        super(context, R.layout.resultgroup, new ArrayList<Map>());
        this.context = context;
        inflater = context.getLayoutInflater();
        this.group = group;

        // Rows are appended in rank order. For a group of four teams with positions 1 to 4, the
        // team with pos 1 becomes row 0 and pos 4 becomes row 3. A position no team holds adds an
        // empty map row.
        for (int i = 0; i < group.size(); i++) {
            insert(index(i + 1), getCount());

        }
    }

    /**
     * Get the group member at the given ranking position
     *
     * @param pos
     * @return the member, or an empty map if none has that position
     */
    public Map index(int pos) {
        // Each lookup scans every team, so filling the adapter takes time quadratic in group size.
        // Every team must have a numeric "pos", or the cast or the intValue call throws.
        for (Map member : (Collection<Map>) group.values()) {
            Number p = (Number) member.get("pos");
            if (p.intValue() == pos) {
                return member;
            }
        }
        return Collections.EMPTY_MAP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        FeedViewHolder viewHolder = null;

        // reuse views
        if (convertView != null) {

            // A convertView tagged with anything else is not reused, and a new row is inflated.
            if (convertView.getTag() instanceof FeedViewHolder) {
                // get holder back...much faster than inflate
                viewHolder = (FeedViewHolder) convertView.getTag();
                view = convertView;
            }
        }

        if (view == null) {
            view = inflater.inflate(R.layout.resultgroup, null, true);
            viewHolder = new FeedViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
            viewHolder.standing = (TextView) view.findViewById(R.id.standing);
            viewHolder.country = (TextView) view
                    .findViewById(R.id.country);
            viewHolder.gespeeld = (TextView) view
                    .findViewById(R.id.gespeeld);
            viewHolder.win = (TextView) view
                    .findViewById(R.id.win);
            viewHolder.gelijk = (TextView) view
                    .findViewById(R.id.gelijk);
            viewHolder.verlies = (TextView) view
                    .findViewById(R.id.verlies);

            viewHolder.goals = (TextView) view
                    .findViewById(R.id.Goals);
            viewHolder.goalsAgainst = (TextView) view
                    .findViewById(R.id.GoalsAgainst);
            viewHolder.goalSaldo = (TextView) view
                    .findViewById(R.id.GoalSaldo);

            viewHolder.punten = (TextView) view
                    .findViewById(R.id.punten);

            // The holder is stored on the view so that later reuse skips the findViewById lookups.
            view.setTag(viewHolder);
        }

        FootballApplication app = (FootballApplication) ((Activity) getContext())
                .getApplication();
        I18nData i18n = app.getI18n();
        NamesI18nData namesI18nData = app.getNamesI18n();
        app.getSchemaData();

        try {
            Map groupInfo = getItem(position);
            String logo = GroupData.teamLogo(groupInfo);
            String logoURI = app.getImageURI(getContext(), logo);
            ImageLoader.getInstance().displayImage(logoURI,
                    viewHolder.imageView);
            if (app.useAutomaticRankingCounter()) {
                // Positions 0 to 8 get two leading spaces so single-digit ranks line up with
                // two-digit ones. Position 0 shows "  1." and position 9 shows "10.".
                viewHolder.standing.setText((position < 9 ? "  " : "") + (position + 1) + ".");
                viewHolder.standing.setVisibility(View.VISIBLE);
            } else {
                viewHolder.standing.setVisibility(View.GONE);

            }
            // Club apps and the "eurolive" default country take team names from the names
            // translation data; all others use the general translations.
            if (app.isClub() || "eurolive".equals(context.getString(R.string.default_country)) ) {
                viewHolder.country.setText(GroupData
                        .teamName(namesI18nData, groupInfo));
            } else {
                viewHolder.country.setText(GroupData
                        .teamName(i18n, groupInfo));
            }

            viewHolder.gespeeld.setText((String) groupInfo
                    .get("p"));
            viewHolder.win.setText((String) groupInfo.get("w"));
            viewHolder.gelijk.setText((String) groupInfo
                    .get("d"));
            viewHolder.verlies.setText((String) groupInfo
                    .get("l"));
            viewHolder.punten.setText((String) groupInfo.get("pts"));


            // Goal counts arrive as strings. For "v" = "5" and "t" = "2" the three columns show 5,
            // 2 and 3. A missing or non-numeric value throws and lands in the catch below, after
            // the earlier columns have already been set.
            int voordoelpunten = Integer.parseInt((String) groupInfo.get("v"));
            int tegendoelpunten = Integer.parseInt((String) groupInfo.get("t"));
            int doelsaldo = voordoelpunten - tegendoelpunten;

            viewHolder.goals.setText(Integer.toString(voordoelpunten));
            viewHolder.goalsAgainst.setText(Integer.toString(tegendoelpunten));
            viewHolder.goalSaldo.setText(Integer.toString(doelsaldo));


        } catch (Exception e) {
            // On a binding error the goal fields are cleared, so a recycled view shows none of the
            // values of the row it showed before.
            Log.e("GroupGroupArrayAdapter.getView", e.toString());
            viewHolder.goals.setText("");
            viewHolder.goalsAgainst.setText("");
            viewHolder.goalSaldo.setText("");
            return view;
        }

        return view;
    }

    /**
     * ViewHolder
     *
     *
     */
    public class FeedViewHolder {
        ImageView imageView;
        TextView standing;
        TextView country;
        TextView gespeeld;
        TextView win;
        TextView gelijk;
        TextView verlies;
        TextView goals;
        TextView goalsAgainst;
        TextView goalSaldo;
        TextView punten;
    }

}
