/*
 * A list fragment that shows one kind of statistics for a cup, stage and region, taken from the
 * application's shared statistics data. It adds itself as a delegate of that data in onCreate and
 * removes itself in onDestroy, so updatedData rebuilds the list whenever the data changes. The
 * four keys arrive through the constructor and survive re-creation through the saved-instance
 * bundle. Pull-to-refresh asks the application to refresh and then hides the spinner. Tapping a
 * row opens the player's detail screen when player data exists for that row.
 */
package nl.renmelix.wk2014_base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;

public class StatisticsListFragment extends ListFragment implements CachedDataDelegate, SwipeRefreshLayout.OnRefreshListener {

	public StatisticsArrayAdapter arrayAdapter = null;
	private String statType = null;

	/**
	 * The last list fetched for the four keys; each update replaces it whole rather than editing
	 * it.
	 */
	private List<Map> statisticsList = null;
	
	private String cupKey=null;
	private String stageKey = null;
	private String regionKey = null;

	SwipeRefreshLayout swipeLayout;

	/**
	 * The framework uses this no-argument constructor when it re-creates the fragment; the keys
	 * are then null until onCreate restores them from the bundle.
	 */
	public StatisticsListFragment() {
	}
	
	public StatisticsListFragment(String statType, String cupKey, String stageKey, String regionKey) {
		this.statType = statType;
		this.cupKey = cupKey;
		this.stageKey = stageKey;
		this.regionKey = regionKey;
	}



	/**
	 * Returns the statistics type shown by this fragment.
	 */
	public String getStatType() {
		return statType;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys are saved under the same names that onCreate reads back, so a re-created
		// fragment queries the same statistics.
		outState.putString("statType", statType );
		outState.putString("cupKey", cupKey );
		outState.putString("stageKey", stageKey );
		outState.putString("regionKey", regionKey );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ( savedInstanceState != null ) {
			statType = savedInstanceState.getString("statType");
			cupKey = savedInstanceState.getString("cupKey");
			stageKey = savedInstanceState.getString("stageKey");
			regionKey = savedInstanceState.getString("regionKey");
		}

		FootballApplication app = (FootballApplication) getActivity().getApplication(); 
		// The containsDelegate check stops a repeated onCreate from registering the same fragment
		// twice, which would deliver each update twice.
		if ( ! app.getStatisticsData().containsDelegate(this) ) {
			app.getStatisticsData().addDelegate(this);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;
		
		// When the fragment is not attached, no view is built and null is returned.
		if ( isFragmentUIActive() ) {
		
			final FootballApplication app = (FootballApplication) getActivity().getApplication();
	
			getActivity().overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
	
			// initListView must run first, because it creates the adapter that the following lines
			// fill.
			initListView();
			
			// The busy indicator is looked up in the activity's layout, since this fragment's own
			// view is inflated only after this.
			ProgressBar busyProgressBar = (ProgressBar) getActivity().findViewById(R.id.busy);
			statisticsList = app.getStatisticsData().statisticsList(statType, cupKey, stageKey, regionKey);
			arrayAdapter.updateArrayAdapter(statisticsList, busyProgressBar);
			rootView = inflater.inflate(R.layout.fragment_list, container, false);
			
			ScrollView scrollView = (ScrollView) rootView
					.findViewById(R.id.matchdetail_scrollview);
	
			swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
	
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorScheme(R.color.refresh_one, R.color.refresh_two,
					R.color.refresh_three, R.color.refresh_four);
		}

		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if ( isFragmentUIActive() ) {
			// It improves scrolling in a ListView/GridView but it doesn't show images during fling.
			// You can use PauseOnScrollListener if you don't like loading indicator during fast scrolling
			boolean pauseOnScroll = false; // or true
			boolean pauseOnFling = true; // or false
			PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
			getListView().setOnScrollListener(listener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from whatever the adapter currently holds, picking up changes made
		// while the fragment was paused.
		arrayAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// This pairs with the addDelegate call in onCreate, so the shared data stops calling back
		// into a destroyed fragment.
		FootballApplication.getApplication().getStatisticsData().removeDelegate(this);
		super.onDestroy();
	}

	// CachedDataDelegate callback
	@Override
	public void updatedData(CachedData cdata) {
		// Any data change rebuilds the whole list, not just the rows that changed.
		updateList();
	}

	// CachedDataDelegate callback
	@Override
	public void updateStarted(CachedData cdata) {

	}

	// CachedDataDelegate callback
	@Override
	public void updateFailed(CachedData cdata) {

	}


	/**
	 * Clears the existing adapter, or creates one if none exists yet, then fetches the list again
	 * for the four keys and refills the adapter; unlike onCreateView, it passes no progress bar.
	 */
	public void updateList() {
		FootballApplication app = (FootballApplication) getActivity().getApplication();
		if ( arrayAdapter != null ) {
			arrayAdapter.clear();
		} else { 
			initListView();
		}
		statisticsList = app.getStatisticsData().statisticsList(statType, cupKey, stageKey, regionKey);
		arrayAdapter.updateArrayAdapter(statisticsList);
		arrayAdapter.notifyDataSetChanged();
	}


	/**
	 * Each call replaces the adapter with a new, empty one bound to the list.
	 */
	public void initListView() {
		arrayAdapter = new StatisticsArrayAdapter(getActivity(),
				new ArrayList());
		setListAdapter(arrayAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		final FootballApplication app = (FootballApplication) getActivity().getApplication();
		
		Map playerStatMap = arrayAdapter.getItem(position);
		// The player key is the row's "person_id" with "pid_" in front; for example, person_id
		// "123" gives "pid_123".
		String playerId = "pid_" + (String) playerStatMap.get("person_id");
		Map player = app.getPlayerData().player(playerId);
		
		// With no player map under that key, a toast is shown instead of opening the detail
		// screen.
		if ( player != null) { 
			Intent intent = new Intent(getActivity(), PlayerDetailFragmentActivity.class);
			
			intent.putExtra("statType", statType);
			// The player map goes into the intent as a Serializable, together with the statistic
			// type.
			intent.putExtra("player", (Serializable) player);
			
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),"No Data available", Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * Whether the fragment is added and neither detached nor being removed.
	 */
	public boolean isFragmentUIActive() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {
		FootballApplication app = (FootballApplication) getActivity().getApplication();
		if ( app != null) { 
			try {
				// Any exception from the application refresh is caught and printed, so a failing
				// refresh does not end the swipe handler.
				app.refresh();
			} catch (Exception e) {
				System.out.println("Catch the infamous restart/reload/refresh error: "+e.toString());
			}
		} else { 
			Log.e("StatisticsListFragment.refresh()", "The app object is null");
		}
		// The spinner is hidden as soon as app.refresh returns or throws, whichever happens.
		swipeLayout.setRefreshing(false);
	}	

}
