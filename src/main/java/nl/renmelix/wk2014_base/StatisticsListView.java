/*
 * An activity that shows the same statistics list as the fragment. The four keys come from the
 * launching intent. The list is filled when the application's statistics data reports that it has
 * loaded. The action bar title names the statistic and adds a total count. Tapping a row opens the
 * player's detail screen, or shows a toast when no player data is found, and onPause plays the
 * exit animation.
 */
package nl.renmelix.wk2014_base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataInitialized;

public class StatisticsListView extends ListActivity {


	public StatisticsArrayAdapter arrayAdapter = null;
	private String statType = null;
	private String cupKey = null;
	private String stageKey = null;
	private String regionKey = null;

	private List<Map> statisticsList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		final FootballApplication app = (FootballApplication) getApplication();

		Intent intent = getIntent();
		// Each key is read as a serializable extra and cast to String; a missing extra leaves that
		// key null.
		statType = (String) intent.getSerializableExtra("statType");
		cupKey = (String) intent.getSerializableExtra("cupKey");
		stageKey = (String) intent.getSerializableExtra("stageKey");
		regionKey = (String) intent.getSerializableExtra("regionKey");
		
		setContentView( R.layout.admobcontainer );

		// The adapter starts empty so the list can be bound before data arrives; loadedData fills
		// it later.
		arrayAdapter = new StatisticsArrayAdapter(this,new ArrayList());
		setListAdapter(arrayAdapter);

		final ProgressBar busyProgressBar = (ProgressBar) findViewById(R.id.busy);
		// When the data reports it is loaded, the callback fetches the list for the four keys and
		// fills the adapter, passing along the busy indicator.
		app.getStatisticsData(new CachedDataInitialized(){
			@Override
			public void loadedData(CachedData cdata) {
				statisticsList = app.getStatisticsData().statisticsList(statType, cupKey, stageKey, regionKey);
				arrayAdapter.updateArrayAdapter(statisticsList, busyProgressBar);
			}
		});
		
		if ( statType != null ) {
			long totalCount = app.getStatisticsData().getCount(statisticsList);
			// A total of zero or less leaves totalCountInfo empty, so the title then shows only
			// the translated label.
			String totalCountInfo = "";
			// Goals and assists show the count before the label, for example " (12 goals)". Red
			// and yellow cards use the form " (overall score: 12)". Any other statType keeps the
			// default title.
			if ( "goals".equals(statType) ) {
				if ( totalCount > 0 ) { 
					totalCountInfo = " ("+Long.toString(totalCount)+" "+app.getI18n().translateKey("goals").toLowerCase()+")";
				} 
				getActionBar().setTitle(app.getI18n().translateKey("topscorer")+totalCountInfo);
			} else if ( "assists".equals(statType) ) {
				if ( totalCount > 0 ) { 
					totalCountInfo = " ("+Long.toString(totalCount)+" "+app.getI18n().translateKey("assists").toLowerCase()+")";
				} 
				getActionBar().setTitle(app.getI18n().translateKey("assists")+totalCountInfo);
			} else if ( "red".equals(statType) ) {
				if ( totalCount > 0 ) { 
					totalCountInfo = " ("+app.getI18n().translateKey("overall_score").toLowerCase()+": "+Long.toString(totalCount)+")";
				} 
				getActionBar().setTitle(app.getI18n().translateKey("reds")+totalCountInfo);
			} else if ( "yellow".equals(statType) ) {
				if ( totalCount > 0 ) { 
					totalCountInfo = " ("+app.getI18n().translateKey("overall_score").toLowerCase()+": "+Long.toString(totalCount)+")";
				} 
				getActionBar().setTitle(app.getI18n().translateKey("yellows")+totalCountInfo);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		final FootballApplication app = (FootballApplication) getApplication();

		Map playerStatMap = arrayAdapter.getItem(position);
		// The player key is built the same way as in the fragment: "pid_" followed by the row's
		// "person_id".
		String playerId = "pid_" + (String) playerStatMap.get("person_id");
		
		Map player = app.getPlayerData().player(playerId);
		if ( player != null) { 
			// Unlike the fragment, this intent carries only the player map and no statType extra.
			Intent intent = new Intent(app, PlayerDetailFragmentActivity.class);
			intent.putExtra("player", (Serializable) player);
			startActivity(intent);
		} else { 
			Toast.makeText(this,"No Data available", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item returns true, so each one counts as handled, but only the home item
		// acts.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The exit animation is set before super.onPause so that it applies to the transition now
		// starting.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		arrayAdapter.notifyDataSetChanged();
		// requestLayout after the notify makes the list measure its rows again.
		getListView().requestLayout();
	}

	/**
	 * Handle the back key hit done via soft key
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


}
