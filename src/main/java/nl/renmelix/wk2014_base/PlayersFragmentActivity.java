/*
 * Pages through every team's squad list, one PlayersListFragment per team, in the order returned
 * by the application's player data for the useFifaRanking setting. onCreate refreshes the
 * application data and may add a banner ad. It then sizes fragmentsArray to the team count and
 * opens on the page given by the "position" extra. The first title comes from the "country" extra,
 * and later titles come from the adapter's getPageTitle as pages change. The adapter fills the
 * activity's fragmentsArray lazily, and the ad is paused, resumed and destroyed with the activity.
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

public class PlayersFragmentActivity extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link FragmentPagerAdapter} derivative, which will keep every
	 * loaded fragment in memory.
	 */
	private PlayersPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	private ViewPager mViewPager;
	private AdView adView;
	private int position;
	private Map countryMap = null;

	private int PAGE_COUNT;
	private Fragment[] fragmentsArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FootballApplication app = (FootballApplication)getApplication();
		// The refresh runs before any player data is read below.
		app.refresh();
		setContentView(R.layout.admobcontainerviewpager);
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
		
		Intent intent = getIntent();
		this.position = intent.getIntExtra("position", 0);
		countryMap = (Map) intent.getSerializableExtra("country");

		final ActionBar actionbar = getActionBar(); 
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); 
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		List sortedCountryList = app.getPlayerData().countries(app.useFifaRanking());
		
		if (sortedCountryList != null && sortedCountryList.size() > 0) {
			// With no countries, PAGE_COUNT stays 0 and fragmentsArray stays null, so the pager
			// shows no pages.
			PAGE_COUNT = sortedCountryList.size();
			this.fragmentsArray = new Fragment[PAGE_COUNT];
		}
		
		mSectionsPagerAdapter = new PlayersPagerAdapter(getSupportFragmentManager(), sortedCountryList); 
		
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageMargin(8);
		
		// Uses the same translator choice as getPageTitle, applied to the team from the "country"
		// extra.
		if (countryMap != null && countryMap.size() > 0) {
			if (!app.isClub() && !"eurolive".equals(this.getString(R.string.default_country))) {
				getActionBar().setTitle(app.getI18n().translateTeamName(countryMap.get("team").toString()));
			} else {
				getActionBar().setTitle(app.getNamesI18n().translateTeamName(countryMap.get("team").toString()));
			}
		} 

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { 
			@Override
			public void onPageSelected(int position) {
				if (!app.isClub() && !"eurolive".equals(getApplication().getString(R.string.default_country))) {
					// The title comes from getPageTitle, which makes the translator choice itself,
					// so both branches give the same result.
					getActionBar().setTitle(mSectionsPagerAdapter.getPageTitle(position));
				} else {
					getActionBar().setTitle(mSectionsPagerAdapter.getPageTitle(position));
				}
			}
		});
		// The listener is registered first, so moving to a non-zero position here fires
		// onPageSelected and retitles the bar. Position 0 keeps the title set from the extra.
		mViewPager.setCurrentItem(position);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This menu carries only the back item, unlike the detail screen's flag menu.
		getMenuInflater().inflate(R.menu.menu_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Clicked home ?
		if(item.getItemId() == android.R.id.home){
			super.onBackPressed();
		}
		// Every item is reported as handled, and only the home arrow acts, by going back.
		return true;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	
	@Override
	protected void onPause() {
		// Sets the exit animation for leaving this screen.
		this.overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume ads
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class PlayersPagerAdapter extends FragmentPagerAdapter { 
		
		/**
		 * Country maps in page order; each page's fragment and title are looked up by index here.
		 */
		private List sortedCountryList;
		
		/**
		 * Scratch field overwritten by both getItem and getPageTitle, so it holds whichever
		 * country was read last.
		 */
		private Map countryMap = null; 
		private List<Map> playersList = null;
		private Map playersListNumbers;

		public PlayersPagerAdapter(FragmentManager fm, List sortedCountryList) {
			super(fm);
			
			this.sortedCountryList = sortedCountryList;
		}

		@Override
		public Fragment getItem(int position) {
		    // getItem is called to instantiate the fragment for the given page. 
			final FootballApplication app = (FootballApplication)getApplication();
			// Each team's fragment is created once, on the first request for its position, and
			// kept in the activity's fragmentsArray.
			if (PlayersFragmentActivity.this.fragmentsArray[position] == null) {
				// only create the fragment once
				this.countryMap = (Map)sortedCountryList.get(position);
				PlayersFragmentActivity.this.fragmentsArray[position] = new PlayersListFragment(countryMap);
			}
			return PlayersFragmentActivity.this.fragmentsArray[position];
		}
		

		@Override
		public int getCount() {
			// Reads the activity's PAGE_COUNT, which is 0 when the country list was null or empty.
			return PlayersFragmentActivity.this.PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			final FootballApplication app = (FootballApplication)getApplication();
			// Returns the translated team name, or null when the list entry at that position is
			// null; a non-null entry must contain "team".
			this.countryMap = (Map)sortedCountryList.get(position);

			if (countryMap != null) { 
				if (!app.isClub() && !"eurolive".equals(getApplication().getString(R.string.default_country))) {
					return app.getI18n().translateTeamName(countryMap.get("team").toString());
				} else {
					return app.getNamesI18n().translateTeamName(countryMap.get("team").toString());
				}
			} else {
				return null;
			}
		}
	}

}
