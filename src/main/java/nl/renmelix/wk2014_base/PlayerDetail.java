/*
 * Shows one player's profile screen. onCreate reads a player map and an optional country map from
 * the launching intent, copies each player entry into a string field with a "-" fallback, then
 * writes those fields and translated labels into the playerdetail layout. The action bar title
 * comes from the stat type, or from the team name when a country map is present.
 * onCreateOptionsMenu later shows the team's flag from the same country map. Enter and exit
 * animations are paired in onCreate and onPause.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.I18nData;

/**
 * @class PlayerDetail
 * 
 *        Displays details of selected player
 * 
 */

public class PlayerDetail extends Activity {

	private Map playerMap;
	private Map countryMap;
	private View view;
	private String playerName;
	private String playerFullName;
	private String club;
	private String birthDate;
	private String birthPlace;
	private String birthCountry;
	private String position;
	private String height;
	private String career;
	ImageView playerImageView;
	ImageView playerCountryImageView;
	/**
	 * Stat category passed by the caller; it only chooses the action bar title in onCreate.
	 */
	private String statType = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set so the entry animation applies to this activity's arrival;
		// onPause sets the matching exit animation.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		FootballApplication app = (FootballApplication)getApplication();

		statType = intent.getStringExtra("statType");

		// Known stat types map to translation keys, for example "goals" gives the "topscorer"
		// title; any other non-null value clears the title.
		if ((statType!=null) && (statType!="")) {
			if ("goals".equals(statType)) getActionBar().setTitle(app.getI18n().translateKey("topscorer"));
			else if ("assists".equals(statType)) getActionBar().setTitle(app.getI18n().translateKey("assists"));
			else if ("red".equals(statType)) getActionBar().setTitle(app.getI18n().translateKey("reds"));
			else if ("yellow".equals(statType)) getActionBar().setTitle(app.getI18n().translateKey("yellows"));
			else getActionBar().setTitle("");
		}

		playerMap = (Map) intent.getSerializableExtra("player");
		countryMap = (Map) intent.getSerializableExtra("country");

		setContentView(R.layout.playerdetail);
		
