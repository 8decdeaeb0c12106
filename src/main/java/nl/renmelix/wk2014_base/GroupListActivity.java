/*
 * Shows the group standings of one tournament round as a sectioned list, with an optional banner
 * ad, pull-to-refresh and action bar controls. show() puts four keys into the intent, and onCreate
 * reads them back, builds the list adapter and registers this activity as a delegate of the
 * application's group data. It then asks for that data through a callback, which resolves the
 * round map and calls reloadData. reloadData turns the round into adapter sections, one per group
 * or a single one for a "table" round. updatedData repeats this whenever the group data reports
 * new contents, and onDestroy removes the delegate again.
 */
package nl.renmelix.wk2014_base;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.CachedDataInitialized;
import nl.renmelix.data.GroupData;

public class GroupListActivity  extends ListActivity  implements CachedDataDelegate, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Raw round map from GroupData, or null until the first data callback arrives; groups() and
	 * reloadData read it.
	 */
	private Map round;
	
	/**
	 * Stays null when no banner is shown, so every lifecycle method checks it before use.
	 */
	private AdView adView;

	SwipeRefreshLayout swipeLayout;

	/**
	 * Created in initListView; reloadData clears and refills it on every reload.
	 */
	private GroupArrayAdapter arrayAdapter = null;

	/**
	 * These four keys pick the round out of GroupData; they come from the intent extras set by
	 * show().
	 */
	private String cupKey;
	private String stageKey;
	private String regionKey;
	private String roundKey;

	// call to open this activity
	public static void show(Context context, String cupKey, String stageKey, String regionKey, String roundKey) {
		// The extra names must match the ones read back in onCreate.
		Intent intent = new Intent(context, GroupListActivity.class);
		intent.putExtra("cupKey", cupKey);
		intent.putExtra("stageKey", stageKey);
		intent.putExtra("regionKey", regionKey);
		intent.putExtra("roundKey", roundKey);
		context.startActivity(intent);
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.admobcontainerresults);

		// show ad if not entitled
		if (!FootballApplication.getApplication().showBanner()) {
			// skip ad
		} else {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_pub_id_banner));

			RelativeLayout adViewPlaceHolderRelativeLayout = findViewById(R.id.placeholder);
			adViewPlaceHolderRelativeLayout.addView(adView);
			adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		FootballApplication app = (FootballApplication)getApplication();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.result_menu_label);

		Intent intent = getIntent();
		cupKey = intent.getStringExtra("cupKey");
		stageKey = intent.getStringExtra("stageKey");
		regionKey = intent.getStringExtra("regionKey");
		roundKey = intent.getStringExtra("roundKey");

		// swipeLayout and the adapter must exist before the data callback runs, because reloadData
		// uses both.
		swipeLayout = findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.refresh_one,
				R.color.refresh_two,
				R.color.refresh_three,
				R.color.refresh_four);

		initListView();
		// register as delegate if not registered yet
		if (app.getGroupData().containsDelegate(this) == false) {
			app.getGroupData().addDelegate(this);
		}
		// When the group data is loaded, the round is resolved from the four keys and the list is
		// rebuilt.
		app.getGroupData(new CachedDataInitialized() {
			@Override public void loadedData(CachedData cdata) {
				round = ((GroupData)cdata).round(cupKey, stageKey, regionKey, roundKey);
				reloadData();
				cdata.addDelegate(GroupListActivity.this);
			}
		});
    }
    
	public void initListView() {
		arrayAdapter = new GroupArrayAdapter(this);

		getListView().setDivider(getResources().getDrawable(R.drawable.list_divider_result));

		setListAdapter(arrayAdapter);
	}

    /**
     * Prefers "groups" over "table". A null round, a round with neither key, or a null value
     * yields an empty map, so callers can iterate without null checks. Example: {"table": T}
     * returns T.
     */
    public Map<String,Object> groups() {
        Map result;
        if (round == null) {
            result = Collections.EMPTY_MAP;
        } else {
            // a round holds either "groups" or a single "table"
            result = new HashMap<>();
            if (round.containsKey("groups")) {
                result = (Map) round.get("groups");
            } else if (round.containsKey("table")) {
                result = (Map) round.get("table");
            }
            if (result == null) {
                result = Collections.EMPTY_MAP;
            }
        }
        return result;
    }

    /**
     * Group keys in natural String order, e.g. {"B","A"} gives ["A","B"]; this order sets both the
     * section order and indexForGroep.
     */
    public List<String> sortedGroupKeys() {
		List<String> array = new ArrayList<>(groups().keySet());
		Collections.sort(array);
		return array;
	}

    /**
     * Needs round to be loaded; there is no null check here.
     */
    public String getCup() {
        return (String) round.get("cup");
    }

    /**
     * Returns null for an unknown key.
     */
    public Map group(
    		String groupKey) {
    	return (Map<String,Object>) groups().get(groupKey);
    }
    	
    /**
     * Expects every value in a group to be a map with a "team" entry. Returns the first group, in
     * the map's key order, that holds the team, or null if the team is null or not found.
     */
    public String groupKeyForTeam(
    		String team) {
		if (team != null) {
			Map<String, Object> groups = groups();
			for (String groupKey: groups.keySet()) {
				Map<String, Object> group = (Map<String, Object>) groups().get(groupKey);
				for (Object values: group.values()) {
					String teamName = (String) ((Map<String, Object>) values).get("team");
					if (team.equals(teamName)) {
						return groupKey;
					}
				}
			}
			return null;
		} else {
			return null;
		}
    }

    /**
     * Position in sortedGroupKeys(), or -1 when the key is absent.
     */
    public int indexForGroep(
     String groupKey) {
		return sortedGroupKeys().indexOf(groupKey);
	}

	/**
	 * First turns on the spinner and asks the application to refresh; any exception is logged and
	 * the rebuild still goes ahead.
	 */
	public void reloadData() {

		FootballApplication app = (FootballApplication)getApplication();

		if (app != null) {
			// attempt refresh
			try {
				swipeLayout.setRefreshing(true);
				app.refresh();
			} catch (Exception ex) {
				Log.e("SchemaListFragment", "Catch the infamous restart/reload/refresh error: "+ex.toString());
			}
		}

		// For a "groups" round, each sorted key becomes its own section, so groups A and B give
		// two sections. For a "table" round, the entries are gathered into one map instead.
		arrayAdapter.clear();
		Map groups = new HashMap<>();
		// With a null round, groups() is empty, so this loop does not run and never touches round.
		for (String groep:sortedGroupKeys()) {
			if (round.containsKey("table")) {
				Map group = group(groep);
				groups.put(groep, group);
			} else {
				if (round.containsKey("groups")) {
					GroupGroupArrayAdapter groepAdapter = new GroupGroupArrayAdapter(this, groep, group(groep));
					arrayAdapter.addSection(groep, groepAdapter);
				}
			}
		}
		if (round != null && round.containsKey("table")) {
			// A table round shows as a single section with an empty group key, headed by the
			// round's "cup" value.
			GroupGroupArrayAdapter groepAdapter = new GroupGroupArrayAdapter(this, "", groups);
			arrayAdapter.addSection(((String) round.get("cup")), groepAdapter);
		}
		refreshView();
	}

	/**
	 * Turns off the spinner that reloadData turned on earlier in the same call.
	 */
	public void refreshView() {
		arrayAdapter.notifyDataSetChanged();
		getListView().requestLayout();
		swipeLayout.setRefreshing(false);
	}

	@Override public void updatedData(CachedData cdata) {
		if (cdata instanceof GroupData) {
				// A merge hands back new maps, so the round is resolved again from the new data.
				round = ((GroupData)cdata).round(cupKey, stageKey, regionKey, roundKey);
				reloadData();
		}
	}
	
	@Override public void updateStarted(CachedData cdata) {
		
	}

	@Override public void updateFailed(CachedData cdata) {

	}

	/**
	 * The clicked item is cast to a Map and passed to SchemaCountryActivity as the serializable
	 * "country" extra, so adapter items must be serializable maps.
	 */
	@Override public void onListItemClick(
		ListView theListView,
		View theView,
		int thePosition,
		long theId) {
		super.onListItemClick(theListView, theView, thePosition, theId);

		FootballApplication app = (FootballApplication) this.getApplication();
		app.getSchemaData();

		Map country = (Map)this.getListAdapter().getItem(thePosition);

		Intent intent = new Intent(this, SchemaCountryActivity.class);
		intent.putExtra("country",(Serializable)country);
		startActivity(intent);
	}

	public void refresh(View theView) {
		refresh();
	}

	/**
	 * Unlike reloadData, this only asks the application to refresh; it neither shows the spinner
	 * nor rebuilds the list.
	 */
	public void refresh() {
		FootballApplication app = (FootballApplication)getApplication();

		if (app != null) {
			// attempt refresh
			try {
				app.refresh();
			} catch (Exception ex) {
				Log.e("SchemaListFragment", "Catch the infamous restart/reload/refresh error: "+ex.toString());
			}
		}
	}

	/**
	 * Scrolls to the first row; any error is printed and swallowed.
	 */
	public void goTop(View theView) {
		try {
			this.setSelection(0);
		} catch (Throwable th) {
			System.out.println("GroupListActivity.goTop: " + th.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_back_refresh, menu);

		FootballApplication app = (FootballApplication) getApplication();

		// The refresh item is handed to the application as its progress indicator.
		MenuItem item = menu.findItem(R.id.refresh);
		if (item != null) {
			app.registerProgressBar(item);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			super.onBackPressed();
		} else if (id == R.id.refresh) {
			reloadData();
		} else if (id == R.id.ladscape_portrait) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(R.anim.hold,
				R.anim.push_out_to_left);
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Unregisters so the group data stops calling back into this destroyed activity.
		FootballApplication.getApplication().getGroupData().removeDelegate(this);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * Called by the swipe gesture.
     */
    @Override public void onRefresh() {
        reloadData();
	}
}
