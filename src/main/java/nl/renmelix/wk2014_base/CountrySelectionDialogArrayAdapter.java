/*
 * Backs the country selection dialog's list with team maps, each row a translated team name plus a
 * flag image, and no filtering. Data arrives through the two-argument updateArrayAdapter, which
 * hides the busy bar and replaces the shown items. getView picks the translator by the same rule
 * as the team list: club app or "eurolive" default country uses the names translator.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountrySelectionDialogArrayAdapter extends ArrayAdapter<Map> {

    public CountrySelectionDialogArrayAdapter( Activity context, List sortedCountryList) {
        // The superclass keeps the caller's list as the shown items, and a separate copy is stored
        // in sortedCountryList.
        super(context, R.layout.countrylist, sortedCountryList);
        inflater = context.getLayoutInflater();
        this.context = context;
        this.sortedCountryList = new ArrayList<Map>(sortedCountryList);
    }

    public void updateArrayAdapter(List<Map> sortedCountryList, ProgressBar busyProgressBar) {
        if (busyProgressBar != null) {
            // GONE frees the busy bar's layout space, unlike the INVISIBLE used by
            // CountryArrayAdapter.
            busyProgressBar.setVisibility(View.GONE);
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FootballApplication app=(FootballApplication)context.getApplication();
        CountrySelectionDialogArrayAdapter.FeedViewHolder feedViewHolder;
        if (convertView == null) {
            // Rows use countryselectionlist, not the layout given to super, because this
            // overridden getView does its own inflating.
            convertView = inflater.inflate(R.layout.countryselectionlist, null, true);
            feedViewHolder = new CountrySelectionDialogArrayAdapter.FeedViewHolder();
            feedViewHolder.countryName = (TextView) convertView.findViewById(R.id.countryName);
            feedViewHolder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
            convertView.setTag(feedViewHolder);
        } else {
            feedViewHolder = (CountrySelectionDialogArrayAdapter.FeedViewHolder) convertView.getTag();
        }
        try {
            Map countryMap = getItem(position);
            // Translates through the application's shared translators on each call rather than
            // holding them as fields.
            if(!app.isClub() && !"eurolive".equals(context.getString(R.string.default_country))) {
                feedViewHolder.countryName.setText(app.getI18n().translateTeamName((String) countryMap.get("team")));
            }else {
                feedViewHolder.countryName.setText( app.getNamesI18n().translateTeamName((String) countryMap.get("team")));

            }
            String teamImage;
            if (countryMap.containsKey("team_img")) {
                teamImage=(String) countryMap.get("team_img");
            }else {
                // Without "team_img", the flag name drops the team value's first character,
                // lowercases it and turns spaces into underscores.
                teamImage = "flag_" + ((String) countryMap.get("team")).substring(1).toLowerCase().replace(" ","_");
            }
            teamImage=app.getImageURI(getContext(),teamImage);
            ImageLoader.getInstance().displayImage(teamImage, feedViewHolder.countryFlag);
        } catch (Exception e) {
            Log.e("CountryArrayAdapter.getView: ", e.toString());
        }
        return convertView;
    }
    public class FeedViewHolder {
        TextView countryName;
        ImageView countryFlag;
    }
    private final Activity context;
    private List sortedCountryList;
    LayoutInflater inflater = null;

}
