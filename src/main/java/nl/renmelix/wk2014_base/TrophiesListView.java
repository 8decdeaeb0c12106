/*
 * Reuses the country list under a trophies title, and opens TrophiesFragmentActivity for the
 * tapped country with the country map and its index.
 */
package nl.renmelix.wk2014_base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.util.Map;

/**
 * The countries, as in the teams list; a country opens its page of TrophiesFragmentActivity.
 */
public class TrophiesListView extends CountryListView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.trophies_menu_label);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        FootballApplication app = (FootballApplication) getApplication();
        Map country = (Map) getListAdapter().getItem(position);
        Intent intent = new Intent(this, TrophiesFragmentActivity.class);
        // TrophiesFragmentActivity pages through the same sorted country list.
        intent.putExtra("position", app.getPlayerData().countries(app.useFifaRanking()).indexOf(country));
        intent.putExtra("country", (Serializable) country);
        startActivity(intent);
    }
}
