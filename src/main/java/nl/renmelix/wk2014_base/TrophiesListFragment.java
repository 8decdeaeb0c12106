/*
 * Lists the trophies in a country's "trophies" map through TrophiesArrayAdapter; the country map
 * is given to the constructor.
 */
package nl.renmelix.wk2014_base;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;

/**
 * One country's trophies, from the "trophies" map of its team entry.
 */
public class TrophiesListFragment extends ListFragment {

	private final Map country;

	public TrophiesListFragment(Map country, int position) {
		this.country = country;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.trophies_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is set in onActivityCreated, once getActivity() is attached.
		FootballApplication app = (FootballApplication) getActivity().getApplication();
		// A country without that key shows an empty list instead of failing on a null map.
		Map trophies = (Map) country.get("trophies");
		setListAdapter(new TrophiesArrayAdapter(getActivity(), app, trophies != null ? trophies : Collections.EMPTY_MAP));
	}
}
