/*
 * Shows a football match schedule as a list with one section per play date, and lets the user move
 * through a cup → region → round hierarchy with an action-bar spinner and tabs. The selected cup,
 * stage, region, round and session live in one MainSchema object, which is shared with the
 * application as its cup provider. Picking a spinner entry updates that selection and invalidates
 * the options menu. onPrepareOptionsMenu then calls refreshAll, which rebuilds the spinner and the
 * tabs. A tab listener stores the chosen round or session and calls reloadData, which rebuilds the
 * list sections and the live-match badge. Opening a match starts a detail screen and may load an
 * interstitial ad, which is shown as soon as it finishes loading.
 */
package nl.renmelix.wk2014_base;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.LiveResultData;
import nl.renmelix.data.PlayerData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.infoscreen.InfoNew;
import nl.renmelix.main.MainSchema;
import nl.renmelix.main.Schema;

import org.apache.commons.lang.StringUtils;

public class MainSchemaActivity extends SchemaActivity implements CachedDataDelegate {
    /**
     * Holds the whole selection state; every spinner item, tab listener, menu check and list
     * reload reads or writes it.
     */
    private MainSchema mainSchema;
    /**
     * Flattened tree of spinner entries; null until the first refreshAll, which then builds it and
     * attaches it to roundsSpinner.
     */
    private ArrayAdapter<SpinnerItem> roundsAdapter;
    /**
     * Taken from the action bar's custom view in onCreate, so it stays null until then.
     */
    private Spinner roundsSpinner;
    /**
     * Always 0, so adding it to showRoundsSpinner() leaves the value unchanged; it also serves as
     * the top indentation level in refreshAll.
     */
    public static final int SHOW_ALL_SESSIONS = 0;
    /**
     * Captured in onCreateOptionsMenu; stays null before that, and checkForLiveMatchesAndSetBadge
     * does nothing while it is null.
     */
    private Menu _menu = null;
    /**
     * Country preference seen at creation, compared in onResume to detect a change made elsewhere.
     */
    private String selectedCountry;
    /**
     * Passed to every SchemaGroupArrayAdapter; it is set only to false here.
     */
    private boolean showGoals;
    private InterstitialAd interstitial;
    /**
     * Lets updatedData scroll to the current game only after the first data update.
     */
    private boolean firstRun = true;

