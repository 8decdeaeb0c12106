/*
 * Opens the schedule for the round that MainSchema selects, with one page per session of that
 * round. mainSchema becomes the application's cup provider and holds the shared selection: page
 * changes write the chosen session back into it, and the menu passes its cup, stage, region and
 * round to the screens it opens. A banner ad is added when the application asks for one, and it
 * follows the activity's pause, resume and destroy. The refresh item is handed to the application
 * so that its spinner shows data updates.
 */
package nl.renmelix.wk2014_base;

import android.app.ActionBar;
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

import nl.renmelix.data.SchemaData;
import nl.renmelix.infoscreen.InfoNew;
import nl.renmelix.main.MainSchema;
import nl.renmelix.main.Schema;

/**
 * The schedule of the selected round, one SchemaListFragment page per session, opened on the
 * active session.
 */
public class SchemaFragmentActivity extends FragmentActivity {

	private MainSchema mainSchema;
	private List<String> sessionKeys;
	private ViewPager viewPager;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FootballApplication app = (FootballApplication) getApplication();
		// Read at once to pick the selection and the sessions, so the schema must be present when
		// this screen is created.
		final SchemaData schemaData = app.getSchemaData();
		mainSchema = new MainSchema();
		// let the application know where to get the cup data from
		app.setCupProvider(mainSchema);
		// Must come before sortedSessionKeys and the titles, which all read the selected cup,
		// stage, region and round.
		mainSchema.determineSelected(schemaData);
		sessionKeys = schemaData.sortedSessionKeys(mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound());

		// The layout is set before the placeholder and the pager are looked up in it.
		setContentView(R.layout.admobcontainerviewpager);
		// show ad if not entitled
		if (app.showBanner()) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_pub_id_banner));

			RelativeLayout adViewPlaceHolderRelativeLayout = findViewById(R.id.placeholder);
			adViewPlaceHolderRelativeLayout.addView(adView);
			// The placeholder is made visible only when an ad has been added to it.
			adViewPlaceHolderRelativeLayout.setVisibility(View.VISIBLE);

			// Initiate a generic request to load it with an ad
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle(Schema.localizedRoundName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound()));

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new SessionsPagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps mainSchema's selected session equal to the page being shown.
				mainSchema.setSelectedSession(sessionKeys.get(position));
				actionBar.setSubtitle(viewPager.getAdapter().getPageTitle(position));
			}
		});
		// indexOf gives -1 when the selected session isn't in this round, and the first page is
		// used instead. With sessions [s1, s2, s3] and s2 selected, the pager opens on page 1.
		int active = Math.max(0, sessionKeys.indexOf(mainSchema.getSelectedSession()));
		// Set directly because setCurrentItem reports no page change when the target is the page
		// already shown, as page 0 is here.
		actionBar.setSubtitle(viewPager.getAdapter().getPageTitle(active));
		viewPager.setCurrentItem(active);
	}

	@Override
	protected void onPause() {
		// adView is null when no banner was added.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		FootballApplication app = (FootballApplication) getApplication();

		// keep track of the refresh button such that we can provide visual feedback for refresh
		// running
		MenuItem refreshMenuItem = menu.findItem(R.id.refresh);
		if (refreshMenuItem != null) {
			// Runs each time the menu is built, so the application always holds the current
			// refresh item, and that item shows the spinner at once if data is already updating.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Starts a version check; the registered refresh item shows progress while it runs.
		if (id == R.id.refresh) {
			((FootballApplication) getApplication()).refresh();
		} else if (id == R.id.resultMenu) {
			GroupListActivity.show(this, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound());
		} else if (id == R.id.countryMenu) {
			SchemaCountryActivity.show(this);
		} else if (id == R.id.settings) {
			PrefsActivity.show(this);
		} else if (id == R.id.info) {
			InfoNew.show(this);
		} else if (id == R.id.teamsMenu) {
			startActivity(new Intent(this, CountryListView.class));
		} else if (id == R.id.trophiesMenu) {
			startActivity(new Intent(this, TrophiesListView.class));
		} else if (id == R.id.statisticsMenu) {
			// Statistics receive the cup, stage and region, but not the round.
			Intent intent = new Intent(this, StatisticsFragmentActivity.class);
			intent.putExtra("cupKey", mainSchema.getSelectedCup());
			intent.putExtra("stageKey", mainSchema.getSelectedStage());
			intent.putExtra("regionKey", mainSchema.getSelectedRegion());
			startActivity(intent);
		}
		// Every item, known or not, is reported as handled.
		return true;
	}

	public class SessionsPagerAdapter extends FragmentPagerAdapter {

		public SessionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for a page only when it has no fragment for that position
			// yet, so each session's fragment is built once and then reused.
			return new SchemaListFragment(sessionKeys.get(position), mainSchema);
		}

		@Override
		public int getCount() {
			return sessionKeys.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Reads the schema from the application on each call instead of keeping it.
			SchemaData schemaData = ((FootballApplication) getApplication()).getSchemaData();
			return Schema.localizedSessionName(schemaData, mainSchema.getSelectedCup(), mainSchema.getSelectedStage(), mainSchema.getSelectedRegion(), mainSchema.getSelectedRound(), sessionKeys.get(position));
		}
	}
}
