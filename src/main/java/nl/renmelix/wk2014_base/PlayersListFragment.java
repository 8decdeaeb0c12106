/*
 * Shows one team's players and staff as a sorted list. The team arrives as a map whose "spelers"
 * and "staff" entries are maps. The staff entries are merged into the "spelers" map, and that map
 * is handed to the application's player data, which returns one map per player. Those maps are
 * sorted with PlayersComparator and shown through PlayersArrayAdapter. The fragment registers as a
 * delegate of the player data in onCreate and unregisters in onDestroy, and each updatedData call
 * rebuilds the rows. Tapping a row opens PlayerDetailFragmentActivity for that player.
 */
package nl.renmelix.wk2014_base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;

public class PlayersListFragment extends ListFragment implements CachedDataDelegate {
	
	public PlayersArrayAdapter arrayAdapter = null;
	public PlayersArrayAdapter staffArrayAdapter = null;
	/**
	 * The team map. The no-argument constructor leaves it null, so it must come back from saved
	 * state under "countryMap" before onCreateView and onResume read it.
	 */
	private Map countryMap = null;

	public PlayersListFragment(Map countryMap){
		this.countryMap = countryMap;
	}
	
	public PlayersListFragment(){
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	   // The cast throws ClassCastException if the map handed to the constructor is not
	   // Serializable.
	   outState.putSerializable("countryMap",(Serializable)countryMap);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    if (savedInstanceState != null) {
	    	countryMap = (Map)savedInstanceState.getSerializable("countryMap");
	    }
		FootballApplication app = (FootballApplication) getActivity().getApplication();
		// The check keeps this fragment in the delegate list at most once, so one data update
		// triggers one rebuild.
		if (!app.getPlayerData().containsDelegate(this)) {
			app.getPlayerData().addDelegate(this);			
		}
	}


	@Override
	public void onDestroy() {
		FootballApplication.getApplication().getPlayerData().removeDelegate(this);
		super.onDestroy();
	}

	@Override
	public void updatedData(CachedData cdata) {
		updateList();
	}

	@Override
	public void updateStarted(CachedData cdata) {
	}

	@Override
	public void updateFailed(CachedData cdata) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = null;
		// A fragment that is detached or being removed gets no view, and the method returns null.
		if (isFragmentUIActive()) {
			FootballApplication app = (FootballApplication)getActivity().getApplication();
            getActivity().overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            Map playersListNumbers = (Map) countryMap.get("spelers");
            Map staffListNumbers = (Map) countryMap.get("staff");
            List<Map> playersList = Collections.EMPTY_LIST;
            // Merging writes into the map stored in countryMap, creating "spelers" when it is
            // missing. Later updateList calls and saved state therefore see staff as players too.
            // Where a key appears in both maps, the staff value wins.
            if(staffListNumbers!=null && staffListNumbers.size()>0) {
            	if (playersListNumbers == null) {
            		playersListNumbers = new HashMap();
            		countryMap.put("spelers", playersListNumbers);
            	}
            	playersListNumbers.putAll(staffListNumbers);
            }
            // When neither map has entries, playersList stays the empty list and the adapter
            // starts with no rows.
            if (playersListNumbers != null && playersListNumbers.size()>0) {
            	playersList = app.getPlayerData().players(playersListNumbers);
            }

            Collections.sort(playersList, new PlayersComparator());
            arrayAdapter = new PlayersArrayAdapter(getActivity(), countryMap, playersList);
            setListAdapter(arrayAdapter);
            view = inflater.inflate(R.layout.players_fragment_list, container, false);
		}
		return view;
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Relies on onCreateView having set arrayAdapter, which happens only while the fragment UI
		// is active.
		arrayAdapter.notifyDataSetChanged();
		String squadImage = (String) countryMap.get("squad_img");
		// The header count check means repeated resumes add the squad image only once.
		if(squadImage!=null && squadImage.length()>0 && getListView().getHeaderViewsCount()<=0) {
            ImageView teamImageView = new ImageView(getActivity());
			ImageLoader.getInstance().displayImage(squadImage, teamImageView);
			try {
				getListView().addHeaderView(teamImageView);
			} catch (Exception e) {
				Log.e("PlayerListFragment", "getListView().addHeaderView");
			}
		}
	}
	
	public void updateList() {
		// Does nothing before the first view is built. It relies on onCreateView having already
		// created "spelers" whenever staff entries exist.
		if (arrayAdapter != null) {
			FootballApplication app = (FootballApplication)getActivity().getApplication();
	        Map playersListNumbers = (Map) countryMap.get("spelers");
	        Map staffListNumbers = (Map) countryMap.get("staff");
	        if(staffListNumbers!=null && staffListNumbers.size()>0) {
	        	playersListNumbers.putAll(staffListNumbers);
	        }
	        List<Map> playersList = app.getPlayerData().players(playersListNumbers);
            Collections.sort(playersList, new PlayersComparator());
            // Clearing and refilling the same adapter keeps it attached to the list instead of
            // replacing it.
            arrayAdapter.clear();
            arrayAdapter.addAll(playersList);
            arrayAdapter.notifyDataSetChanged();
		}	
	}
	
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // header rows are not part of the adapter
        if (l.getHeaderViewsCount()>0) {
        	position -= l.getHeaderViewsCount();
        }
        // The index is clamped into the adapter range. With one header, tapping the header gives
        // position -1 and selects item 0. A position at or past the count selects the last item.
        // The intents carry the header-adjusted position, not this clamped index.
        int itemIndex = position < 0 ? 0 : position;
        Map playerMap = arrayAdapter.getItem(itemIndex < arrayAdapter.getCount() ? itemIndex : arrayAdapter.getCount()-1);
        // Rows with an "s" key open details only when its value is "d". Rows without that key
        // always open details.
        if (playerMap.containsKey("s") ) {
        	if (playerMap.get("s").equals("d")) {
                Intent intent = new Intent(getActivity(), PlayerDetailFragmentActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("pid", playerMap.get("pid").toString());
                intent.putExtra("country", (Serializable)countryMap);
                startActivity(intent);
        	}
        } else {
            Intent intent = new Intent(getActivity(), PlayerDetailFragmentActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("pid", playerMap.get("pid").toString());
            intent.putExtra("country", (Serializable)countryMap);
            startActivity(intent);
        }
    }
	
    public boolean isFragmentUIActive() {
        // True only while the fragment is attached to an activity and not on its way out.
        return isAdded() && !isDetached() && !isRemoving();
    }
	
}
