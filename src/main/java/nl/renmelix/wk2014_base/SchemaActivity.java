/*
 * Base for match schedule list screens, with subclasses supplying the data through reloadData and
 * the date helpers. onCreate sets the layout, optionally adds a banner ad, wires pull-to-refresh
 * and a fresh SchemaArrayAdapter, then registers with both the schema data and the live result
 * data before the first reloadData. Each updatedData from either source calls reloadData again,
 * and onDestroy unregisters from both. Tapping a row merges a game's schedule data with its live
 * result and opens MatchDetail. getCurrentSection and getPositionsForSections find the list
 * position of today's play date, which goCurrentGame scrolls to.
 */
package nl.renmelix.wk2014_base;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.SchemaData;

public abstract class SchemaActivity extends ListActivity implements CachedDataDelegate,
		SwipeRefreshLayout.OnRefreshListener {

	public final static int SHOW_ALL_SESSIONS = 0;

	static final String STATE_ARRAY_ADAPTER = "schemaArrayAdapter";
	/**
	 * Section keys are parsed with this pattern, for example "2014-06-12".
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	SwipeRefreshLayout swipeLayout;
	private AdView adView;
	private InterstitialAd interstitial;

	protected SchemaArrayAdapter arrayAdapter = null;
	private HashMap sectionPositionMap;
	private int showType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admobcontainer);

		// The banner is built only when the application allows it; otherwise adView stays null,
		// which is why the lifecycle methods check it.
		if (FootballApplication.getApplication().showBanner()) {
		    adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId(getString(R.string.admob_pub_id_banner));
	        RelativeLayout adViewPlaceHolderRelativeLayout = (RelativeLayout) findViewById(R.id.placeholder);
	        adViewPlaceHolderRelativeLayout.addView(adView);
	        adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	      }
	
		FootballApplication app = (FootballApplication) getApplication();
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.refresh_one,
				R.color.refresh_two, R.color.refresh_three,
				R.color.refresh_four);
		initListView();
		// Registering before the first reloadData means updates that finish afterwards reach this
		// screen.
		app.getSchemaData().addDelegate(this);
		app.getLiveResultData().addDelegate(this);
		reloadData();
	}

	@Override
	public void onResume() {
		super.onResume();
        if (adView!=null) {
            adView.resume();
        }
	}

	@Override
	protected void onPause() {
        if (adView!=null) {
            adView.pause();
        }
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void initListView() {
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		getListView().setOnScrollListener(listener);
		arrayAdapter = new SchemaArrayAdapter(this);
		setListAdapter(arrayAdapter);
	}

	public void refresh(View view) {
		refresh();
	}

    /** Shows the refresh indicator and asks the application to reload its data */
	public void refresh() {
		FootballApplication app = (FootballApplication) getApplication();
		if(app != null) {
			try{
				// The indicator is switched off right after app.refresh returns or fails, so it
				// shows only while that call runs.
				this.swipeLayout.setRefreshing(true);
				app.refresh();
			} catch(Exception e){
				Log.e("SchemaListFragment", "Catch the infamous restart/reload/refresh error: " + e.toString());
			}
			this.swipeLayout.setRefreshing(false);
		}
	}

	public void refreshView() {
		if (arrayAdapter != null) {
			// Handed over again because a list reads the view type count, which grows with the
			// play dates, only then.
			setListAdapter(arrayAdapter);
			if (getListView() != null) {
				getListView().requestLayout();				
			}
		}
	}

    @Override
    public void updatedData(CachedData cdata) {
		reloadData();
    }

    @Override
    public void updateFailed(CachedData cdata) {
    }

	@Override
    public void updateStarted(CachedData cdata) {
    }

    public abstract void reloadData();

    public abstract Map currentPlayDateInfo(String dateString);

    public abstract List<String> sortedWedstrijdDatums();

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        FootballApplication app = (FootballApplication)getApplication();
        SchemaData schemaData = app.getSchemaData();
        ListAdapter adapter = l.getAdapter();
        if(adapter!=null){
        	// Each adapter item is a game key string, used to look up both schedule and live data.
        	String wedstrijdKey = (String)l.getAdapter().getItem(position);
        	Map wedstrijdInfo = new HashMap();
    		// Copying keeps the live merge below from changing the map held by the schema data.
    		Map winfo = new HashMap(schemaData.game(wedstrijdKey));

        	if (winfo != null) {
            	wedstrijdInfo.putAll(winfo);
                Map<String,Object> liveInfo = app.getLiveResultData().result(wedstrijdKey);
            	if (liveInfo != null) {
            		// On duplicate keys, live values override the schedule values.
            		wedstrijdInfo.putAll(liveInfo);
            	}
                Intent intent = new Intent(this, MatchDetail.class);
                intent.putExtra("values",(Serializable)wedstrijdInfo);
                intent.putExtra("wedstrijdkey", wedstrijdKey);
                intent.putExtra("speeldatum", (String)wedstrijdInfo.get("speeldatum"));
                startActivity(intent);
        	}
        }
    }

    // Get current section/day by comparing section date to current dat
    public int getCurrentSection() {
		Date curDate,sectionDate = null;
		Date curDateMinusStartSchedule = null;

		curDate = getCurrentDate();	        
		int curSectionCnt = 0;
		// Counts the sections dated before today and stops at the first one dated today or later.
		// The count is the index of today's section only if the keys iterate in ascending date
		// order.
		Map<String,SchemaGroupArrayAdapter> sections = arrayAdapter.sections;
		if (sections != null && sections.size()>0) {
			try {
				Iterator iterator = sections.keySet().iterator();
		        while (iterator.hasNext()) {
		        	String sectionDateString = (String)iterator.next();
		        	if (sectionDateString != null) {
		        		// A parse failure jumps to the catch below and keeps the count reached so
		        		// far.
		        		sectionDate = dateFormat.parse(sectionDateString);
		        	} else {
		        		System.out.println("Date not correct - NULL ---------------------------------------------->");
		        	}
					if (curSectionCnt == 0){
						curDateMinusStartSchedule = dateFormat.parse(sectionDateString);
					}
					if (sectionDate.compareTo(curDateMinusStartSchedule)>0) {
						curDateMinusStartSchedule = dateFormat.parse(sectionDateString);
					}
					// Example: sections 06-12, 06-13 and 06-14 with today 06-13. Only 06-12 is
					// earlier, so the count stops at 1.
					if (curDate.compareTo(sectionDate)>0) {
						curSectionCnt++;
					} else {
						break;
					}
		        }	
			} catch (Exception e) {
				Log.e("getCurrentSection", e.toString());
			}
		}
        HashMap<Integer,Integer> positionsForSections = getPositionsForSections(sections);
        // When every section is in the past, the count equals the section total; the last section
        // is then the target.
        if (positionsForSections != null && curSectionCnt == positionsForSections.size() && curSectionCnt > 0) {
        	curSectionCnt--;
        }
        if (positionsForSections != null && positionsForSections.size()>0) {
        	// Turns the section index into a list position. Without a matching entry, the raw
        	// count is returned.
        	for (Map.Entry<Integer, Integer> entry : positionsForSections.entrySet()) {
				if(entry.getKey() == curSectionCnt){
					return entry.getValue();
				}
			}
        }
        return curSectionCnt;
    }

    public void goCurrentGame (View theView){
        try{
			// setSelection scrolls the list so that row is at the top. Any failure is only logged.
			this.setSelection(this.getCurrentSection());				
        } catch(Throwable t){
			Log.e("SchemaActivity", t.toString());
        }
    }

	/**
	 * A section's list position is the number of items in earlier sections plus one header row for
	 * each earlier section. Item counts 3, 2 and 4 give {0: 0, 1: 4, 2: 7}. The result is also
	 * kept in sectionPositionMap, replaced on each call.
	 */
	public HashMap<Integer,Integer> getPositionsForSections(Map sections){
		int sectionNo = 0;
		int totalPositionNo = 0;
		sectionPositionMap = new HashMap<Integer,Integer>();
		if (sections != null && sections.size()>0) {
			Iterator iterator = sections.values().iterator();
		    while (iterator.hasNext()) {
		    	SchemaGroupArrayAdapter adapter = (SchemaGroupArrayAdapter) iterator.next();
				sectionPositionMap.put(sectionNo, totalPositionNo + sectionNo);
				sectionNo++;
				totalPositionNo += adapter.getCount();
		    }			
		}
		return sectionPositionMap;
	}
	
	public Date getCurrentDate(){
		Date date = new Date();
		return setTimeToMidnight(date);
	}
	
	public static Date setTimeToMidnight(Date date) {
		   Calendar calendar = Calendar.getInstance();

		   calendar.setTime(date);
		   // Uses the device's default time zone, so "today" follows local time.
		   calendar.set(Calendar.HOUR_OF_DAY, 0);
		   calendar.set(Calendar.MINUTE, 0);
		   calendar.set(Calendar.SECOND, 0);
		   calendar.set(Calendar.MILLISECOND, 0);

		   return calendar.getTime();
		}

	@Override
	public void onRefresh() {
		refresh();
		
	}

	@Override
	public void onDestroy() {
        if (adView!=null) {
            adView.destroy();
        }
		FootballApplication app = (FootballApplication) getApplication();
		// Matches the registrations in onCreate, so neither data source calls back into this
		// activity after it is destroyed.
		app.getSchemaData().removeDelegate(this);
		app.getLiveResultData().removeDelegate(this);
		super.onDestroy();
	}

}
