/*
 * Shows the match schedule for one session as a list with one section per play date, each section
 * backed by its own group adapter of game keys. onCreate registers the fragment as a delegate on
 * the player, schema and live result data, so any update from them rebuilds the list through
 * updateList; onDestroy removes all three registrations. Tapping a match opens the match detail
 * screen with every game key of the session plus the tapped match id, then counts an ad view and
 * may load an interstitial, which the ad listener shows once it has loaded. Pull-to-refresh asks
 * the application to refresh and then stops the spinner.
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
import android.widget.ScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.main.MainSchema;

public class SchemaListFragment extends ListFragment implements CachedDataDelegate, SwipeRefreshLayout.OnRefreshListener {
    public static final int SHOW_ALL_SESSIONS = 0;
    SwipeRefreshLayout swipeLayout;
    /**
     * Created by initListView and then emptied and refilled by updateList on every data change.
     */
    protected SchemaArrayAdapter arrayAdapter = null;
    private String session = null;
    private MainSchema mainSchema = null;
    /**
     * Stays false in this class and is passed to every group adapter created in updateList.
     */
    private boolean showGoals = false;
    private InterstitialAd interstitial;

    /**
     * Only session is written to the saved state; mainSchema comes from this constructor, or is
     * determined afresh when the system re-creates the fragment through the empty one.
     */
    public SchemaListFragment(String session, MainSchema mainSchema) {
        this.session = session;
        this.mainSchema = mainSchema;
    }

    public SchemaListFragment() {
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getSession() {
        return this.session;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key "session", the same key onCreate reads back when the fragment is
        // re-created.
        outState.putSerializable("session", this.getSession());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored session overrides whatever the constructor set.
        if (savedInstanceState != null) {
            this.session = (String) savedInstanceState.getSerializable("session");
        }
        FootballApplication app = (FootballApplication) getActivity().getApplication();
        // Null after a re-creation through the empty constructor, so the selection is worked out
        // again from the current schema data.
        if (mainSchema == null) {
            mainSchema = new MainSchema();
            mainSchema.determineSelected(app.getSchemaData());
        }
        // Only player data is checked for an existing registration; schema and live result data
        // are added without that check.
        if (!app.getPlayerData().containsDelegate(this)) {
            app.getPlayerData().addDelegate(this);
        }

        // Create the interstitial
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getString(R.string.admob_pub_id));

        // Because the ad is shown as soon as it has loaded, the load started in loadInterstitialAd
        // leads straight to display with no further call.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                displayInterstitial();
            }
        });
        app.getSchemaData().addDelegate(this);
        app.getLiveResultData().addDelegate(this);
    }

    @Override
    public void onDestroy() {
        // Undoes all three addDelegate calls from onCreate so that later data updates no longer
        // reach this fragment.
        FootballApplication app = FootballApplication.getApplication();
        app.getPlayerData().removeDelegate(this);
        app.getSchemaData().removeDelegate(this);
        app.getLiveResultData().removeDelegate(this);
        super.onDestroy();
    }

    @Override
    public void updatedData(CachedData cdata) {
        // Any of the three data sources triggers a full rebuild of the list; start and failure
        // notices are ignored.
        updateList();
    }

    @Override
    public void updateStarted(CachedData cdata) {}

    @Override
    public void updateFailed(CachedData cdata) {}
    
    @Override
    public  void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Images keep loading during an ordinary scroll and pause only while the list is flung.
        boolean pauseOnScroll = false;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        this.getListView().setOnScrollListener(listener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from super is ignored; the fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // sliding animation while entering the fragment.
        getActivity().overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

        // A fresh adapter is created and filled here before the layout is inflated, so the list
        // content is ready when the view is attached.
        this.initListView();
        this.updateList();
        View schemaList = inflater.inflate(R.layout.fragment_list, container, false);
        ScrollView scrollView = (ScrollView) schemaList.findViewById(R.id.matchdetail_scrollview);
       

        swipeLayout = (SwipeRefreshLayout) schemaList.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.refresh_one, R.color.refresh_two,
                R.color.refresh_three, R.color.refresh_four);
        
        
        return schemaList;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having already set arrayAdapter.
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every section: for each play date of the session it builds a group adapter from
     * that date's game keys and adds it under a header made from the date's info.
     */
    public void updateList() {
        FootballApplication app = (FootballApplication) getActivity().getApplication();

        if (arrayAdapter != null) {
            arrayAdapter.clear();
        } else {
            this.initListView();
        }

        // A null or empty result is logged and leaves the adapter cleared, so the list shows no
        // rows.
        List<String> playDates = this.mainSchema.playDatesForSelectedSession(app.getSchemaData(), this.getSession());

        if (playDates != null && playDates.size() > 0) {
            for (String playDate : playDates) {
                SchemaGroupArrayAdapter groupAdapter = new SchemaGroupArrayAdapter(getActivity(), showGoals);
                groupAdapter.update(this.mainSchema.gameKeysForSelectedRoundAndDate(FootballApplication.getApplication().getSchemaData(), playDate));
                arrayAdapter.addSection(this.mainSchema.playDateInfoForSelectedRoundAndDate(app.getSchemaData(), playDate), playDate, groupAdapter);
            }
        } else {
            Log.e("SchemaListFragment.updateList()", "playDates for selected session: '" + this.getSession() + "' is NULL or no playdates found.");
        }

        // Runs even when nothing was added, so a cleared list is redrawn empty. The adapter is
        // handed over again because a list reads the view type count, which grows with the play
        // dates, only then.
        setListAdapter(arrayAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        FootballApplication app = (FootballApplication) getActivity().getApplication();
        
        // Game keys are gathered in the same play-date order as the sections, so the detail screen
        // receives the session's matches in list order.
        List<String> gameKeys = new ArrayList<String>();
        List<String> playDates = this.mainSchema.playDatesForSelectedSession(app.getSchemaData(), this.getSession()); 

        if (playDates != null && playDates.size() > 0) {
            for (String playDate : playDates) {
                gameKeys.addAll(this.mainSchema.gameKeysForSelectedRoundAndDate(app.getSchemaData(), playDate));
            }
        }
        
        // The clicked row must be an ItemDataProvider from a group adapter; its wedstrijdKey
        // identifies the match to open first.
        final SchemaGroupArrayAdapter.ItemDataProvider itemData = (SchemaGroupArrayAdapter.ItemDataProvider) l.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), MatchDetailFragmentActivity.class);
        intent.putExtra("gameKeys", (Serializable) gameKeys);
        intent.putExtra("matchId", itemData.wedstrijdKey);
        startActivity(intent);
        // The ad counter is updated on every tap, after the detail screen has been started.
        this.loadInterstitialAd(interstitial);
    }
    
    public void initListView() {
        arrayAdapter = new SchemaArrayAdapter(getActivity());
        setListAdapter(arrayAdapter);
    }

    /**
     * updateAdCounter runs on every call, but a request is made only when showInterstertial allows
     * it; showing the ad is left to the listener set in onCreate.
     */
    public void loadInterstitialAd(InterstitialAd interstitial) {
        FootballApplication.getApplication().updateAdCounter();
        if (FootballApplication.getApplication().showInterstertial()) {
            // Create ad request
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // Called from onAdLoaded; the isLoaded check keeps show from running without a loaded ad.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    public void refresh() {
        FootballApplication app = (FootballApplication) getActivity().getApplication();
        if (app != null) {
        	// Any exception from the application refresh is logged and swallowed, so execution
        	// still reaches the line that clears the spinner.
        	try {
        		app.refresh();
        	} catch( Exception e ) {
        		Log.e("SchemaListFragment.refresh()", "Catch the infamous restart/reload/refresh error: " + e.toString());
        	}
        } else {
			Log.e( "SchemaListFragment.refresh()", "The app object is null" );
        }
		// Reached on success, on error and when the app is null, so the pull-to-refresh indicator
		// is always cleared.
		swipeLayout.setRefreshing(false);
    }
}