    /**
     * Sets up the schema, the ad and the action bar, leaving list content to later data callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        FootballApplication app = (FootballApplication)this.getApplication();
        this.selectedCountry = Preferences.getCurrentCountry(this);
        // mainSchema and the interstitial are assigned before super.onCreate, so any overridden
        // method the base class calls during its setup sees them non-null.
        this.mainSchema = new MainSchema();

        // let the application know where to get the cup data from
        app.setCupProvider(this.mainSchema);

        this.interstitial = new InterstitialAd(this);
        this.interstitial.setAdUnitId(this.getString(R.string.admob_pub_id));

        // Set ad listener
        this.interstitial.setAdListener(new AdListener(){
             // Loading and showing are chained: once loadInterstitialAd's request completes, the
             // ad is displayed right away.
             public void onAdLoaded() {

                 super.onAdLoaded();

                 displayInterstitial();
             }
        });

        // The action bar is only set up after super.onCreate, which installs the window and its
        // action bar.
        super.onCreate(savedInstanceState);

        ActionBar actionBar = this.getActionBar();
        // Tabs mode is needed because refreshMenuSessions puts rounds or sessions in as action-bar
        // tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_ronde_spinner);
        // The custom layout's root view is cast directly to a Spinner, so that layout must have a
        // Spinner as its root.
        this.roundsSpinner = (Spinner)this.getActionBar().getCustomView();
        actionBar.setHomeButtonEnabled(true);

        showGoals=false;
	}

    /**
     * Bumps the application's ad counter on every call, and requests an ad only when the
     * application says an interstitial is due; the listener set in onCreate shows it.
     */
    public void loadInterstitialAd(InterstitialAd interstitial) {
        // Do we need to display an ad?
        FootballApplication.getApplication().updateAdCounter();
        if (FootballApplication.getApplication().showInterstertial()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // Guard against show() being called when no ad is ready.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Opens the match detail screen, passing every game key of the current round or session so the
     * detail view can page through them, plus the tapped match's key.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        FootballApplication app = (FootballApplication) this.getApplication();

        List<String> speelData = this.sortedWedstrijdDatums();
        List<String> gameKeys = new ArrayList<String>();

        // Game keys are appended date by date in sorted order, so the list matches the order of
        // the sections on screen.
        if ((speelData != null) && (speelData.size() > 0)) {
            for (String s : speelData) {
                gameKeys.addAll(this.mainSchema.gameKeysForSelectedRoundAndDate(app.getSchemaData(), s));
            }
        }

        // The adapter is a sectioned one whose items expose wedstrijdKey; position indexes into
        // that combined adapter, not into a single date's section.
        SchemaGroupArrayAdapter.ItemDataProvider itemData = (SchemaGroupArrayAdapter.ItemDataProvider) l.getAdapter().getItem(position);

        Intent intent = new Intent(this, MatchDetailFragmentActivity.class);
        // The cast relies on ArrayList being Serializable.
        intent.putExtra("gameKeys", (Serializable) gameKeys);
        intent.putExtra("matchId", itemData.wedstrijdKey);

        this.startActivity(intent);

        // Do we need to display an ad?
        loadInterstitialAd(this.interstitial);
    }

    /**
     * Returns the play dates for the current selection, or an empty list when determineSelected
     * reports that no valid selection could be made.
     */
    public List<String> sortedWedstrijdDatums() {
        FootballApplication app = (FootballApplication)this.getApplication();
        SchemaData schemaData = app.getSchemaData();
        List<String> datums;

        if (this.mainSchema.determineSelected(schemaData)) {
            // Refreshes the "current" markers in the schema before the dates are read.
            this.mainSchema.determineCurrent(schemaData);

            // A non-zero showRoundsSpinner() means the tabs list rounds, so dates are gathered for
            // the whole selected round; 0 means the tabs list sessions, so dates are limited to
            // the selected session.
            if (app.showRoundsSpinner() + SHOW_ALL_SESSIONS != 0) {
                datums = this.mainSchema.playDatesForSelectedRound(schemaData);

            } else {
                datums = this.mainSchema.playDatesForSelectedSession(schemaData);
            }
        } else {
            datums = Collections.<String>emptyList();
        }

        return datums;
    }

    /**
     * Header data for one date's section, taken from the selected round.
     */
    public Map currentPlayDateInfo(String playDate) {
        FootballApplication app = (FootballApplication)this.getApplication();
        return this.mainSchema.playDateInfoForSelectedRoundAndDate(app.getSchemaData(), playDate);
    }

    /**
     * Rebuilds the sectioned list from scratch: one SchemaGroupArrayAdapter per play date, each
     * with that date's header info and game keys.
     */
    public void reloadData() {

        List<String> speelData = this.sortedWedstrijdDatums();

        // Reuses the existing adapter by clearing it; initListView is only needed the first time,
        // and it is expected to create arrayAdapter because the loop below uses it.
        if (this.arrayAdapter != null) {
            this.arrayAdapter.clear();
        } else {
            this.initListView();
        }

        // With no dates the list stays empty, and only a debug line is logged.
        if ((speelData != null) && (speelData.size() > 0)) {
            for (String s : speelData) {
                SchemaGroupArrayAdapter groepAdapter = new SchemaGroupArrayAdapter(this, showGoals);
                groepAdapter.update(this.mainSchema.gameKeysForSelectedRoundAndDate(FootballApplication.getApplication().getSchemaData(), s));
                arrayAdapter.addSection(this.currentPlayDateInfo(s), s, groepAdapter);
            }
        } else {
            Log.d("", "No speeldata found");
        }

        // The badge is refreshed on every reload, so live counts follow each data change.
        this.refreshView();

        // Check for live matches and set the badge indicator if there are any.
        this.checkForLiveMatchesAndSetBadge();
    }

    /**
     * When the user changed country elsewhere, the old selection is dropped so the schema picks a
     * new one from the reloaded data.
     */
    public void onResume() {
        super.onResume();

        // A null selectedCountry skips the check altogether, so a change is only detected against
        // a country that was already known.
        if ((this.selectedCountry != null) && (!this.selectedCountry.equals(Preferences.getCurrentCountry(this)))) {
            this.selectedCountry = Preferences.getCurrentCountry(this);

            SchemaData schemaData = FootballApplication.getApplication().getSchemaData();
            this.mainSchema.resetCurrent(schemaData);
            this.mainSchema.resetSelected(schemaData);

            // Invalidating the menu makes onPrepareOptionsMenu run again, which rebuilds the
            // spinner and tabs for the reset selection.
            invalidateOptionsMenu();
            this.reloadData();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the spinner's collapsed label from the localized cup, region and round names, joined
     * with " - ". A level is left out when it has one key or fewer, e.g. one cup, three regions
     * and two rounds give "RegionName - RoundName", and a single-everything schema gives an empty
     * string.
     */
    public String getHeaderDetail() {
        String cup = this.mainSchema.getSelectedCup();
        String stage = this.mainSchema.getSelectedStage();
        String region = this.mainSchema.getSelectedRegion();
        String round = this.mainSchema.getSelectedRound();

        FootballApplication app = (FootballApplication)this.getApplication();
        SchemaData schemaData = app.getSchemaData();

        // A null key list counts as 0, so that level is left out of the label.
        int countCupKeys = (schemaData.cupKeys() != null ? schemaData.cupKeys().size() : 0);
        int countStageKeys = schemaData.stageKeys(cup) != null ? schemaData.stageKeys(cup).size() : 0;
        int countRoundKeys = schemaData.roundKeys(cup, stage, region) != null ? schemaData.roundKeys(cup, stage, region).size(): 0;
        int countRegionKeys = schemaData.regionKeys(cup, stage) != null ? schemaData.regionKeys(cup, stage).size() : 0;

        List<String> arr = new ArrayList<>();

        if (countCupKeys > 1) {
            arr.add(Schema.localizedCupName(schemaData, cup));
        }

        if (countRegionKeys > 1) {
            arr.add(Schema.localizedRegionName(schemaData, cup, stage, region));
        }

        if (countRoundKeys > 1) {
            arr.add(Schema.localizedRoundName(schemaData, cup, stage, region, round));
        }

        return StringUtils.join(arr, " - ");
    }

    /**
     * Called when cached data arrives; the spinner and tabs are rebuilt before the base class
     * handles the data.
     */
    @Override
    public void updatedData(CachedData cdata) {
        this.refreshAll(this.getMenu());
        super.updatedData(cdata);

        // Only the first update jumps to the current game, so later refreshes keep the user's
        // scroll position.
        if (firstRun) {
            goCurrentGame(this.getListView());
            firstRun = false;
        }
    }

    /**
     * Rebuilds the spinner's entries and the action-bar tabs from the current selection; on the
     * first call it also creates the adapter and the selection listener.
     */
    public void refreshAll(Menu menu) {
        FootballApplication app = (FootballApplication) this.getApplication();

        if (roundsSpinner != null) {
            // The spinner is visible only when showRoundsSpinner() is 0, which is also the case in
            // which the tabs hold sessions rather than rounds.
            roundsSpinner.setVisibility((app.showRoundsSpinner() + SHOW_ALL_SESSIONS == 0) ? View.VISIBLE : View.GONE);
        }

        // Later calls refill the existing adapter in place so the spinner and its listener stay
        // attached.
        if (this.roundsAdapter != null) {
            this.roundsAdapter.clear();

            int level = SHOW_ALL_SESSIONS;

            this.refreshMenuCups(menu, level);

            this.refreshMenuSessions();

            // Selection key joined like SpinnerItem.combinedKey, e.g. cup, stage, region and round
            // "c","s","r","x" give "c.s.r.x".
            String selected = StringUtils.join(new String[] {
                    this.mainSchema.getSelectedCup(),
                    this.mainSchema.getSelectedStage(),
                    this.mainSchema.getSelectedRegion(),
                    this.mainSchema.getSelectedRound()
            }, ".");

            // Only four-part keys, i.e. round entries, can match here; if several did, the last
            // one would win because the loop does not break.
            for (int i = 0; i < this.roundsAdapter.getCount(); i++) {
                SpinnerItem item = this.roundsAdapter.getItem(i);

                if (item.combinedKey.equals(selected)) {
                    this.roundsSpinner.setSelection(i);
                }
            }
        } else {

            this.roundsAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, new ArrayList<SpinnerItem>()) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    // Each drop-down row is indented by three spaces per level, e.g. level 2 gets
                    // six leading spaces, so the flat list reads as a tree.
                    TextView v = (TextView)super.getDropDownView(position, convertView, parent);
                    SpinnerItem item = this.getItem(position);

                    char[] chars = new char[item.level * 3];
                    Arrays.fill(chars, ' ');
                    String s = new String(chars);
                    v.setText(s + item.title);

                    return v;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The closed spinner always shows the header summary, not the title of the
                    // selected row.
                    TextView v = (TextView)super.getView(position, convertView, parent);
                    v.setText(getHeaderDetail());
                    return v;
                }
            };

            int level = SHOW_ALL_SESSIONS;

            this.refreshMenuCups(menu, level);

            this.refreshMenuSessions();

            // The adapter is filled before it is attached, so the spinner first draws with all
            // entries.
            this.roundsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.roundsSpinner.setAdapter(this.roundsAdapter);

            String selected = StringUtils.join(new String[] {
                    mainSchema.getSelectedCup(),
                    mainSchema.getSelectedStage(),
                    mainSchema.getSelectedRegion(),
                    mainSchema.getSelectedRound()
            }, ".");

            for (int i = 0; i < this.roundsAdapter.getCount(); i++) {
                SpinnerItem item = this.roundsAdapter.getItem(i);

                if (item.combinedKey.equals(selected)) {
                    this.roundsSpinner.setSelection(i);
                }
            }

            // The listener is attached last, after the initial setSelection; each pick runs the
            // item's own select(), which changes mainSchema and invalidates the menu so refreshAll
            // runs again.
            roundsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> av, View v, int i, long l) {
                    SpinnerItem item = MainSchemaActivity.this.roundsAdapter.getItem(i);
                    item.select();
                }

                public void onNothingSelected(AdapterView<?> av) {
                }
            });
        }
    }

    /**
     * Adds one entry per cup when there is more than one cup, at level+1, and only under the
     * selected cup descends into its regions and rounds. With a single cup the cup level is
     * skipped and the descent keeps the same level. Example: two cups, several regions and rounds
     * give cups at level 1, regions at 2 and rounds at 3.
     */
    public void refreshMenuCups(Menu menu, int level) {
        FootballApplication app = (FootballApplication) this.getApplication();
        final SchemaData schemaData = app.getSchemaData();
        List<String> cups = schemaData.sortedCupKeys();

        // A single cup gets no spinner entry, since there is nothing to choose between.
        if (cups.size() > 1) {
            int i = level + 1;
            for (final String cupKey : cups) {
                String title = Schema.localizedCupName(schemaData, cupKey);
                roundsAdapter.add(new SpinnerItem(title, i, new String[] { cupKey }) {
                    // Choosing a cup only sets the cup; determineSelected is left to fill in the
                    // lower levels for it.
                    void select() {
                        mainSchema.setSelectedCup(cupKey);
                        mainSchema.determineSelected(schemaData);
                        invalidateOptionsMenu();
                    }
                });

                // Only the selected cup's subtree is expanded, keeping the list short.
                if (cupKey.equals(mainSchema.getSelectedCup())) {
                    this.refreshMenuStages(menu, i);
                }
            }
        } else {
            this.refreshMenuStages(menu, level);
        }
    }

    /**
     * Replaces all action-bar tabs with either the selected region's rounds or the selected
     * round's sessions, depending on showRoundsSpinner().
     */
    public void refreshMenuSessions() {
        FootballApplication app = (FootballApplication)this.getApplication();

        if (app.showRoundsSpinner() + SHOW_ALL_SESSIONS != 0) {
            final SchemaData schemaData = app.getSchemaData();
            List<String> sessions = schemaData.sortedRoundKeys(mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion());

            ActionBar actionBar = this.getActionBar();

            // Tabs are cleared first so repeated refreshes do not add duplicates.
            actionBar.removeAllTabs();

            for (String session : sessions) {
                String title = Schema.localizedRoundName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), session);
                ActionBar.Tab t = actionBar.newTab().setText(title).setTag(session).setTabListener(new RoundTabListener());
                // Adding the tab that matches the selection as selected makes the action bar
                // select it, which calls RoundTabListener.onTabSelected and so reloads the list.
                actionBar.addTab(t, session.equals(mainSchema.getSelectedRound()));
            }

        } else {
            final SchemaData schemaData = app.getSchemaData();
            List<String> sessions = schemaData.sortedSessionKeys(mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound());

            ActionBar actionBar = this.getActionBar();

            actionBar.removeAllTabs();

            for (final String session : sessions) {
                String title;
                // Sessions that carry a "game_week" value are titled with the translated
                // playing-round text plus that value; the rest use the localized session name.
                Map round = schemaData.session(mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound(), session);

                if (round != null && round.containsKey("game_week")) {
                    title = app.getI18n().translate("%playing_round") + " ".concat((String)round.get("game_week"));
                } else {
                    title = Schema.localizedSessionName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound(), session);
                }

                ActionBar.Tab t = actionBar.newTab();

                // A session titled "matches" in any letter case gets an empty tab label.
                if ("matches".equalsIgnoreCase(title)) {
                    title = "";
                }

                t = t.setText(title).setTag(session).setTabListener(new TabListener());
                // As with rounds, the tab matching the selected session is added as selected and
                // fires TabListener, which reloads the list.
                actionBar.addTab(t, session.equals(mainSchema.getSelectedSession()));
            }
        }

        // An empty spinner is hidden, which overrides the visibility set at the start of
        // refreshAll.
        if (roundsSpinner != null) {
            if (roundsSpinner.getCount() <= 0) {
                roundsSpinner.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the selected region's rounds at level+1 when there is more than one; the keys hold all
     * four parts, so these are the entries refreshAll can match.
     */
    public void refreshMenuRounds(int level) {
        FootballApplication app = (FootballApplication)this.getApplication();
        final SchemaData schemaData = app.getSchemaData();
        List<String> rounds = schemaData.sortedRoundKeys(mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion());

        if (rounds.size() > 1) {
            int i = level + 1;
            for (final String roundKey : rounds) {
                String title = Schema.localizedRoundName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), roundKey);
                roundsAdapter.add(new SpinnerItem(title, i,
                        new String[] {
                                mainSchema.getSelectedCup(),
                                mainSchema.getSelectedStage(),
                                mainSchema.getSelectedRegion(),
                                roundKey
                        }) {
                    // Choosing a round stores it and lets determineSelected settle the session;
                    // invalidating the menu then rebuilds the tabs.
                    void select() {
                        mainSchema.setSelectedRound(roundKey);
                        mainSchema.determineSelected(schemaData);
                        invalidateOptionsMenu();
                    }
                });
            }
        }
    }

    /**
     * Stages get no spinner entries of their own; the call goes straight to regions at the same
     * level.
     */
    public void refreshMenuStages(Menu menu, int level) {
        FootballApplication app = (FootballApplication) this.getApplication();
        final SchemaData schemaData = app.getSchemaData();
        schemaData.sortedStageKeys(mainSchema.getSelectedCup());
        this.refreshMenuRegions(menu, level);
    }

    /**
     * Like refreshMenuCups one level down: with more than one region, each region is listed at
     * level+1 and only the selected region's rounds are added under it; otherwise rounds are added
     * at the same level.
     */
    public void refreshMenuRegions(Menu menu, int level) {
        FootballApplication app = (FootballApplication)this.getApplication();
        final SchemaData schemaData = app.getSchemaData();
        List<String> regions = schemaData.sortedRegionKeys(mainSchema.getSelectedCup(), mainSchema.getSelectedStage());

        if (regions.size() > 1) {
            int i = level + 1;
            for (final String regionKey : regions) {
                String title = Schema.localizedRegionName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), regionKey);
                roundsAdapter.add(new SpinnerItem(title, i,
                        new String[] {
                                mainSchema.getSelectedCup(),
                                mainSchema.getSelectedStage(),
                                regionKey
                        }) {
                    // Unlike the cup and round entries, choosing a region also moves the "current"
                    // region and recomputes current values, so both markers point at the new
                    // region.
                    void select() {
                        mainSchema.setSelectedRegion(regionKey);
                        mainSchema.setCurrentRegion(regionKey);
                        mainSchema.determineSelected(schemaData);
                        mainSchema.determineCurrent(schemaData);
                        invalidateOptionsMenu();
                    }
                });

                // The selected region's rounds are inserted right after it, so they appear
                // indented beneath it.
                if (regionKey.equals(mainSchema.getSelectedRegion())) {
                    this.refreshMenuRounds(i);
                }
            }
        } else {
            this.refreshMenuRounds(level);
        }
    }

	/**
	 * Sets which menu items are visible and what the country item is titled. It re-settles the
	 * schema selection, then calls refreshAll, so every menu invalidation also rebuilds the
	 * spinner and tabs.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        FootballApplication app = (FootballApplication)this.getApplication();
        MenuItem item;

        // Assumes the menu resource has a statistics item, because the result is used without a
        // null check.
        item = menu.findItem(R.id.statisticsMenu);
        if (app.hasPlayerStatistics()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.countryMenu);
        if (app.showCountryGamesMenuItem()) {
            if (item != null) {
                item.setVisible(app.showCountryGamesMenuItem());

                // The icon is looked up by resource name at runtime, so the string resource must
                // name an existing drawable.
                String drawableName = this.getString(R.string.default_country_menu_icon);

                if (drawableName != null) {
                    int resID = getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
                    Drawable drawable = getResources().getDrawable(resID);

                    if (drawable != null) {
                        item.setIcon(drawable);
                    }
                } else {
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_star));
                }

                String label = "";

                I18nData i18n = app.getI18n();

                String currentCountry = I18nData.currentCountry(this);

                String key = null;

                // The "eurolive" country labels the item with the device locale's team: the
                // country code comes from the locale, GB and US both map to "england", and the key
                // gets a "%" prefix, e.g. locale NL gives "%NL".
                if (currentCountry != null && "eurolive".equals(currentCountry)) {
                    String countryCode = Locale.getDefault().getCountry();

                    if (countryCode.equals("GB")) {
                        countryCode = "england";
                    }

                    if (countryCode.equals("US")) {
                        countryCode = "england";
                    }

                    PlayerData playerData = app.getPlayerData();

                    if (playerData != null) {
                        playerData.country("%".concat(currentCountry));
                    }

                    key = "%".concat(countryCode);

                    // When not a club app and the default country is not "eurolive", the team-name
                    // table comes from getNamesI18n; otherwise it comes from getI18n.
                    if (!app.isClub() && !"eurolive".equals(this.getString(R.string.default_country))) {
                        label = app.getNamesI18n().translateTeamName(key);
                    } else {
                        label = app.getI18n().translateTeamName(key);
                    }

                    // With no translation for the key the item is hidden rather than shown
                    // untitled.
                    if (label != null && label.length() > 0) {
                        item.setTitle(label);
                    } else {
                        item.setVisible(false);
                    }

                } else {
                    Map countryInfo = null;

                    if (currentCountry != null && !currentCountry.equals("eurolive")) {
                        PlayerData playerData = app.getPlayerData();

                        if (playerData != null) {
                            // The country is looked up as stored first, then with a "%" prefix if
                            // that gives nothing or an empty map.
                            countryInfo = playerData.country(currentCountry);

                            if (countryInfo == null || countryInfo.size() <= 0) {
                                countryInfo = playerData.country("%".concat(currentCountry));
                            }
                        }

                        // The team key comes from the country's "team" entry; a missing entry
                        // hides the item below.
                        key = (countryInfo != null && countryInfo.size() > 0 ? (String)countryInfo.get("team") : "");

                        if (key != null && key.length() > 0) {
                            // This branch chooses the translation tables the other way round from
                            // the "eurolive" branch: getI18n when not a club app and the default
                            // country is not "eurolive", getNamesI18n otherwise.
                            if (!app.isClub() && !"eurolive".equals(this.getString(R.string.default_country))) {
                                item.setTitle(app.getI18n().translateTeamName(key));
                            } else {
                                item.setTitle(app.getNamesI18n().translateTeamName(key));
                            }

                        } else {
                            item.setVisible(false);
                        }
                    }
                }
            } else {
                if (item != null) {
                    item.setVisible(app.showCountryGamesMenuItem());
                }
            }
        }

        SchemaData schemaData = app.getSchemaData();

        // The selection is settled here because the result-table check and refreshAll both read
        // it.
        mainSchema.determineCurrent(schemaData);
        mainSchema.determineSelected(schemaData);

        item = menu.findItem(R.id.teamsMenu);
        item.setVisible(app.hasPlayerData());

        item = menu.findItem(R.id.resultMenu);
        // The results item appears only when the selected round has a non-empty "table" map or,
        // failing that, a non-empty "groups" map.
        Map round = app.getGroupData().round(mainSchema.getSelectedCup(),
                mainSchema.getSelectedStage(),
                mainSchema.getSelectedRegion(),
                mainSchema.getSelectedRound());
        Map tables = new HashMap();

        if (round != null) {
            if (round.containsKey("table")) {
                tables = (Map) round.get("table");
            } else if (round.containsKey("groups")) {
                tables = (Map) round.get("groups");
            }
        }

        item.setVisible((tables != null && tables.size() > 0));

        // Rebuilding here keeps the spinner and tabs in step with each selection change that
        // invalidated the menu.
        this.refreshAll(menu);

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Stored so checkForLiveMatchesAndSetBadge can reach the live-matches item later.
		this.setMenu(menu);
		
		FootballApplication app = (FootballApplication) this.getApplication();
		
		// keep track of the refresh button such that we can provide visual feedback
		// for refresh running
		MenuItem refreshMenuItem = menu.findItem(R.id.refresh);
        if (refreshMenuItem != null) {
		    // Registered with the application so the refresh item can show that a refresh is
		    // running.
		    app.registerProgressBar(refreshMenuItem);
        }

        MenuItem countryMenuItem = menu.findItem(R.id.countryMenu);
        if (countryMenuItem != null) {
            countryMenuItem.setVisible(app.showCountryGamesMenuItem());
        }

        MenuItem trophiesMenuItem = menu.findItem(R.id.trophiesMenu);
        if (trophiesMenuItem != null) {
            trophiesMenuItem.setVisible(app.showTrophiesMenuItem());
        }

		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Sends each menu item to its screen or action; the selected cup, stage, region and, where
	 * needed, round are passed on as extras or arguments.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (id == R.id.refresh) {
			this.refresh();
		} else if (id == R.id.resultMenu) {
            GroupListActivity.show(this,
                    this.mainSchema.getSelectedCup(),
                    this.mainSchema.getSelectedStage(),
                    this.mainSchema.getSelectedRegion(),
                    this.mainSchema.getSelectedRound());
        } else if (id == R.id.countryMenu) {
			SchemaCountryActivity.show(this);
		} else if (id == R.id.settings) {
			PrefsActivity.show(this);
		} else if (id == R.id.info) {
			InfoNew.show(this);
		} else if (id == R.id.teamsMenu) {
            Intent intent = new Intent(this, CountryListView.class);
            startActivity(intent);
        } else if (id == R.id.trophiesMenu) {
            Intent intent = new Intent(this, TrophiesListView.class);
            startActivity(intent);
        } else if (id == android.R.id.home) {
            // Goto scrollposition to todays games/group matches
            gotoCurrentMatches();
        } else if (id == R.id.statisticsMenu) {
            Intent intent = new Intent(this, StatisticsFragmentActivity.class);
            intent.putExtra("cupKey", this.mainSchema.getSelectedCup());
            intent.putExtra("stageKey", this.mainSchema.getSelectedStage());
            intent.putExtra("regionKey", this.mainSchema.getSelectedRegion());
            startActivity(intent);
		}
		
		// Returns true for every item, including ones not handled above.
		return true;
	}

    private Menu getMenu() {
        return _menu;
    }

    private void setMenu(Menu value) {
        this._menu = value;
    }

    /*
        Shows the live matches badge with the number of live games, a plain
        badge when only line-ups are available, or hides it otherwise.
     */
    public void checkForLiveMatchesAndSetBadge() {
        FootballApplication app = (FootballApplication) this.getApplication();

        Menu menu = this.getMenu();
        LiveResultData liveResultData = app.getLiveResultData();

        if (menu != null) {
            MenuItem liveMatchesMenuItem = this.getMenu().findItem(R.id.liveMatches);

            if (app.showLiveMatchesBadge()) {
                if (liveMatchesMenuItem != null) {
                    liveMatchesMenuItem.setActionView(R.layout.actionbar_live_matches_badge);

                    FrameLayout liveMatchesFrameLayout = (FrameLayout) liveMatchesMenuItem.getActionView();

                    if (liveMatchesFrameLayout != null) {
                        TextView liveMatchesTextView = (TextView) liveMatchesFrameLayout.findViewById(R.id.liveMatchesTextView);

                        // if there are live matches ..
                        if (liveResultData.liveGameKeys().size() >= 1) {
                            // .. show a badge item with the the number of matches being live:
                            if (liveMatchesTextView != null) {
                                String numberOfLiveMatches = String.valueOf(liveResultData.liveGameKeys().size());

                                liveMatchesTextView.setBackground(this.getResources().getDrawable(R.drawable.circle));
                                liveMatchesTextView.setText(numberOfLiveMatches);

                                liveMatchesMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoCurrentMatches();
                                    }
                                });

                                liveMatchesMenuItem.setVisible(true);
                            }
                        // if there are no live matches, but there are line-up or live maches ..
                        } else if (liveResultData.liveOrLineUpGameKeys().size() >= 1) {
                            // .. show a badge item with a message to indicate one or more line ups are available:
                            if (liveMatchesTextView != null) {
                                liveMatchesTextView.setText("");
                                // The plain badge removes both text and circle and keeps only the
                                // action view's clickable area.
                                liveMatchesTextView.setBackground(null);

                                liveMatchesMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoCurrentMatches();
                                    }
                                });

                                liveMatchesMenuItem.setVisible(true);
                            }
                        } else {
                            // No live matches or line-ups available.
                            liveMatchesMenuItem.setActionView(null);
                            liveMatchesMenuItem.setVisible(false);
                        }
                    }
                }
            } else {
                if (liveMatchesMenuItem != null) {
                    liveMatchesMenuItem.setActionView(null);
                    liveMatchesMenuItem.setVisible(false);
                }
            }
        }
    }

    /**
     * Moves the spinner to the active round and the tabs to the active session, then scrolls the
     * list to the current game; the scroll happens even when no tab matches.
     */
    public void gotoCurrentMatches() {
        int numTabs = this.getActionBar().getTabCount();

        boolean foundTab = false;

        String tabTagToLookFor =
                FootballApplication.getApplication().
                        getSchemaData().activeRoundKey(mainSchema.getSelectedCup(),
                mainSchema.getSelectedStage(),
                mainSchema.getSelectedRegion());

        // Only a visible, non-empty spinner is moved; setting its selection runs that round item's
        // select().
        if ((roundsSpinner.getVisibility() == View.VISIBLE) && (roundsSpinner.getCount() > 0)) {
            for (int i=0; i < this.roundsAdapter.getCount(); i++) {
                SpinnerItem item = this.roundsAdapter.getItem(i);

                if (item.combinedKey.equals(StringUtils.join(new String[] { mainSchema.getSelectedCup(),
                        mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), tabTagToLookFor }, "."))) {
                    this.roundsSpinner.setSelection(i);
                }
            }
        }

        if (numTabs > 0) {
            for (int i=0; i < numTabs; i++) {
                // Each tab's tag is compared with the active session key of the selected round;
                // the first match is selected and the loop stops.
                String activeSession = FootballApplication.getApplication().
                        getSchemaData().activeSessionKey(mainSchema.getSelectedCup(),
                        mainSchema.getSelectedStage(),
                        mainSchema.getSelectedRegion(),
                        mainSchema.getSelectedRound());

                if (activeSession.equals(this.getActionBar().getTabAt(i).getTag())) {
                    // Selecting a tab fires its listener, which reloads the list before
                    // goCurrentGame scrolls it.
                    this.getActionBar().selectTab(this.getActionBar().getTabAt(i));
                    this.goCurrentGame(this.getListView());
                    foundTab = true;
                    break;
                }
            }
        }

        if (!foundTab) {
            this.goCurrentGame(this.getListView());
        }
    }

    /**
     * Used when the tabs list rounds: switching tabs stores the round, re-settles the session,
     * rebuilds the list and jumps to the current matches.
     */
    public class RoundTabListener implements ActionBar.TabListener {
        public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            MainSchemaActivity.this.mainSchema.setSelectedRound((String) tab.getTag());
            FootballApplication app = (FootballApplication) MainSchemaActivity.this.getApplication();
            SchemaData schemaData = app.getSchemaData();
            MainSchemaActivity.this.mainSchema.determineSelected(schemaData);
            MainSchemaActivity.this.reloadData();
            MainSchemaActivity.this.gotoCurrentMatches();
        }

        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }

        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }
    }

    /**
     * Used when the tabs list sessions: switching tabs stores the session and rebuilds the list,
     * with no jump.
     */
    public class TabListener implements ActionBar.TabListener {
        public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            MainSchemaActivity.this.mainSchema.setSelectedSession((String) tab.getTag());
            MainSchemaActivity.this.reloadData();
        }

        public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }

        public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
        }
    }

    /**
     * One spinner row; each creation site overrides select() to change mainSchema at its own level
     * and then invalidate the menu.
     */
    abstract  class SpinnerItem {
        String title;
        /**
         * Tree depth from refreshMenuCups/Regions/Rounds; getDropDownView indents by three spaces
         * per level.
         */
        int level;
        /**
         * Key parts joined with '.', e.g. {"c","s","r","x"} gives "c.s.r.x"; cup entries have one
         * part, region entries three and round entries four.
         */
        String combinedKey;

        protected SpinnerItem(String title, int level, String[] keyParts) {
            this.title = title;
            this.level = level;
            this.combinedKey = StringUtils.join(keyParts, '.');
        }

        /**
         * ArrayAdapter uses this text for the row before getDropDownView adds the indent.
         */
        public String toString() {
            return title;
        }

        /**
         * Equal when the keys match and the runtime classes are the same; each creation site is
         * its own anonymous class, so a cup entry never equals a round entry.
         */
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if ((o == null) || (getClass() != o.getClass()))
                return false;

            SpinnerItem that = (SpinnerItem) o;

            if (!combinedKey.equals(that.combinedKey))
                return false;

            return true;
        }

        /**
         * Uses only combinedKey, matching equals.
         */
        public int hashCode() {
            return combinedKey.hashCode();
        }

        abstract void select();
    }
}
