/*
 * Pages through match details, one fragment per key in the "gameKeys" intent extra, starting at
 * the page for "matchId". The pager adapter creates each fragment once and keeps it in
 * fragmentsArray, so refresh() can reach the fragment on screen. A banner ad is added when the
 * application allows it, and paused, resumed and destroyed with the activity.
 */
package nl.renmelix.wk2014_base;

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

public class MatchDetailFragmentActivity extends FragmentActivity {

	/**
	 * Number of pages; stays 0 when the key list is null or empty, so the pager then shows
	 * nothing.
	 */
	private int PAGE_COUNT;
	private MatchDetailPagerAdapter mMatchDetailPagerAdapter;
	private List<String> gameKeysList = null;
	private String matchId;
	private ViewPager mViewPager;
	/**
	 * Sized to PAGE_COUNT and left null when there are no keys.
	 */
	private Fragment[] fragmentsArray; // Array that holds the fragments visited in the viewpager
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		setContentView(R.layout.admobcontainerviewpager);
		// show ad if not entitled
		if (!FootballApplication.getApplication().showBanner()) {
			// skip ad
		} else {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_pub_id_banner));

			RelativeLayout adViewPlaceHolderRelativeLayout = findViewById(R.id.placeholder);
			adViewPlaceHolderRelativeLayout.addView(adView);
			adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}


		android.app.ActionBar actionbar = this.getActionBar();
		actionbar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("");

		Intent intent = getIntent();

		// Unchecked cast of the serializable extra; it may be null.
		gameKeysList = (List<String>) intent.getSerializableExtra("gameKeys");
		matchId = intent.getStringExtra("matchId");

		if (gameKeysList != null && gameKeysList.size() > 0) {
			PAGE_COUNT = gameKeysList.size();
			fragmentsArray = new Fragment[PAGE_COUNT];
		}
		mMatchDetailPagerAdapter = new MatchDetailPagerAdapter(getSupportFragmentManager(), gameKeysList);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mMatchDetailPagerAdapter);
		// Gap of 8 pixels between pages.
		mViewPager.setPageMargin(8);
		
		// Opens at the match's index, e.g. keys [a,b,c] with matchId "b" give page 1; an absent id
		// falls back to page 0.
		int pageToShow = 0;
		if (gameKeysList != null && gameKeysList.contains(matchId)) {
			pageToShow = gameKeysList.indexOf(matchId);
		}
		
		mViewPager.setCurrentItem(pageToShow);

	}

	public class MatchDetailPagerAdapter extends FragmentPagerAdapter {

		List gameKeysList;
		public MatchDetailPagerAdapter(FragmentManager fm, List gameKeysList){
			super(fm);
			this.gameKeysList = gameKeysList;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions below getCount(), which keeps the index inside
			// fragmentsArray.
			if (fragmentsArray[position] == null) {
				String matchId = (String)gameKeysList.get(position);
				fragmentsArray[position] = new MatchDetailFragment(matchId,gameKeysList);
			}
			return fragmentsArray[position];
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			// Pages have no titles.
			return null;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_back, menu);

		FootballApplication app = (FootballApplication) getApplication();

		// The back menu's refresh item is forced visible and registered as the application's
		// progress indicator.
		MenuItem item = menu.findItem(R.id.refresh);
		if (item != null) {
			item.setVisible(true);
			app.registerProgressBar(item);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Respond to the action bar's Up/Home button
		if (id == android.R.id.home) {
			super.onBackPressed();
		} else if (id == R.id.refresh) {
			refresh();
		}
		return true;
	}
	/**
	 * The fragment for the current page may not exist yet; in that case nothing happens. Otherwise
	 * its spinner is shown before it refreshes.
	 */
	public void refresh() {
		if (fragmentsArray == null) {
			return;
		}
		MatchDetailFragment currentMatchDetailFragment = (MatchDetailFragment)fragmentsArray[mViewPager.getCurrentItem()];
		if (currentMatchDetailFragment != null) {
			currentMatchDetailFragment.swipeLayout.setRefreshing(true);
			currentMatchDetailFragment.refresh();
		}
	}

	@Override
	protected void onPause() {
		this.overridePendingTransition(R.anim.hold,
				R.anim.push_out_to_left);
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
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
}
