/*
 * Shows a filterable list of team maps, each row a translated team name with an optional rank
 * prefix and qualification asterisk, plus a flag image loaded by URI. The adapter shows its own
 * item list but keeps a separate source list in sortedCountryList. CountryFilter matches against
 * that source and publishes its matches through the one-argument updateArrayAdapter, which
 * replaces the shown items. Callers load fresh data through the two-argument updateArrayAdapter,
 * which resets the source list as well. The translator is i18n unless the app is a club app or the
 * default_country resource is "eurolive", in which case namesI18nData is used.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.I18nData;
import nl.renmelix.data.NamesI18nData;
import nl.renmelix.data.QualifiedData;

public class CountryArrayAdapter extends ArrayAdapter<Map> {
    public class FeedViewHolder {
        TextView countryName;
        ImageView countryFlag;
    }
    /**
     * Matches case-insensitively on a substring of the translated team name, not on the raw "team"
     * value.
     */
    private class CountryFilter extends Filter {

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            updateArrayAdapter((List<Map>)results.values);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String filterText = constraint.toString().toLowerCase();
            FootballApplication app = (FootballApplication) context.getApplication();
            // Empty text publishes every source item, which restores the full list after the
            // search field is cleared.
            if(filterText==null || filterText.length()<=0){
                // Publishing a copy keeps the shown list separate from the source, so clear() and
                // add() in updateArrayAdapter never change sortedCountryList.
                ArrayList<Map> list = new ArrayList<Map>(sortedCountryList);
                results.values = list;
                results.count = list.size();
            }else {
                ArrayList<Map> list = new ArrayList<Map>(sortedCountryList);
                ArrayList<Map> nlist = new ArrayList<Map>();
                int count = list.size();
                for (int index = 0; index < count; index++) {
                    Map countryItem = list.get(index);
                    // Same translator rule as getView, so a match is tested against the text the
                    // user actually sees.
                    if (!app.isClub() && !"eurolive".equals(app.getApplicationContext().getString(R.string.default_country))) {
                        if (i18n.translateTeamName((String) countryItem.get("team")).toLowerCase().contains(filterText)) {
                            nlist.add(countryItem);
                        }
                    }else {
                        if (namesI18nData.translateTeamName((String) countryItem.get("team")).toLowerCase().contains(filterText)) {
                            nlist.add(countryItem);
                        }
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;
        }
    }
    private final Activity context;
    private CountryFilter filter;
    private List sortedCountryList;
    private QualifiedData qualifiedData;
    /**
     * Stays null unless showQualifiedIndicator() is true; getView tests that flag first, so the &&
     * stops before qualified is read.
     */
    List qualified;
    private I18nData i18n;
    private NamesI18nData namesI18nData;
    LayoutInflater inflater = null;
    public CountryArrayAdapter(Activity context, List sortedCountryList, I18nData i18n) {
        // The superclass keeps the caller's list as its shown items, while sortedCountryList below
        // gets its own copy to serve as the filter source.
        super(context, R.layout.countrylist, sortedCountryList);
        inflater = context.getLayoutInflater();
        // getContext() returns the activity just passed to super, so the application is reachable
        // before this.context is assigned.
        FootballApplication app = (FootballApplication)((Activity) getContext()).getApplication();
        if(app.showQualifiedIndicator()) {
            qualifiedData = app.getQualifiedData();
            qualified = qualifiedData.qualified();
        }
        this.context = context;
        this.i18n=i18n;
        namesI18nData = app.getNamesI18n();
        this.sortedCountryList = new ArrayList<Map>(sortedCountryList);
    }
    /**
     * Hides the busy indicator (INVISIBLE, so it keeps its layout space), then sets the filter
     * source and the shown items from the same list.
     */
    public void updateArrayAdapter(List<Map> sortedCountryList, ProgressBar busyProgressBar){
        if (busyProgressBar != null) {
            busyProgressBar.setVisibility(View.INVISIBLE);
        }
        // Stores the caller's list itself, not a copy, as the new filter source.
        this.sortedCountryList = sortedCountryList;
        updateArrayAdapter(sortedCountryList);
    }

    public void updateArrayAdapter(List<Map> filteredSortedCountryList) {
        clear();
        for (Map item : filteredSortedCountryList) {
            add(item);
        }
        notifyDataSetChanged();
    }
    public Filter getFilter() {
        // One filter is created lazily and reused for every text change.
        if(filter==null)
            filter = new CountryFilter();
        return filter;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryArrayAdapter.FeedViewHolder feedViewHolder;
        // Inflates a row only when there is no recycled view; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.countrylist, null, true);
            feedViewHolder = new CountryArrayAdapter.FeedViewHolder();
            feedViewHolder.countryName = (TextView) convertView.findViewById(R.id.countryName);
            feedViewHolder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
            convertView.setTag(feedViewHolder);
        } else {
            feedViewHolder = (CountryArrayAdapter.FeedViewHolder)convertView.getTag();
        }
        try {
            Map countryMap = getItem(position);
            FootballApplication application=(FootballApplication)context.getApplication();
            // Four name formats: with FIFA ranking the rank and ". " come first, and qualified
            // teams get a "*" suffix, e.g. rank "3" and translated name "Name" give "3. Name*".
            if (application.useFifaRanking()) {
                // The qualified list holds team names without their first character, so
                // substring(1) is applied before the lookup.
                if(application.showQualifiedIndicator() && qualified.contains(((String) countryMap.get("team")).substring(1))) {
                    if (!application.isClub() && !"eurolive".equals(context.getString(R.string.default_country))) {
                        feedViewHolder.countryName.setText((String) countryMap.get("rank") + ". " + i18n.translateTeamName((String) countryMap.get("team"))+"*");
                    }else {
                        feedViewHolder.countryName.setText((String) countryMap.get("rank") + ". " + namesI18nData.translateTeamName((String) countryMap.get("team"))+"*");
                    }
                }else {
                    if (!application.isClub() && !"eurolive".equals(context.getString(R.string.default_country))) {
                        feedViewHolder.countryName.setText((String) countryMap.get("rank") + ". " + i18n.translateTeamName((String) countryMap.get("team")));
                    }else {
                        feedViewHolder.countryName.setText((String) countryMap.get("rank") + ". " + namesI18nData.translateTeamName((String) countryMap.get("team")));
                    }
                }
            } else {
                if(application.showQualifiedIndicator() && qualified.contains(((String) countryMap.get("team")).substring(1))) {
                    if (!application.isClub() && !"eurolive".equals(context.getString(R.string.default_country))) {
                        feedViewHolder.countryName.setText(i18n.translateTeamName((String) countryMap.get("team"))+"*");
                    }else {
                        feedViewHolder.countryName.setText( namesI18nData.translateTeamName((String) countryMap.get("team"))+"*");
                    }
                }else {
                    if (!application.isClub() && !"eurolive".equals(context.getString(R.string.default_country))) {
                        feedViewHolder.countryName.setText(i18n.translateTeamName((String) countryMap.get("team")));
                    }else {
                        feedViewHolder.countryName.setText( namesI18nData.translateTeamName((String) countryMap.get("team")));
                    }
                }
            }

            String teamImage;
            // An explicit "team_img" wins; otherwise the name comes from the team value minus its
            // first character, lowercased, with spaces turned into underscores, e.g. "xCosta Rica"
            // becomes "flag_costa_rica".
            if (countryMap.containsKey("team_img")) {
                teamImage=(String) countryMap.get("team_img");
            }else {
                teamImage = "flag_" + ((String) countryMap.get("team")).substring(1).toLowerCase().replace(" ","_");
            }
            FootballApplication app = (FootballApplication) ((Activity) getContext()).getApplication();
            // The application resolves the image name to a URI, and Universal Image Loader then
            // loads that URI into the flag view.
            teamImage = app.getImageURI(getContext(), teamImage);
            ImageLoader.getInstance().displayImage(teamImage, feedViewHolder.countryFlag);
        } catch (Exception e) {
            Log.e("CountryArrayAdapter.getView: ", e.toString());
        }
        return convertView;
    }
}
