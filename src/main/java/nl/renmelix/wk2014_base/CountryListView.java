/*
 * Lists all teams with a search field, an optional banner ad, and a clear icon inside the search
 * field. onCreate installs an empty CountryArrayAdapter and asks the application for player data;
 * the callback fills the adapter with countries in ranking or default order and hides the busy
 * bar. Typing runs the adapter's filter, and tapping a row opens PlayersFragmentActivity with that
 * row's country map and its position in the unfiltered list. The pause, resume and destroy
 * callbacks pass on to the ad view when one exists.
 */
package nl.renmelix.wk2014_base;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataInitialized;
import nl.renmelix.data.PlayerData;

public class CountryListView extends ListActivity {
    public CountryArrayAdapter arrayAdapter = null;
    EditText filterInputEditText = null;
    private AdView adView;
    /**
     * Only onTextChanged acts. The null check matters because the watcher is attached in onCreate
     * before arrayAdapter is created.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        public void onTextChanged(CharSequence s, int start,int before, int count) {
            if (arrayAdapter != null) {
                arrayAdapter.getFilter().filter(s);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.teams_menu_label);
        setContentView(R.layout.countrylistadmobcontainer);

        // The ad view is created only when banners are enabled; otherwise adView stays null, which
        // the lifecycle methods check.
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
        final FootballApplication app = (FootballApplication) getApplication();
        filterInputEditText = (EditText) findViewById(R.id.filter_input);
        filterInputEditText.addTextChangedListener(filterTextWatcher);
        final Drawable clearIcon = getResources().getDrawable(R.drawable.ic_clear_search_api_holo_light);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would not show at its natural size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        filterInputEditText.setCompoundDrawables(null, //left
                null, //top
                clearIcon, //right
                null); //bottom

        filterInputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; with none set, touches go through to the
                // normal EditText handling.
                if (filterInputEditText.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // A touch counts as an icon hit when it lands past width minus right padding minus
                // icon width, e.g. 600 - 16 - 48 puts the hit zone beyond x = 536.
                if (event.getX() > filterInputEditText.getMeasuredWidth()
                        - filterInputEditText.getPaddingRight()
                        - clearIcon.getIntrinsicWidth()) {
                    // Clearing the text fires the watcher with empty text, so the filter brings
                    // back the full list before the keyboard is hidden and the list scrolls to the
                    // top.
                    filterInputEditText.setText("");
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(filterInputEditText.getWindowToken(), 0);
                    getListView().setSelection(0);
                    getListView().requestFocusFromTouch();
                    return true;
                }
                return false;
            }

        });
        // With the field hidden the filter text stays empty, so onListItemClick never remaps
        // positions.
        if (!app.isFifaRankingSeachable()) {
            filterInputEditText.setVisibility(View.GONE);
        }
        arrayAdapter = new CountryArrayAdapter(
                this, new ArrayList<Map>(),app.getI18n());
        setListAdapter(arrayAdapter);
        final ProgressBar busyProgressBar = (ProgressBar) findViewById(R.id.busy);
        // The callback may run after onCreate returns; until then the list is empty and the busy
        // bar shows.
        app.getPlayerData(new CachedDataInitialized() {
            public void loadedData(CachedData cdata) {
                List sortedCountryList = ((PlayerData) cdata).countries(app.useFifaRanking());
                arrayAdapter.updateArrayAdapter(sortedCountryList, busyProgressBar);
            }
        });

    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        FootballApplication app = (FootballApplication) getApplication();
        Map country = arrayAdapter.getItem(position);
        Intent intent = new Intent(this, PlayersFragmentActivity.class);
        int absolutePosition = -1;
        // special case: in case a filter is in use , we need to convert the position relative to
        // the filtered list in the array adapter to an absolute position in the sorted country list in the data model.
        // we use the function indexOf() from the List interface to achieve this.
        if (app.isFifaRankingSeachable() && filterInputEditText.getText().length() > 0) {
            // indexOf relies on Map.equals, so the clicked map must equal an entry of the freshly
            // fetched country list; if none matches, -1 falls back to the filtered position.
            absolutePosition = app.getPlayerData().countries(app.useFifaRanking()).indexOf(country);
        }
        // E.g. a filter leaving one row at position 0 whose map is 12th in the full list sends
        // position 12.
        intent.putExtra("position", absolutePosition>=0?absolutePosition:position);
        intent.putExtra("country", (Serializable) country);
        startActivity(intent);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        // if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_back, menu);
        FootballApplication app = (FootballApplication) getApplication();
        MenuItem refreshMenuItem=menu.findItem(R.id.refresh);
        // Hands the refresh item to the application, which uses it for its progress display.
        if (refreshMenuItem != null) {
            app.registerProgressBar(refreshMenuItem);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Up/home acts as back; every item returns true, so the selection counts as handled even
        // when nothing is done.
        if(item.getItemId() == android.R.id.home){
            super.onBackPressed();
        }
        return true;
    }

    public void onDestroy() {
        System.gc();
        // Detaches the watcher and destroys the ad before the activity goes away, since both refer
        // back into this activity.
        filterInputEditText.removeTextChangedListener(filterTextWatcher);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        System.gc();
        // Sets the exit animation as the activity leaves the foreground, pairing with the entry
        // animation set in onCreate.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        System.gc();
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
