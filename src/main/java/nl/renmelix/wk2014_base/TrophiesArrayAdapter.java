/*
 * An adapter that shows one row per cup from a map of cups. Each row lists the cup's seasons as
 * nested sub-rows, saying whether the team won or was runner-up and who the opponent was. Cups are
 * ordered by their "order" value and seasons by "year", newest first. getView sorts the cups again
 * on every call and picks the one at the row's index. Row views are reused through a view holder,
 * while the season sub-rows are removed and inflated again each time.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrophiesArrayAdapter extends ArrayAdapter<Map> {

	LayoutInflater inflater = null;
	FootballApplication app;
	private Map trophiesMap = null;

	public TrophiesArrayAdapter(Activity context, FootballApplication app, Map trophiesMap) {
		// The superclass gets the map's values in the map's own order, which sets the row count;
		// getView does not read that list and sorts trophiesMap itself.
		super(context, R.layout.trophieslist, new ArrayList(trophiesMap.values()));
		this.inflater = context.getLayoutInflater();
		this.app = app;
		this.trophiesMap = trophiesMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FeedViewHolder feedViewHolder;
		if (v == null) {
			// The holder caches only the cup-name view; the trophies layout is looked up on every
			// call.
			v = inflater.inflate(R.layout.trophieslist, null, true);

			feedViewHolder = new FeedViewHolder();

			feedViewHolder.cupName = (TextView) v.findViewById(R.id.cupName);

			v.setTag(feedViewHolder);
		} else {
			feedViewHolder = (FeedViewHolder) v.getTag();
		}

		// The row at this position is the cup at the same index in the sorted list.
		int i = 0;
		// Every row shown sorts all the cups again, so each getView costs a full sort.
		Iterator cupIterator = getSortedTrophiesList(this.trophiesMap).iterator();
		while (cupIterator.hasNext()) {
			Map cup = (Map) cupIterator.next();
			if ( i != position ) { 
				i++;
				continue;
			}

			String cupName = "";
			if ( cup.get("name") != null) { 
				cupName = cup.get("name").toString();
			}
			String won = "";
			if ( cup.get("won") != null) { 
				won = cup.get("won").toString();
			}
			// The "won" value becomes a count suffix; for example, name "Cup" with won 3 shows
			// "Cup(3x)", and a missing won shows just the name.
			if ( won != null && won.length() > 0 ) { 
				feedViewHolder.cupName.setText( cupName + "(" + won + "x)");
			} else { 
				feedViewHolder.cupName.setText(cupName);
			}
			
			// Go over all seasons and create new rows each containing season stats.

			Map seasonsMap = (Map) cup.get("seasons");
			Iterator seasonIterator = getSortedSeasonsList(seasonsMap).iterator();
			LinearLayout trophieslayout = (LinearLayout) v.findViewById(R.id.trophies_layout);
			// Clearing first is needed because a reused row still holds the previous cup's season
			// rows.
			trophieslayout.removeAllViewsInLayout();
			while ( seasonIterator.hasNext() ) {
				Map season = (Map) seasonIterator.next();
				trophieslayout.addView( getTrophyInfoRow(season) );
			}

			break;
		}

		return v;
	}

	/**
	 * The "p" key decides the row. For "w", the main line is the translated winner label and the
	 * year, and the sub-line names the runner-up from "ru". For "ru", the roles are swapped and
	 * the sub-line names the winner from "w". Club apps translate team names through getNamesI18n,
	 * others through getI18n. Any other "p" value leaves the main line empty.
	 */
	private View getTrophyInfoRow(Map season) {
		View statInfoRow = inflater.inflate(R.layout.trophy_row, null, true);

		TextView trophyItem = (TextView) statInfoRow.findViewById(R.id.trophy_item);
		TextView trophySubItem = (TextView) statInfoRow.findViewById(R.id.trophy_sub_item);

		String position = (String) season.get("p");
		String seasonString = (String) season.get("year");

		String positionString = "";
		if ( position.equals("w") ) {
			positionString = app.getI18n().translate("%winner")+" - "+seasonString;
			if ( season.containsKey("ru")) { 
				String runnerUp = "";
				if ( app.isClub()) { 
					runnerUp = app.getNamesI18n().translateTeamName( (String) season.get("ru") );
				} else { 
					runnerUp = app.getI18n().translateTeamName( (String) season.get("ru") );
				}
				trophySubItem.setText(app.getI18n().translate("%runner-up")+": "+runnerUp);
				// The sub-line is made visible only when the opponent key is present; otherwise it
				// keeps the layout's own visibility.
				trophySubItem.setVisibility(View.VISIBLE);
			}
		} else if ( position.equals("ru") ) {
			positionString = app.getI18n().translate("%runner-up")+" - "+seasonString;
			if ( season.containsKey("w")) { 
				String winner = "";
				if ( app.isClub()) { 
					winner = app.getNamesI18n().translateTeamName( (String) season.get("w") );
				} else { 
					winner = app.getI18n().translateTeamName( (String) season.get("w") );
				}
				trophySubItem.setText(app.getI18n().translate("%winner")+": "+winner);
				trophySubItem.setVisibility(View.VISIBLE);
			}
		}

		trophyItem.setText(positionString);

		return statInfoRow;
	}

	public List getSortedTrophiesList(Map trophiesMap) { 
		// A null map gives the shared immutable empty list, so callers must not add to the result.
		List trophiesList = Collections.EMPTY_LIST;
		if ( trophiesMap != null ) { 
			trophiesList = new ArrayList(trophiesMap.values());
			Collections.sort( trophiesList, new TrophiesComparator() );
		}
		return trophiesList;
	}
	
	
	public List getSortedSeasonsList(Map seasonsMap) { 
		List seasonsList = Collections.EMPTY_LIST;
		if ( seasonsMap != null ) { 
			seasonsList = new ArrayList(seasonsMap.values());
			Collections.sort( seasonsList, new SeasonComparator() );
		}
		return seasonsList;
	}

	class SeasonComparator implements Comparator
	{

		@Override
		public int compare(Object one, Object two) {
			int diff = 0;
			try {
				Map m1 = (Map) one;
				Map m2 = (Map) two;

				String season1 = (String) m1.get("year");
				String season2 = (String) m2.get("year");

				// Comparing season2 to season1 sorts newest first, comparing years as strings; for
				// example, "2010" comes before "2006". Any exception, such as a missing year,
				// makes the pair compare equal.
				diff = (season2).compareTo((season1));
			} catch (Exception e) {
			}
			return diff;
		}
	}

	class TrophiesComparator implements Comparator
	{

		@Override
		public int compare(Object one, Object two) {
			int diff = 0;
			try {
				Map m1 = (Map) one;
				Map m2 = (Map) two;

				// The "order" values must be Long and sort ascending; a missing or non-Long value
				// makes the pair compare equal.
				Long cupRanking1 = (Long) m1.get("order");
				Long cupRanking2 = (Long) m2.get("order");

				diff = (cupRanking1).compareTo((cupRanking2));
			} catch (Exception e) {
			}
			return diff;
		}

	}

	/**
	 * Caches the cup-name view on a recycled row, so it is not found again each time.
	 */
	public class FeedViewHolder {

		TextView cupName;
	}
}
