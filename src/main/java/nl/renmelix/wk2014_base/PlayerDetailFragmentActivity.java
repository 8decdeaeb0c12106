/*
 * Shows a swipeable pager of player detail pages for one team's squad, or for a single player,
 * with an optional banner ad above it. onCreate reads the intent extras and merges the team's
 * "spelers" and "staff" maps. It turns them into player maps through the application's player
 * data, sorts them with PlayersComparator, and sizes fragmentsArray to match. The inner adapter
 * then fills that array lazily, one PlayerDetailFragment per page. The action bar shows the
 * translated team name, or a stat label when a statType extra is given, and the options menu shows
 * the team flag.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlayerDetailFragmentActivity extends FragmentActivity implements
ActionBar.TabListener {

	private PlayerDetailPagerAdapter mPlayerDetailPagerAdapter; 
	private ViewPager mViewPager;
	private AdView adView; 
	private String statType = null;
	Map player = null;
	private int position;
	private String pid;
	private Map countryMap = null; 
	private List<Map> playersList = null;
	private Map staffListNumbers;
	private Map playersListNumbers;

	/**
	 * Number of pages the adapter reports; it stays 0 when no players were found, so the pager
	 * then has no pages to build.
	 */
	private int PAGE_COUNT;
	/**
	 * Page fragments indexed by pager position, shared with the inner adapter; it stays null when
	 * the player list is empty.
	 */
	private Fragment[] fragmentsArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		final FootballApplication app = (FootballApplication)getApplication();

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
		final ActionBar actionbar = getActionBar(); 
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		statType = intent.getStringExtra("statType");
		player = (Map) intent.getSerializableExtra("player");
		// Starting page index, applied only after the adapter is attached at the end of onCreate.
		position = intent.getIntExtra("position", 0);
		pid = intent.getStringExtra("pid");
		countryMap = (Map) intent.getSerializableExtra("country");

		if (countryMap!=null) {
			playersListNumbers = (Map) countryMap.get("spelers");
			staffListNumbers = (Map) countryMap.get("staff");
		}

		if (playersListNumbers != null) {
			if (staffListNumbers != null && staffListNumbers.size() > 0) {
				// Staff entries are written into the same map object that holds the players, so
				// one lookup below covers both groups; a key present in both ends up with the
				// staff value.
				playersListNumbers.putAll(staffListNumbers);
			}
			playersList = app.getPlayerData().players(playersListNumbers);
			// PlayersComparator puts coach, assistant coach and staff first, then GK, DF, MF and
			// FW, each group ordered by the right-aligned shirt number.
			Collections.sort(playersList, new PlayersComparator());
		} else if (player != null) {
			// Without a squad map, the single player passed in becomes a one-page list.
			this.playersList = new ArrayList<Map>(1);
			if (countryMap == null) {
				// Gives the adapter a non-null map; because it is empty, the size checks for the
				// title and flag skip it.
				countryMap = Collections.emptyMap();
			}
			playersList.add(player);
		}

		if (playersList != null && playersList.size() > 0) {
			PAGE_COUNT = playersList.size();
			this.fragmentsArray = new Fragment[PAGE_COUNT];
		}

		mPlayerDetailPagerAdapter = new PlayerDetailPagerAdapter(getSupportFragmentManager(), countryMap, playersList); 

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mPlayerDetailPagerAdapter);
		// Keeps two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setPageMargin(8);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { 
			@Override public void onPageSelected(int position) {}
		});

		// Non-club apps whose default country is not "eurolive" translate the team name with
		// getI18n; all others use getNamesI18n.
		if (countryMap != null && countryMap.size() > 0) {
			if (!app.isClub() && !"eurolive".equals(getString(R.string.default_country))) {
				getActionBar().setTitle(app.getI18n().translateTeamName(countryMap.get("team").toString()));
			} else {
				getActionBar().setTitle(app.getNamesI18n().translateTeamName(countryMap.get("team").toString()));
			}
		} 

		// A non-empty statType overrides the team title; an unrecognised value clears the title to
		// an empty string.
		if (statType != null && !statType.isEmpty()) {
			if ("goals".equals(statType)) {
				getActionBar().setTitle(app.getI18n().translateKey("topscorer"));
			} else if ("assists".equals(statType)) {
				getActionBar().setTitle(app.getI18n().translateKey("assists"));
			} else if ("red".equals(statType)) {
				getActionBar().setTitle(app.getI18n().translateKey("reds"));
			} else if ("yellow".equals(statType)) {
				getActionBar().setTitle(app.getI18n().translateKey("yellows"));
			} else {
				getActionBar().setTitle("");
			}
		}

		mViewPager.setCurrentItem(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		FootballApplication app = (FootballApplication)getApplication();

		getMenuInflater().inflate(R.menu.menu_back_player_details, menu);
		MenuItem countryFlagMenuItem = menu.findItem(R.id.country_flag);
		if (countryMap != null && countryFlagMenuItem != null && countryMap.size() > 0) {
			// The team_img entry, or else a flag name built from "team", is resolved to an image URI
			// and loaded into the flag view.
			if (countryMap.containsKey("team_img")) {
				String flagImage = (String)countryMap.get("team_img");
				countryFlagMenuItem.setActionView(R.layout.actionbar_country_flag); 
				View action = countryFlagMenuItem.getActionView();
				ImageView countryFlagImageView = (ImageView) action.findViewById(R.id.actionbar_country_flag_imageview);
				String imageURI = app.getImageURI(this, flagImage);
				ImageLoader.getInstance().displayImage(imageURI, countryFlagImageView);
			} else {
				// The flag name is built from "team" minus its first character, lowercased, with
				// spaces turned into underscores; "xCosta Rica" gives "flag_costa_rica".
				String flagImage = "flag_" + ((String)countryMap.get("team")).substring(1).toLowerCase().replace(" ", "_");
				countryFlagMenuItem.setActionView(R.layout.actionbar_country_flag); 
				View action = countryFlagMenuItem.getActionView();
				ImageView countryFlagImageView = (ImageView) action.findViewById(R.id.actionbar_country_flag_imageview);
				// Only this branch checks for a missing image view before loading the image.
				if (countryFlagImageView!=null) {
					String imageURI = app.getImageURI(this, flagImage);
					ImageLoader.getInstance().displayImage(imageURI, countryFlagImageView);
				}
			}
		}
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
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// Moves the pager to the page with the selected tab's index.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	protected void onPause() {
		// Sets the exit animation for leaving this screen, mirroring the entry animation set in
		// onCreate.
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

	public class PlayerDetailPagerAdapter extends FragmentPagerAdapter {

		Map countryMap;
		List playerList;

		public PlayerDetailPagerAdapter(FragmentManager fm, Map countryMap, List playersList) {
			super(fm);
			this.countryMap = countryMap;
			playerList = playersList;
		}
		
		@Override
		public int getItemPosition(Object object) {
		    return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is created once, on the first request for its position, then served
			// from fragmentsArray. It reads the activity's playersList, the same list handed to
			// the constructor.
			if (PlayerDetailFragmentActivity.this.fragmentsArray[position] == null) {
				Map playerMap = playersList.get(position);
				PlayerDetailFragmentActivity.this.fragmentsArray[position] = new PlayerDetailFragment(playerMap, countryMap);
			}
			return PlayerDetailFragmentActivity.this.fragmentsArray[position];
		}

		@Override
		public int getCount() {
			// Reads the activity's PAGE_COUNT, so it is 0 when onCreate found no players.
			return PlayerDetailFragmentActivity.this.PAGE_COUNT;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Sets the action bar title to the team name as a side effect and returns null, so
			// pages have no title of their own.
			final FootballApplication app = (FootballApplication) PlayerDetailFragmentActivity.this.getApplication();
			if (countryMap != null && countryMap.size() > 0) {
				if (!app.isClub() && !"eurolive".equals(getResources().getString(R.string.default_country))) {
					getActionBar().setTitle(app.getI18n().translateTeamName(countryMap.get("team").toString()));
				} else {
					getActionBar().setTitle(app.getNamesI18n().translateTeamName(countryMap.get("team").toString()));
				}
			}
			return null;
		}
	}

	/**
	 * Linear search by pid over the page fragments, returning the first matching index or 0 when
	 * none matches. A result of 0 therefore cannot tell the first page from no match. Every slot
	 * must already hold a PlayerDetailFragment, since getItem leaves a slot null until its page is
	 * first requested.
	 */
	public int getPlayerPosFromPlayerList(String pid, Fragment[] fragmentsArray) {
		int i = 0;
		for (Fragment playerDetailObject:  fragmentsArray) {
			PlayerDetailFragment playerDetailFragment = (PlayerDetailFragment)playerDetailObject;
			if (playerDetailFragment.getPid().equals(pid)) {
				return i;
			}
			i++;
		}
		return 0;
	}


}
