/*
 * Pages horizontally through the trophies of each country in the player data's country list, with
 * one TrophiesListFragment per page, starting at the page index given in the intent. The pager
 * adapter builds each page's fragment on first request and keeps it in fragmentsArray. It reads
 * page titles from the same sorted list, so PAGE_COUNT, fragmentsArray and the list agree in size.
 * The action bar title follows the selected page. An optional banner ad is paused, resumed and
 * destroyed along with the activity.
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
import java.util.Map;

/**
 * A view pager that scrolls horizontally through the trophies of each country.
 */
public class TrophiesFragmentActivity extends FragmentActivity implements
ActionBar.TabListener {

	/**
	 * Stays 0 when the country list is null or empty, so the pager then shows no pages and
	 * fragmentsArray stays null.
	 */
	private int PAGE_COUNT;

	private Map countryMap = null;
	private int position;

	private Fragment fragmentsArray[];
	private TrophiesPagerAdapter mSectionsPagerAdapter;

	private ViewPager mViewPager;
	
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final FootballApplication app = (FootballApplication) getApplication();
		// Every creation of this activity starts an application refresh before the layout is set.
		app.refresh();
		
		setContentView(R.layout.admobcontainerviewpager);
		
		// The banner is built only when showBanner is true; otherwise adView stays null, which is
		// why onPause, onResume and onDestroy check it.
		if ( FootballApplication.getApplication().showBanner() ) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId( getString(R.string.admob_pub_id_banner) );
			RelativeLayout adViewPlaceHolderRelativeLayout = (RelativeLayout) findViewById(R.id.placeholder);
			adViewPlaceHolderRelativeLayout.addView(adView);
			adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		Intent intent = getIntent();
		// Without a "position" extra, the pager opens on the first country.
		this.position = intent.getIntExtra("position", 0);
		this.countryMap = (Map) intent.getSerializableExtra("country");

		final ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		actionbar.setDisplayHomeAsUpEnabled(true);
		
		// The country order depends on useFifaRanking; page indexes, including the incoming
		// position, refer to this order.
		List sortedCountryList = app.getPlayerData().countries(app.useFifaRanking());
		if ( sortedCountryList != null && sortedCountryList.size() > 0 ) { 
			PAGE_COUNT = sortedCountryList.size();
			fragmentsArray = new Fragment[PAGE_COUNT];
		}
		
		mSectionsPagerAdapter = new TrophiesPagerAdapter(getSupportFragmentManager(), sortedCountryList);

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Keep two further pages in background, to quickly load and display them when called in front
		mViewPager.setOffscreenPageLimit(2);
		
		mViewPager.setPageMargin(8);

		// The first title comes from the passed country's "team" value, before any page-change
		// event fires.
		if (this.countryMap != null && this.countryMap.size() > 0) {
			if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
				// Show real names for club events or euroleague
				getActionBar().setTitle(
						app.getNamesI18n().translateTeamName( countryMap.get("team").toString() ) );
			} else { 
				getActionBar().setTitle(app.getI18n().translateTeamName( countryMap.get("team").toString() ) );
			}
		}

		// When swiping between pages, show the page title in the action bar.
		mViewPager
		.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both branches set the same page title; the choice of naming source happens
				// inside getPageTitle.
				if (app.isClub() || "eurolive".equals(getApplication().getString(R.string.default_country)) ) {
					// Show real names for club events or euroleague
					getActionBar().setTitle(
							mSectionsPagerAdapter.getPageTitle(position));
				} else { 
					getActionBar().setTitle(
							mSectionsPagerAdapter.getPageTitle(position));
				}
			}
		});

		// This is called after the listener is attached, so moving to another page can update the
		// title through onPageSelected; staying on page 0 relies on the title set above.
		mViewPager.setCurrentItem(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
		}
		return true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Selecting a tab moves the pager to the page with the tab's index.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		// The banner is paused along with the activity and resumed in onResume.
		if (adView != null) adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) adView.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) adView.destroy();
		super.onDestroy();
	}

	/**
	 * Handle the back key hit done via soft key
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class TrophiesPagerAdapter extends FragmentPagerAdapter {

		/**
		 * A working value that getItem and getPageTitle both overwrite; it is separate from the
		 * activity's countryMap.
		 */
		private Map countryMap = null;
		private List sortedCountryList;

		public TrophiesPagerAdapter(FragmentManager fm, List sortedCountryList) {
			super(fm);
			this.sortedCountryList = sortedCountryList;
		}
		
		@Override
		public Fragment getItem(int position) {
			final FootballApplication application = (FootballApplication) getApplication();
			
			// Each index's fragment is created once and reused; fragmentsArray is sized from the
			// same list as PAGE_COUNT, so valid positions stay in range.
			if ( fragmentsArray[position] == null ) {
				countryMap = (Map) sortedCountryList.get(position);
				fragmentsArray[position] = new TrophiesListFragment(countryMap, position);
			}
			return fragmentsArray[position];
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final FootballApplication app = (FootballApplication) getApplication();
			
			// The title is the translated "team" value of the country at this index, or null when
			// that entry is null.
			this.countryMap = (Map) sortedCountryList.get(position);
			if ( this.countryMap != null ) {
				if (app.isClub() || "eurolive".equals(getApplication().getString(R.string.default_country)) ) {
					// Show real names for club events or euroleague
					return app.getNamesI18n().translateTeamName(
							this.countryMap.get("team").toString());
				} else { 
					return app.getI18n().translateTeamName(
							this.countryMap.get("team").toString());	
				}
			}
			return null;
		}
	}
}
