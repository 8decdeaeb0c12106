/*
 * Lists a team's players in an activity instead of a fragment. The team map comes from the intent
 * extra "country", and its "staff" entries are merged into "spelers" before the application's
 * player data turns them into player maps. The rows are shown unsorted through PlayersArrayAdapter
 * inside the ad container layout. The action bar title is the translated team name. Tapping a row
 * opens the player detail screen, and the menu offers back navigation and the team's match
 * schedule.
 */
package nl.renmelix.wk2014_base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PlayersListView extends ListActivity {

	public PlayersArrayAdapter arrayAdapter = null;
	private Map countryMap = null;
	/**
	 * The same map object as "spelers" inside countryMap, so the staff merge below is visible
	 * wherever countryMap is passed on.
	 */
	private Map playersListNumbers;
	private List<Map> playersList = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
        FootballApplication app = (FootballApplication) getApplication();
		countryMap = (Map) getIntent().getSerializableExtra("country");
        playersListNumbers = (Map) countryMap.get("spelers");
        Map staffListNumbers = (Map) countryMap.get("staff");
        // This changes the "spelers" map inside the country map.
        if (staffListNumbers != null) {
            // Requires a "spelers" map whenever a "staff" map is present.
            playersListNumbers.putAll(staffListNumbers);
        }
        playersList = app.getPlayerData().players(playersListNumbers);
        setContentView(R.layout.admobcontainer);
        arrayAdapter = new PlayersArrayAdapter(this, countryMap, playersList);
        setListAdapter(arrayAdapter);
        if (countryMap != null) {
            // Club builds, and builds whose default_country resource is "eurolive", translate with
            // getNamesI18n; all others use getI18n.
            if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
            	getActionBar().setTitle(app.getNamesI18n().translateTeamName(countryMap.get("team").toString()));
            } else {
            	getActionBar().setTitle(app.getI18n().translateTeamName(countryMap.get("team").toString()));
            }
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object player = (Object)arrayAdapter.getItem(position);
        Map playerMap = (Map) player;
        if (playerMap.containsKey("s") ) {
        	// Only the list position and the whole team map are passed, with no pid, unlike the
        	// fragment's intent.
        	if (playerMap.get("s").equals("d")) {
                Intent intent = new Intent(this, PlayerDetailFragmentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("country", (Serializable)countryMap);
                startActivity(intent);
        	}
        } else {
            Intent intent = new Intent(this, PlayerDetailFragmentActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("country", (Serializable)countryMap);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_back_schedule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == android.R.id.home) {
			super.onBackPressed();
		} else if (itemId == R.id.matchesSelectedCountry) {
			String teamName = (String)countryMap.get("team_id")!=null?(String)countryMap.get("team_id"):(((String)countryMap.get("team")).startsWith("%")?(String)countryMap.get("team"):(String)countryMap.get("team"));
			// The schedule screen receives the whole team map, including the merged staff entries.
			Intent intent = new Intent(this, SchemaCountryActivity.class);
			intent.putExtra("country", (Serializable)countryMap);
			startActivity(intent);
		}
        // Returning true marks every menu item as handled, including ids not matched above.
        return true;
    }

	@Override
    protected void onPause() {
        // This leaving animation mirrors the pull-in animation played in onCreate.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		super.onPause();
    }
    
	@Override
    public void onResume() {
        super.onResume();
		arrayAdapter.notifyDataSetChanged();
		getListView().requestLayout();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
}