		// Comes after the stat-type title, so a non-empty country map always replaces it with the
		// team name.
		if ((countryMap!=null) && (countryMap.size()>0)) {
			// Club builds and the "eurolive" default country translate names through the names
			// dictionary; other builds use the general one. The same test picks the club
			// translation below and in formatCareerList.
			if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
				getActionBar()
					.setTitle(app.getNamesI18n().translateTeamName(countryMap.get("team").toString()));
			} else {
				getActionBar()
					.setTitle(app.getI18n().translateTeamName(countryMap.get("team").toString()));
			}
		}
		if (playerMap != null) {
			// Every field gets a placeholder when its key is missing. If a cast fails partway, the
			// fields not yet assigned stay null and the log entry is the only trace.
			try {
				playerFullName = (playerMap.get("voll_naam") != null ? (String) playerMap.get("voll_naam") : "-");
				playerName = (playerMap.get("naam") != null ? (String) playerMap.get("naam") : "-");
				if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
					// The club name is prefixed with "%" before lookup, the same key form used for
					// labels and positions.
					club = (playerMap.get("club") != null ? app.getNamesI18n().translateTeamName("%"+(String) playerMap.get("club")) : "-");
				} else {
					club = (playerMap.get("club") != null ? (String) playerMap.get("club") : "-");
				}
				birthDate = (playerMap.get("geb_datum") != null ? (String) playerMap.get("geb_datum") : "-");
				// Birth country falls back to an empty string rather than "-" because it is passed
				// to I18nData.countryName, not shown directly.
				birthCountry = (playerMap.get("geb_land") != null ? (String) playerMap.get("geb_land") : "");
				birthPlace = (playerMap.get("geb_plaats") != null ? (String) playerMap.get("geb_plaats") : "-");
				position = (playerMap.get("positie") != null ? app.getI18n().translate("%"+(String) playerMap.get("positie")) : "-");
				height = (playerMap.get("height") != null ? (String) playerMap.get("height") : "-");
				career = formatCareerList((playerMap.get("career") != null ? (List) playerMap.get("career") : Collections.EMPTY_LIST));
			} catch (Exception e) {
				Log.e("PlayerDetail.onCreate - error retrieving data from playerMap", e.toString());
			}
			
			TextView player = (TextView) findViewById(R.id.player);
			// When "voll_naam" is missing the field holds the "-" placeholder literal, and the
			// short name is shown instead.
			if ((playerFullName!=null) && (playerFullName!="-")) player.setText(playerFullName);
			else player.setText(playerName);
	
			TextView clubView = (TextView) findViewById(R.id.club);
			clubView.setText(club);
			TextView clubLabel = (TextView) findViewById(R.id.clubLabel);
			clubLabel.setText(app.getI18n().translate("%club"));
	
			TextView birthDateView = (TextView) findViewById(R.id.birthDate);
			birthDateView.setText(app.getI18n().translateDateShort(birthDate));
			TextView birthDateLabel = (TextView) findViewById(R.id.birthDateLabel);
			birthDateLabel.setText(app.getI18n().translate("%geb_datum"));
	
			TextView birthPlaceView = (TextView) findViewById(R.id.birthPlace);
			// Shows place and country as one string, for example a place "Utrecht" and whatever
			// countryName returns, joined by ", ".
			birthPlaceView.setText(this.birthPlace + ", " + I18nData.countryName(this.birthCountry));
			TextView birthPlaceLabel = (TextView) findViewById(R.id.birthPlaceLabel);
			birthPlaceLabel.setText(app.getI18n().translate("%geb_plaats"));
	
			TextView positionView = (TextView) findViewById(R.id.position);
			positionView.setText(position);
			TextView positionLabel = (TextView) findViewById(R.id.positionLabel);
			positionLabel.setText(app.getI18n().translate("%positie"));
	
			TextView heightView = (TextView) findViewById(R.id.height);
			heightView.setText(height);
			TextView heightLabel = (TextView) findViewById(R.id.heightLabel);
			heightLabel.setText(app.getI18n().translate("%height"));
	
			TextView careerView = (TextView) findViewById(R.id.career);
			careerView.setText(career);
			TextView careerLabel = (TextView) findViewById(R.id.careerLabel);
			careerLabel.setText(app.getI18n().translate("%career"));
	
			try {
				playerImageView = (ImageView) findViewById(R.id.playerImage);
				String imageUrl = (String) playerMap.get("img");
				// The image is requested only when the application allows player images; otherwise
				// the view is hidden. Spaces in the URL are encoded as %20 before loading.
				if (app.hasPlayerImage()) {
					if ((imageUrl != null) && (playerImageView != null)) {
						ImageLoader.getInstance().displayImage(imageUrl.replace(" ", "%20"), playerImageView);
					}
					playerImageView.setVisibility(View.VISIBLE);
				} else {
					playerImageView.setVisibility(View.GONE);
				}
			} catch (Throwable t) {
				System.out.println("PlayerDetail.imageDownloader.download: " + t.toString());
			}
		}
	}

	/**
	 * Cuts the text at the first ")[" when that marker is past the first character, so "24)[1]"
	 * becomes "24". A null argument throws inside the try, is logged, and null is returned.
	 */
	public String formatAge(String age) {
		try {
			if (age.indexOf(")[") > 0)
				age = (String) age.subSequence(0, age.indexOf(")["));
		} catch (Exception e) {
			System.out.println("PlayerDetail.formatAge: " + e.toString());
		}
		return age;
	}

	/**
	 * Joins career entries into one comma-separated line. Each entry containing "→" loses its
	 * first character, then everything from the first "(" on, or else its last character. For
	 * example "→Ajax (2010)" becomes "Ajax " and "→Ajax." becomes "Ajax". A ", " separator follows
	 * every entry except the last counted one. A failing entry is logged and skipped without
	 * advancing index.
	 */
	public String formatCareerList(List careerList) {
		int index = 1;
		String career = "";
		for (Object c : careerList) {
			try {
				String car = (String) c;
				if (car.contains("→")) {
					if (car.indexOf("(") > 0)
						c = car.subSequence(1, car.indexOf("("));
					else
						c = car.subSequence(1, car.length() - 1);
				}
				FootballApplication app = (FootballApplication)getApplication();
				// In club mode each entry is translated with a "%" prefix; otherwise it is
				// appended as is, with null turned into an empty string.
				if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
					c = (c!=null) ? app.getNamesI18n().translateTeamName("%"+c) : "";
				} else {
					if (c==null) c="";
				}
				career += c;
				if (index < careerList.size()) {
					career += ", ";
				}
				index++;
			} catch (Exception e) {
				System.out.println("PlayerDetail.formatCareerList: " + e.toString());
			}
		}
		return career;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		FootballApplication app = (FootballApplication) getApplication();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_back_player_details, menu);
        MenuItem countryFlagMenuItem = menu.findItem(R.id.country_flag);
        
        // The flag is only set up when the country map has entries. An explicit "team_img" value
        // wins over a name derived from the team.
        if ((countryMap!=null) && (countryFlagMenuItem!=null) && (countryMap.size()>0)) {
    		if (countryMap.containsKey("team_img")) {
                String flagImage = (String)countryMap.get("team_img");
                countryFlagMenuItem.setActionView(R.layout.actionbar_country_flag);
        		View action = countryFlagMenuItem.getActionView();
        		ImageView countryFlagImageView = (ImageView)action.findViewById(R.id.actionbar_country_flag_imageview);
                String url = app.getImageURI(this, flagImage);
                ImageLoader.getInstance().displayImage(url, countryFlagImageView);
    		} else {
    			// Builds a flag resource name from the team value by dropping its first character,
    			// lowercasing it and replacing spaces with underscores. For example "XCosta Rica"
    			// gives "flag_costa_rica".
    			String flagImage = "flag_"+((String) countryMap.get("team")).substring(1).toLowerCase().replace(" ", "_");
	    		countryFlagMenuItem.setActionView(R.layout.actionbar_country_flag);
	    		View action = countryFlagMenuItem.getActionView();
	    		ImageView countryFlagImageView = (ImageView)action.findViewById(R.id.actionbar_country_flag_imageview);
	            if (countryFlagImageView!=null) {
	                String url = app.getImageURI(this, flagImage);
	                ImageLoader.getInstance().displayImage(url, countryFlagImageView);
	            }
    		}
        }
        
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up arrow behaves like the back key. Returning true marks every item as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		// Asks for a garbage collection before the screen resumes; the VM may ignore the request.
		System.gc();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the exit animation, paired with the entry animation set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
	}
		
	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}
}
