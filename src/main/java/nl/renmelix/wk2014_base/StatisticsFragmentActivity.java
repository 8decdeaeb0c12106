/*
 * Shows four statistics pages for a cup, stage and region read from the launching intent, with
 * tabs and a swipe pager kept in step. The pager adapter creates each page on first request from
 * the matching statistics key and caches it in fragmentsArray. Each page title comes from that
 * page's stat type, translated through i18n. When the application allows a banner, an ad view is
 * added to a placeholder and paused, resumed and destroyed with the activity.
 */
package nl.renmelix.wk2014_base;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class StatisticsFragmentActivity extends FragmentActivity implements ActionBar.TabListener {
    /**
     * The page count is fixed at four, and getItem uses the position as an index into the
     * statistics keys, so that key list needs at least four entries.
     */
    private static final int PAGE_COUNT = 4;
    private StatisticsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Caches the fragments by position, so getPageTitle and the pager get the same instance
     * instead of building new ones.
     */
    private Fragment[] fragmentsArray = new Fragment[PAGE_COUNT];
    private AdView adView;
    /**
     * Filled from the intent in onCreate before the pager adapter is created; the adapter reads
     * these fields rather than its constructor arguments.
     */
    String cupKey = null;
    String stageKey = null;
    String regionKey = null;

    public class StatisticsPagerAdapter extends FragmentPagerAdapter {
        /**
         * The key arguments are not stored; getItem reads the enclosing activity's fields instead.
         */
        public StatisticsPagerAdapter(FragmentManager fm, String cupKey, String stageKey, String regionKey) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FootballApplication app = (FootballApplication) getApplication();

            if (fragmentsArray[position] == null) {
                // Runs only the first time a position is requested; position 2, for example, uses
                // the third key in the list.
                List statisticsKeyList = app.getStatisticsData().getStatisticsKeys(cupKey, stageKey, regionKey);
                
                fragmentsArray[position] = new StatisticsListFragment(statisticsKeyList.get(position).toString(), cupKey, stageKey, regionKey);
            }
            return fragmentsArray[position];
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            FootballApplication app = (FootballApplication) getApplication();     
            // Calling getItem here creates the page fragment if it does not exist yet, just to
            // read its stat type.
            String statType = ((StatisticsListFragment)this.getItem(position)).getStatType();           
            // For example, "goals" becomes the translation of "topscorer"; any stat type not
            // listed gives a null title.
            if ("goals".equals(statType)) {
                return app.getI18n().translateKey("topscorer");
            } else if ("assists".equals(statType)) {
                return app.getI18n().translateKey("assists");
            } else if ("red".equals(statType)) {
                return app.getI18n().translateKey("reds");
            } else if ("yellow".equals(statType)) {
                return app.getI18n().translateKey("yellows");
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FootballApplication app = (FootballApplication) getApplication();
        
        // The application refresh is started before the layout is set.
        app.refresh();
        setContentView(R.layout.admobcontainerviewpager);

        // When no banner is allowed, adView stays null, which is why the pause, resume and destroy
        // methods check it first.
        if (FootballApplication.getApplication().showBanner()) {
            // Create the adView
            this.adView = new AdView(this);
            this.adView.setAdSize(AdSize.SMART_BANNER);
            this.adView.setAdUnitId(getString(R.string.admob_pub_id_banner));

            // Put the AdView inside the AdSpace
            RelativeLayout adViewPlaceHolderRelativeLayout = (RelativeLayout) this.findViewById(R.id.placeholder);
            adViewPlaceHolderRelativeLayout.addView(adView);
            // The placeholder is made visible only after an ad view has been placed in it.
            adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
        }

        final ActionBar actionbar = getActionBar();
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(R.string.statistics_menu_label);

        Intent intent = getIntent();
        // An extra that is absent comes back as null and is passed on to getStatisticsKeys
        // unchanged.
        cupKey = (String) intent.getSerializableExtra("cupKey");
        stageKey = (String) intent.getSerializableExtra("stageKey");
        regionKey = (String) intent.getSerializableExtra("regionKey");

        mSectionsPagerAdapter = new StatisticsPagerAdapter(getSupportFragmentManager(), cupKey, stageKey, regionKey);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to two pages on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(8);
        // A swipe selects the matching tab; onTabSelected then sets the page that is already
        // showing, so the two listeners do not keep triggering each other.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionbar.setSelectedNavigationItem(position);
            }
        });

        // Getting the tab titles calls getItem for every position, so all four page fragments are
        // created while the tabs are added.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionbar.addTab(actionbar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == android.R.id.home ){
            // The action bar up arrow acts as back; true is returned for every item, so all items
            // are treated as handled.
            super.onBackPressed();
        }
        return true;
    } 

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }
    
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
    
    @Override
    protected void onPause() {
        // sliding animation while exiting the fragment.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        // Null when no banner was created in onCreate.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroys the banner only if one was created.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }    
}
