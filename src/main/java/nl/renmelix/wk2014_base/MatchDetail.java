/*
 * Shows the detail screen for one match: the competition path and kickoff, team names and logos,
 * score, aggregate, goals, cards, lineups with an optional pitch view, substitutes, coaches,
 * officials, statistics, attendance and a stadium image. onCreate binds every view and hands the
 * match map to setContent, which clears the dynamic rows and sends each top-level key through
 * setContentForKey to a matching fill method or row builder. The activity registers as a delegate
 * on the shared schema and live-result data and unregisters in onDestroy. When live results
 * change, it merges them over the schema game and redraws the whole screen. Player rows and pitch
 * cells open a player detail screen with the player map and the team's name and image.
 */
package nl.renmelix.wk2014_base;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.LiveResultData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.main.Schema;

import org.apache.commons.lang.StringUtils;

/**
 * Implementing CachedDataDelegate lets the shared schema and live-result caches call updatedData,
 * updateStarted and updateFailed on this activity once it has added itself as a delegate.
 */
public class MatchDetail extends Activity implements CachedDataDelegate {

    /**
     * Match map being shown. Its keys (t1, t2, stand, standagg, d1, g1, gr1, r1, t1_lineup,
     * t1_subs, ws, minute, sch, att, sd_img and others) map to strings or nested maps.
     * updateMatchDetails replaces it and onSaveInstanceState stores it, so it must stay
     * Serializable.
     */
    private Map values = null;
    /**
     * Key of the game in schema and live-result data. Every lookup in updateMatchDetails and
     * fillStandData goes through it.
     */
    private String wedstrijdKey = null;
    private SchemaData schemaData = null;
    /**
     * Parses the schema date joined with a time that carries a zone offset, such as "17:00-0300".
     * The offset lets the parsed Date be shown below in the device's own zone.
     */
    private DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Full, locale-dependent date style used for the header, so the weekday and month are spelled
     * out in the device language.
     */
    private DateFormat selectedDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
    /**
     * Formats only hours and minutes. Because it is created without an explicit zone, it uses the
     * device default zone.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private TextView t1Stand;
    private TextView t2Stand;
    private TextView t1Name;
    private TextView t2Name;
    private TextView standDelimiter;
    private ImageView t1Logo;
    private ImageView t2Logo;
    private LinearLayout lineupTeamLayout;
    private LinearLayout t1LineupLayout;
    private LinearLayout t2LineupLayout;
    private LinearLayout t1LineupTeamLayout;
    private LinearLayout t2LineupTeamLayout;
    private LinearLayout lineupLayout;
    private LinearLayout t1SubsLayout;
    private LinearLayout t2SubsLayout;
    private LinearLayout subsLayout;
    private LinearLayout t1CoachLayout;
    private LinearLayout t2CoachLayout;
    private LinearLayout coachesLayout;
    private LinearLayout lineupHeader;
    private LinearLayout subsHeader;
    private LinearLayout coachesHeader;
    private LinearLayout refereesLayout;
    private LinearLayout refereesHeader;
    private TextView refereesHeaderLabel;
    private LinearLayout refereeNamesLayout;
    private LinearLayout goalsLayout;
    private LinearLayout yellowCardsLayout;
    private LinearLayout redCardsLayout;
    private LinearLayout attendeesLayout;
    private LinearLayout aggregateLayout;
    private TextView aggregateStand;
    private TextView aggregateStandLabel;
    private LinearLayout t1GoalsLayout;
    private LinearLayout t2GoalsLayout;
    private LinearLayout t1YellowCardsLayout;
    private LinearLayout t2YellowCardsLayout;
    private LinearLayout yrCardsLayout;
    private LinearLayout t1YRCardsLayout;
    private LinearLayout t2YRCardsLayout;
    private LinearLayout t1RedCardsLayout;
    private LinearLayout t2RedCardsLayout;
    private TextView attendeesLabelLayout;
    private TextView attendeesDetailLayout;
    private LinearLayout sdLayout;
    private TextView sdHeader;
    private ImageView sdImage;
    private LinearLayout lineupTeam1;
    private LinearLayout lineupTeam2;
    private LinearLayout statsLayout;
    private LinearLayout statsHeader;
    private TextView statsLabel;
    private TextView wsLabel;
    private TextView wsTime;

    /**
     * Stores the match map and game key so a recreated activity can rebuild the screen. The cast
     * requires the map to be Serializable.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("values", (Serializable) values);
        outState.putString("wedstrijdKey", wedstrijdKey);

    }

    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// The restored values are read first. The intent extras are assigned just below, so
    	// whatever the launching intent carries is what the screen finally uses.
    	if (savedInstanceState != null) {
            values = (Map) savedInstanceState.getSerializable("values");
            wedstrijdKey = savedInstanceState.getString("wedstrijdKey");
        }

        // Pairs with the transition in onPause: the screen slides in from the left while the
        // previous screen holds still.
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.matchdetail);

        FootballApplication app = (FootballApplication) getApplication();

        Intent intent = getIntent();
        values = (Map) intent.getSerializableExtra("values");
        wedstrijdKey = intent.getStringExtra("wedstrijdkey");

        schemaData = app.getSchemaData();
        View schemaHeaderDetailsView = findViewById(R.id.schemaheaderdetails);
        TextView gameDateAndTime = (TextView) findViewById(R.id.gamedateandtime);
        // The schema game supplies the cup, the date and the time for the header. The live data
        // merged into values later does not change this header.
        Map game = schemaData.game(wedstrijdKey);

        /* set background relative to the cupType parameter */
        String cup = (String) game.get("cup");
        // The header background gradient and date colour come from the cup, so different
        // competitions get different colour schemes.
        schemaHeaderDetailsView.setBackground(app.getContextColor().getGradientDrawable(cup));
        gameDateAndTime.setTextColor(app.getContextColor().getTextColor (cup));
        String utcGameDatum = (String) game.get("datum");
        Date datumTijd = null;

        /* build the datum-time presentation */
        String gameDatum = "";
        // With a time the header shows date plus local time, for example a full date followed by
        // "19:00" when "17:00-0300" is parsed on a device at UTC+1. Without one it shows the full
        // date only, parsed with the plain yyyy-MM-dd format.
        if (values.containsKey("tijd")) {
            String dt =  utcGameDatum + " " + game.get("tijd");
            try {
                datumTijd = timeFormatExtended.parse(dt);
            } catch (ParseException e) {
                Log.e ("MatchDetail.parse datumTijd: " + dt, e.toString());
            }
            gameDatum = selectedDateFormat.format(datumTijd) + " " + timeFormat.format(datumTijd);
        } else {
            try {
                gameDatum = selectedDateFormat.format(dateFormat.parse(utcGameDatum));
            } catch (Exception e) {
                // A date that fails to parse is only logged, and the header date stays empty.
                Log.e("calculatePlayDates", e.toString());
            }
        }
        gameDateAndTime.setText(gameDatum);

        TextView groupDetails = (TextView) findViewById(R.id.groupdetails);
        groupDetails.setTextColor(app.getContextColor().getTextColor());
        // Builds the "cup - stage - region - round - session" line from the match map, keeping
        // only the levels that have siblings.
        String header_detail = getHeaderDetail(values);
        groupDetails.setText(header_detail);

        // Registration is needed for updatedData to be called when live results arrive. onDestroy
        // removes both registrations, so these calls must stay paired with the removal there.
        app.getSchemaData().addDelegate(this);
        app.getLiveResultData().addDelegate(this);

    	t1Name = (TextView) findViewById(R.id.label1);
		t2Name = (TextView) findViewById(R.id.label2);
		t1Logo = (ImageView) findViewById(R.id.icon1);
		t2Logo = (ImageView) findViewById(R.id.icon2);
		t1Stand = (TextView) findViewById(R.id.stand1);
		t2Stand = (TextView) findViewById(R.id.stand2);
		standDelimiter = (TextView) findViewById(R.id.standDelimiter);
        wsLabel = (TextView) findViewById(R.id.wsLabel);
        wsTime = (TextView) findViewById(R.id.wsTime);
		goalsLayout = (LinearLayout) findViewById(R.id.goals_layout);
        t1GoalsLayout = (LinearLayout) findViewById(R.id.d1);
        t2GoalsLayout = (LinearLayout) findViewById(R.id.d2);
        aggregateLayout = (LinearLayout) findViewById(R.id.aggregate_layout);
        aggregateStandLabel = (TextView) findViewById(R.id.aggregateLabel);
        aggregateStand = (TextView) findViewById(R.id.aggregate);
		yellowCardsLayout = (LinearLayout) findViewById(R.id.yellow_cards_layout);
        t1YellowCardsLayout = (LinearLayout) findViewById(R.id.g1);
        t2YellowCardsLayout = (LinearLayout) findViewById(R.id.g2);
        yrCardsLayout = (LinearLayout) findViewById(R.id.yr_cards_layout);
        t1YRCardsLayout = (LinearLayout) findViewById(R.id.yr1);
        t2YRCardsLayout = (LinearLayout) findViewById(R.id.yr2);
		redCardsLayout = (LinearLayout) findViewById(R.id.red_cards_layout);
        t1RedCardsLayout = (LinearLayout) findViewById(R.id.r1);
        t2RedCardsLayout = (LinearLayout) findViewById(R.id.r2);
        lineupHeader = (LinearLayout) findViewById(R.id.lineup_header);
        lineupLayout = (LinearLayout) findViewById(R.id.lineup_layout);
        t1LineupLayout = (LinearLayout) findViewById(R.id.t1_lineup);
        t2LineupLayout = (LinearLayout) findViewById(R.id.t2_lineup);
        lineupTeamLayout = (LinearLayout) findViewById(R.id.lineupteam_layout);
        t1LineupTeamLayout = (LinearLayout) findViewById(R.id.t1_lineupteam);
        t2LineupTeamLayout = (LinearLayout) findViewById(R.id.t2_lineupteam);
        subsHeader = (LinearLayout) findViewById(R.id.subs_header);
        subsLayout = (LinearLayout) findViewById(R.id.subs_layout);
        t1SubsLayout = (LinearLayout) findViewById(R.id.t1_subs);
        t2SubsLayout = (LinearLayout) findViewById(R.id.t2_subs);
        coachesHeader = (LinearLayout) findViewById(R.id.coaches_header);
        coachesLayout = (LinearLayout) findViewById(R.id.coaches_layout);
        t1CoachLayout = (LinearLayout) findViewById(R.id.t1_coach);
        t2CoachLayout = (LinearLayout) findViewById(R.id.t2_coach);
        statsHeader = (LinearLayout) findViewById(R.id.stats_header);
        statsLabel = (TextView) findViewById(R.id.stats_label);
        statsLayout= (LinearLayout) findViewById(R.id.stats_layout);
        refereesHeader = (LinearLayout) findViewById(R.id.referees_header);
        refereesHeaderLabel = (TextView) findViewById(R.id.referees_header_label);
        refereesLayout = (LinearLayout) findViewById(R.id.referees_layout);
        refereeNamesLayout = (LinearLayout) findViewById(R.id.referees_names);
        // Two view animations toggle the officials list. One plays while the list is hidden and
        // ends by setting it GONE. The other plays after the list is made visible again. Each one
        // swaps the arrow drawable on the header label when it starts.
        final Animation slideInUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        final Animation slideOutDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        slideInUpAnimation.setAnimationListener(new Animation.AnimationListener() {
        	@Override
            public void onAnimationStart(Animation animation) {
                refereesHeaderLabel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_down_selector), null, null, null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
        		refereesLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideOutDownAnimation.setAnimationListener(new Animation.AnimationListener() {
        	@Override
            public void onAnimationStart(Animation animation) {
                refereesHeaderLabel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_selector), null, null, null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        refereesHeaderLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // A visible list is animated away and becomes GONE only when that animation ends. A
               // hidden or gone list is made visible first so its reveal animation has something
               // to draw.
               if(refereesLayout.getVisibility() == View.VISIBLE) {
            	   refereesLayout.startAnimation(slideInUpAnimation);
                } else if(View.INVISIBLE == refereesLayout.getVisibility() || View.GONE == refereesLayout.getVisibility()) {
            	   refereesLayout.setVisibility(View.VISIBLE);
                   refereesLayout.startAnimation(slideOutDownAnimation);
                }
             }
        });
        sdLayout = (LinearLayout) findViewById(R.id.sd_layout);
        sdHeader = (TextView) findViewById(R.id.sd_header);
        sdImage = (ImageView) findViewById(R.id.sd_img);

        attendeesLayout = (LinearLayout) findViewById(R.id.attendees_layout);
        attendeesLabelLayout = (TextView) findViewById(R.id.attendees_label);
        attendeesDetailLayout = (TextView) findViewById(R.id.attendees_detail);

        ((TextView) findViewById(R.id.lineup_label)).setText(app.getI18n().translate("%lineup"));
        ((TextView) findViewById(R.id.subs_label)).setText(app.getI18n().translate("%substitutes"));
        ((TextView) findViewById(R.id.coaches_label)).setText(app.getI18n().translate("%coaches"));
        ((TextView) findViewById(R.id.referees_header_label)).setText(app.getI18n().translate("%officials"));

        //define view overlapping animation
        final ObjectAnimator flipFirstHalfAnimation = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.flipping_first_half);
        // The flip runs in two halves. The first half turns the visible team's pitch view away.
        // When it ends, its listener swaps the visibility of the two pitch views and starts the
        // second half on the one coming into view.
        final ObjectAnimator flipAnimation = (ObjectAnimator) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.flipping);
        flipFirstHalfAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {

                // The listener checks which team was visible when the first half ended and makes
                // the other one visible. Both animators' targets were set in the click handler
                // before the first half started.
                if(lineupTeam1.getVisibility() == View.VISIBLE){
                    flipAnimation.start();
                    lineupTeam1.setVisibility(View.GONE);
                    lineupTeam2.setVisibility(View.VISIBLE);
                } else if (lineupTeam2.getVisibility() == View.VISIBLE){
                    flipAnimation.start();
                    lineupTeam2.setVisibility(View.GONE);
                    lineupTeam1.setVisibility(View.VISIBLE);
                }
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationStart(Animator animation) {}
        });

        // Tapping the pitch area sets the first half on the visible team and the second half on
        // the hidden one, then starts the flip. If neither team view is visible, nothing happens.
        lineupTeamLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(lineupTeam1.getVisibility() == View.VISIBLE){
                    flipFirstHalfAnimation.setTarget(lineupTeam1);
                    flipAnimation.setTarget(lineupTeam2);
                    flipFirstHalfAnimation.start();
                } else if(lineupTeam2.getVisibility() == View.VISIBLE){
                    flipFirstHalfAnimation.setTarget(lineupTeam2);
                    flipAnimation.setTarget(lineupTeam1);
                    flipFirstHalfAnimation.start();
                }
            }
        });

        // set the two team-lineup layouts
        lineupTeam1 = (LinearLayout) getLayoutInflater().inflate(R.layout.lineup_team, null, false);
        // Both pitch views come from the same layout. Only team 1 starts visible. The listeners
        // above read these fields at event time, so assigning them after the listeners are set up
        // is enough.
        lineupTeamLayout.addView(lineupTeam1);
        lineupTeam2 = (LinearLayout) getLayoutInflater().inflate(R.layout.lineup_team, null, false);
        lineupTeam2.setVisibility(View.GONE);
        lineupTeamLayout.addView(lineupTeam2);

        // Fills all match sections from the current map. The same call runs again after each live
        // update.
        setContent(values);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empties every per-team container and the officials and stats lists. setContent adds rows on
     * each redraw, so without this a live update would duplicate every goal, card and player row.
     * Pitch cells are not cleared here; fillPlayerTeamPosition empties each cell before filling
     * it.
     */
    private void resetViews() {

        // first remove all those linear layouts ...
        t1GoalsLayout.removeAllViewsInLayout();
        t2GoalsLayout.removeAllViewsInLayout();

        t1YellowCardsLayout.removeAllViewsInLayout();
        t2YellowCardsLayout.removeAllViewsInLayout();

        t1YRCardsLayout.removeAllViewsInLayout();
        t2YRCardsLayout.removeAllViewsInLayout();

        t1RedCardsLayout.removeAllViewsInLayout();
        t2RedCardsLayout.removeAllViewsInLayout();

        t1LineupLayout.removeAllViewsInLayout();
        t2LineupLayout.removeAllViewsInLayout();

        t1LineupTeamLayout.removeAllViewsInLayout();
        t2LineupTeamLayout.removeAllViewsInLayout();

        t1SubsLayout.removeAllViewsInLayout();
        t2SubsLayout.removeAllViewsInLayout();

        t1CoachLayout.removeAllViewsInLayout();
        t2CoachLayout.removeAllViewsInLayout();

        statsLayout.removeAllViewsInLayout();

        refereeNamesLayout.removeAllViewsInLayout();
        attendeesLabelLayout.setText(null);
        attendeesDetailLayout.setText(null);
    }

    /**
     * Builds the competition path shown under the header. A level is named only when more than one
     * key exists at that level for the match's parent keys. Null key lists count as zero.
     */
    public String getHeaderDetail (Map sectionInfo) {

        String cupKey = (String) sectionInfo.get("cup");
        String stageKey = (String) sectionInfo.get("stage");
        String regionKey = (String) sectionInfo.get("region");
        String roundKey = (String) sectionInfo.get("round");
        String sessionKey = (String) sectionInfo.get("session");
        String cup;
        String stage;
        String round;
        String region;
        String session;

        // find out how many cups, stages, regions, rounds and sessions exist at this depth.
        int countCupKeys=0;
        int countStageKeys=0;
        int countRoundKeys=0;
        int countRegionKeys=0;
        int countSessionKeys=0;
        // Each count asks the schema for the sibling keys at one depth, narrowed by the parent
        // keys of this match. Region keys are counted within the cup and stage; round keys within
        // cup, stage and region.
        if (schemaData.cupKeys() != null) {
            countCupKeys = schemaData.cupKeys().size();
        }
        if (schemaData.stageKeys(cupKey) != null) {
            countStageKeys = schemaData.stageKeys(cupKey).size();
        }
        if (schemaData.roundKeys(cupKey, stageKey, regionKey) != null) {
            countRoundKeys = schemaData.roundKeys(cupKey, stageKey, regionKey).size();
        }
        if (schemaData.regionKeys(cupKey, stageKey) != null) {
            countRegionKeys = schemaData.regionKeys(cupKey, stageKey).size();
        }
        if (schemaData.sessionKeys(cupKey, stageKey, regionKey, roundKey) != null) {
            countSessionKeys = schemaData.sessionKeys(cupKey, stageKey, regionKey, roundKey).size();
        }

        List<String> arr = new ArrayList <String>();

        // The order of these checks sets the order of the output: cup, stage, region, round,
        // session.
        if (countCupKeys > 1) {
            cup = Schema.localizedCupName(schemaData, cupKey);
            arr.add(cup);
        }

        if (countStageKeys > 1) {
            stage = Schema.localizedStageName (schemaData, cupKey, stageKey);
            arr.add(stage);
        }

        if (countRegionKeys > 1) {
            region = Schema.localizedRegionName (schemaData, cupKey, stageKey, regionKey);
            arr.add(region);
        }

        if (countRoundKeys > 1) {
            round = Schema.localizedRoundName (schemaData, cupKey, stageKey, regionKey, roundKey);
            arr.add(round);
        }

        // The session name is added only when the schema gives one back, so a session without a
        // localized name adds nothing.
        if(countSessionKeys > 1) {
            session = Schema.localizedNoDateSessionName (schemaData, cupKey, stageKey, regionKey, roundKey, sessionKey);
            if(session != null) {
                arr.add(session);
            }
        }

        // Example: one cup, two stages, one region, three rounds and one session yield "Stage name
        // - Round name". If every level has a single key, the result is an empty string.
        return StringUtils.join(arr, " - ");
    }

    /**
     * Unregisters from both caches before the activity goes away, so a finished screen stops
     * receiving updatedData calls.
     */
    public void onDestroy() {
        FootballApplication app = (FootballApplication) getApplication();
        app.getSchemaData().removeDelegate(this);
        app.getLiveResultData().removeDelegate(this);
        super.onDestroy();
    }

    protected void onPause() {
        // Pairs with the entry animation in onCreate: on leaving, the screen is pushed out to the
        // left.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }

    /**
     * Asks the application to reload its data. Any exception is printed and swallowed, so a
     * failing refresh leaves the screen as it was.
     */
    public void refresh () {
        FootballApplication app = (FootballApplication) getApplication();
        if (app != null) {
        	try {
                app.refresh();
        	} catch (Exception e){
        		System.out.println("Catch the infamous restart/reload/refresh error: " + e.toString());
        	}
        }
    }

    /**
     * The View parameter matches the signature Android requires for click handlers declared in a
     * layout. It just runs the plain refresh.
     */
    public void refresh (View view) {
        refresh();
    }

    /**
     * Takes the schema game and overlays the live result for the same key, so live values such as
     * stand or status replace schema values with the same name. The merged map becomes values for
     * the next setContent.
     */
    public void updateMatchDetails() {
        FootballApplication app = (FootballApplication) getApplication();

        Map wedstrijdInfo = app.getSchemaData().game(wedstrijdKey);
        Map liveInfo = app.getLiveResultData().result(wedstrijdKey);
        if (liveInfo != null) {
            wedstrijdInfo.putAll(liveInfo);
        }
        values = wedstrijdInfo;
    }

    /**
     * Only live-result updates redraw the screen. Schema updates are ignored here even though the
     * activity is registered for them.
     */
    public void updatedData(CachedData cdata) {
        if (cdata instanceof LiveResultData) {
            updateMatchDetails();
            setContent(values);
        }
    }

    public void updateFailed(CachedData cdata) {
    }

    public void updateStarted(CachedData cdata) {
    }

    /**
     * Chooses a shirt drawable name from a team id given directly. Keepers get
     * "outfit_goalkeeper", or "outfit_coach" when the key contains "coach". Other players get
     * "outfit_" plus the lowercased id when such a drawable resource exists and the app has
     * outfits, otherwise "outfit_generic". Example: id "AJAX" resolves to "outfit_ajax" only if
     * that drawable exists.
     */
    private String outfit(String outfitKey, boolean keeper, boolean teamshirt) {
    	String s = "";
    	if (keeper) {
        	if (outfitKey.contains("coach")) {
                s = "outfit_coach";
    		} else {
                s = "outfit_goalkeeper";
    		}
    	} else {
            String outfit = "outfit_" + outfitKey;
            FootballApplication app = (FootballApplication)getApplication();
            int id = FootballApplication.getResId(this, outfit.toLowerCase(), R.drawable.class);
            if (id > 0 && app.hasOutfits()) {
                s = outfit.toLowerCase();        
            } else {
                s = "outfit_generic";
            }  
    	}
        return s;
    }

    /**
     * Same choice as the three-argument overload, except the team id is read from values under the
     * given key. Example: key "t1_c" with values holding "NED" gives "outfit_ned" when that
     * drawable exists.
     */
    private String outfit(String outfitKey, boolean keeper) {
    	String s = "";
    	if (keeper) {
        	if (outfitKey.contains("coach")) {
                s = "outfit_coach";
    		} else {
                s = "outfit_goalkeeper";
    		}
    	} else {
            String outfit = "outfit_" + values.get(outfitKey);
            FootballApplication app = (FootballApplication)getApplication();
            int id = FootballApplication.getResId(this, outfit.toLowerCase(), R.drawable.class);
            if (id > 0 && app.hasOutfits()) {
                s = outfit.toLowerCase();        
            } else {
                s = "outfit_generic";
            }  
    	}
        return s;
    }
    
    /**
     * Ranks known statistics by a one-character prefix used in sorting. Unknown names get "0", so
     * they sort before possession, which gets "1".
     */
    public String getStatValue(String statName) {
    	
    	return statName.equals("possession") 	? "1" : 
    	 	   statName.equals("corners") 		? "2" :
    		   statName.equals("offsides") 		? "3" :
    		   statName.equals("fouls") 		? "4" :
    		   statName.equals("shots_target") 	? "5" :
    		   statName.equals("shots_wide") 	? "6" : "0";

    }
    
    /**
     * Orders statistic entries by their rank prefix and then by the entry's own string form. This
     * keeps possession, corners, offsides, fouls, shots on target and shots wide in that order
     * after any unranked stats.
     */
    class StatisticsComparator implements Comparator<Object> {

        private Map dict;

        public StatisticsComparator (Map dict) {
            this.dict = dict;
        }

        public int compare(Object statOne, Object statTwo) {
        	
        	// compares to key name to know what to push first
        	
        	String oneStatValue = "";
        	String twoStatValue = "";
        	if (statOne != null) oneStatValue = getStatValue(((Map.Entry) statOne).getKey().toString());
        	if (statTwo != null) twoStatValue = getStatValue(((Map.Entry) statTwo).getKey().toString());
        	
        	// Example: "possession" becomes "1" followed by the entry text and "corners" becomes
        	// "2" followed by its entry text, so possession comes first. A null entry gets an
        	// empty prefix.
        	String one = oneStatValue + statOne;
        	String two = twoStatValue + statTwo;

        	return one.compareTo(two);
        }

    }

    /**
     * Orders map keys (scorer or player texts) by their minute value. Minutes are compared by their
     * leading number, then as trimmed text, and every key must have a non-null value in the map.
     */
    public class CompareOnMinute implements Comparator<String>{
        
        private Map<String, String> cards;

        public CompareOnMinute(Map<String, String> cards) {
          this.cards = cards;
        }

        @Override
        public int compare(String o1, String o2) {
          
            // Trimming comes before the number is taken, so leading spaces do not hide the minute.
            // A key missing from the map makes get return null, and trim then throws.
            String m1 = cards.get(o1).trim();
            String m2 = cards.get(o2).trim();
            try {
                // The regex drops everything from the first non-digit on. "45+2" and "45+1" both
                // yield 45, so the tie falls through to the text compare, which puts "45+1" first.
                // A value starting with a non-digit yields an empty string, the parse throws, and
                // the text compare decides.
                int byMinute = Integer.valueOf(m1.replaceAll("\\D.*", "")) - Integer.valueOf(m2.replaceAll("\\D.*", ""));
                if (byMinute != 0)
                    return byMinute;
            } catch (NumberFormatException e) {
            }

            return m1.compareTo(m2);
        }
    }
    
    /**
     * Sorts player keys for display: goalkeepers first, then by shirt number. Every compared key
     * must map to a player map in dict, because the info maps are read without a null check.
     */
    public class NumberComparator implements Comparator {

        private Map dict;

        public NumberComparator (Map dict) {
            this.dict = dict;
        }

        public int compare(Object player1, Object player2) {
        	
        	int i=0;
        	Map playerInfo1 = (Map) this.dict.get(player1);
            Map playerInfo2 = (Map) this.dict.get(player2);
            // A keeper flag equal to 1 on the first player puts it first before the second player
            // is looked at. The flag must be stored as a Long, or the cast fails.
            if (playerInfo1.containsKey("gk") && ((Long) playerInfo1.get("gk")).longValue() == 1L) {
            	i = -1;
            } else if (playerInfo2.containsKey("gk") && ((Long) playerInfo2.get("gk")).longValue() == 1L) {
            	i = 1;
            } else {
            	String snr1 = (String) playerInfo1.get("nr");
            	String snr2 = (String) playerInfo2.get("nr");
            	// Numbers are compared numerically, so "2" comes before "10". If either number
            	// does not parse, both are compared as text, where "10" would come before "2".
            	try {
            		int nr1 = Integer.valueOf(snr1);
            		int nr2 = Integer.valueOf(snr2);
            		i = nr1 - nr2;
            	} catch (NumberFormatException e) {
            		i = snr1.compareTo(snr2);
            	}
            }

            return( i );
        }

    }

    /**
     * Redraws everything from the given map: clears the dynamic rows, then handles each top-level
     * key on its own.
     */
    private void setContent(Map values) {
    	
    	resetViews();
    	
        for (Object key : values.keySet()) {
            String skey = (String) key;
            setContentForKey(skey, values);
        }
        
        // same for the national flags
        setContentForKey("t1_flag", values);
        // The flag keys usually are not in the map. Calling them explicitly lets setContentForKey
        // fall back to the logo or team name to load the team images.
        setContentForKey("t2_flag", values);
    }

    /**
     * Walks a dotted key path through nested maps, starting from a copy of the match map. A key
     * whose value is a map goes to a section filler. A string value at the top level updates a
     * single view. Empty values return early, except for the flag and "ws" fallbacks.
     */
    private void setContentForKey(String key, Map values) {

        FootballApplication app = (FootballApplication) getApplication();

        // Keys starting with "%" are translation tokens, not match data, so they are skipped.
        if (key.startsWith("%")) {
            return;
        }

        // A key without dots yields one segment, so most calls handle a single top-level entry.
        String[] keys = StringUtils.split(key, ".");
        Map dict = new HashMap(values);
        int pathIndex = 0;

        for (int i = 0; i < keys.length; i++) {
            String akey = keys[i];
            Object value =  dict.get(akey);
            
            // A missing or empty value can still be replaced. t1_flag falls back to t1_logo, or
            // else to t1, so the team image is still loaded. An empty "ws" shows the local kickoff
            // time instead of a status.
            if (value == null || value.toString().length() == 0) {
                if ("t1_flag".equals(akey)) {
                        if (dict.containsKey("t1_logo")) {
                                value = dict.get("t1_logo");
                        } else {
                                value = dict.get("t1");
                        }
                }
                if ("t2_flag".equals(akey)) {
                        if (dict.containsKey("t2_logo")) {
                                value = dict.get("t2_logo");
                        } else {
                                value = dict.get("t2");
                        }
                }
                if ("ws".equals(akey)) {                        
                	String time = (String) values.get("tijd");
                	String datum = (String) values.get("datum");
                	String wedstrijdStatus = (String) values.get("status");
                	// Kickoff time is shown only when date, time and status are all present and
                	// the status is not "eindstand". After that the method returns, because the
                	// "ws" value itself is still empty.
                	if (datum != null && time != null && wedstrijdStatus != null) {
                                String localTime = app.getI18n().translateTimeExtended(datum + " " + time);
                                if (localTime != null && !wedstrijdStatus.equals("eindstand")) {
                                        wsLabel.setText(localTime);
                                        wsLabel.setVisibility(View.VISIBLE);
                                }
                	}
                }
        		// Anything still empty after the fallbacks stops processing for this key.
        		if (value == null || value.toString().length() == 0) {
                    return;
                }
            }

            // A nested map becomes the dictionary for the next path segment. The key name then
            // picks which section to fill.
            if (value instanceof Map) {
                dict = (Map) value;
                if ("stats".equalsIgnoreCase(akey)) {
                	getStatsData (dict, app, statsLayout, statsHeader, statsLabel);
                }
                if ("stand".equalsIgnoreCase(akey)) {
                   	fillStandData (dict, app, wedstrijdKey, t1Stand, t2Stand);
                }
                if ("standagg".equalsIgnoreCase(akey)) {
                   	fillStandAggData (dict, app, aggregateStandLabel, aggregateStand, aggregateLayout);
                }
                // Goal and card keys end in 1 or 2 for the team; the fillers use that digit to
                // choose the left or right column.
                if ("d1".equalsIgnoreCase(akey) || "d2".equalsIgnoreCase(akey)) {
                	fillGoalsData (dict, app, goalsLayout, t1GoalsLayout, t2GoalsLayout, akey);
                }
                if ("g1".equalsIgnoreCase(akey) || "g2".equalsIgnoreCase(akey)) {
                	fillYellowCardsData(dict, app, yellowCardsLayout, t1YellowCardsLayout, t2YellowCardsLayout, akey);
                }
                if ("gr1".equalsIgnoreCase(akey) || "gr2".equalsIgnoreCase(akey)) {
                	fillYellowAndRedCardsData(dict, app, yrCardsLayout, t1YRCardsLayout, t2YRCardsLayout, akey);
                }
                if ("r1".equalsIgnoreCase(akey) || "r2".equalsIgnoreCase(akey)) {
                	fillRedCardsData (dict, app, redCardsLayout, t1RedCardsLayout, t2RedCardsLayout, akey);
                }
                // Lineup players are listed keeper first, then by number. The method returns after
                // the lineup, so no deeper path segment is walked.
                if ("t1_lineup".equalsIgnoreCase(akey) || "t2_lineup".equalsIgnoreCase(akey)) {
                    
                	// sort members on number
                	List playerKeys = new ArrayList(dict.keySet());
                    Collections.sort(playerKeys, new NumberComparator(dict));

                    Iterator iter = playerKeys.iterator();
                    while (iter.hasNext()) {
                        Object key2 = iter.next();
                        Object player = dict.get(key2);
                        if (player instanceof Map) {

                            lineupHeader.setVisibility(View.VISIBLE);
                            lineupLayout.setVisibility(View.VISIBLE);

                            Map playerInfo = (Map) player;
                            String playerId = (String) key2;
                            Map pp = (Map) playerInfo.get("pp");
                            String name = (String) playerInfo.get("name");
                            String nr = (String) playerInfo.get("nr");
                            String nr_color = "";
                            String outfit = "";
                            String min =  (String) playerInfo.get("min");

                            // gk must be a Long when present. A player without gk counts as an
                            // outfield player.
                            boolean keeper = false;
                            if (playerInfo.containsKey("gk")) {
                                if (((Long) playerInfo.get("gk")).longValue() == 1L) {
                                    keeper = true;
                                } else {
                                    keeper = false;
                                }
                            }

                            // A player with a minute value is shown as "name (min)" in a regular
                            // typeface with the shift marker. Players without one are shown bold
                            // without it.
                            if (min != null) {
                                if ("t1_lineup".equalsIgnoreCase(akey)) {
                                    // Without a team id, or for the "worldcup" cup, the shirt
                                    // comes from the team code under t1_c. Otherwise it comes from
                                    // the team id, and the number colour drawable name is built
                                    // from the outfit name.
                                    if ((values.get("t1_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t1_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t1_id")), keeper, true);
                                        // Example: outfit "outfit_ajax" gives "color_ajax", and
                                        // "outfit_generic" gives "color_generic". Everything after
                                        // the first underscore is kept.
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    String nameLabel = name + " (" + min + ")";
                                    t1LineupLayout.addView(getT1PlayerRow(app, playerId, outfit, nr, nr_color, keeper, nameLabel, Typeface.DEFAULT, true));
                                }
                                else {
                                    if ((values.get("t2_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t2_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t2_id")), keeper, true);
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    String nameLabel = name + " (" + min + ")";
                                    t2LineupLayout.addView(getT2PlayerRow(app, playerId, outfit, nr, nr_color, keeper, nameLabel, Typeface.DEFAULT, true));
                                }
                            }
                            else { // no min value for this player
                                if ("t1_lineup".equalsIgnoreCase(akey)) {
                                    if ((values.get("t1_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t1_c", keeper);
                                    } else {
                                    	outfit = outfit(outfit.concat((String) values.get("t1_id")), keeper, true);
                                    	nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    t1LineupLayout.addView(getT1PlayerRow(app, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, false));
                                }
                                else {
                                    if ((values.get("t2_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t2_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t2_id")), keeper, true);
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    t2LineupLayout.addView(getT2PlayerRow(app, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, false));
                                }
                            }
                        
                            // if PP-key for player exists (team-position) then
                            // create the lineUpTeam rows.
                            if (app.hasTeamLineUp() && pp != null && pp.size() > 0) {
                                // The pitch cell is found by the player's x and y position, and
                                // its content is replaced. The pitch area is shown once at least
                                // one player has a position.
                                fillPlayerTeamPosition (app, akey, lineupTeam1, lineupTeam2, pp, name, nr, nr_color, keeper, playerId, outfit);
                                lineupTeamLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Only reached after all lineup players are added. The return skips the
                    // remaining path segments.
                    return;
                }
                else if ("t1_subs".equalsIgnoreCase(akey) || "t2_subs".equalsIgnoreCase(akey)) {
                    
                	// sort members on number
                	List playerKeys = new ArrayList(dict.keySet());
                    // Substitutes are sorted like the lineup. A minute value here renders bold
                    // with the shift marker, which getT1PlayerRow and getT2PlayerRow turn into the
                    // incoming icon.
                    Collections.sort(playerKeys, new NumberComparator(dict));
                    
                    Iterator iter = playerKeys.iterator();
                    while (iter.hasNext()) {
                        Object key2 = iter.next();
                        Object player = dict.get(key2);
                        if (player instanceof Map) {

                            subsHeader.setVisibility(View.VISIBLE);
                            subsLayout.setVisibility(View.VISIBLE);

                            Map playerInfo = (Map) player;
                            String playerId = (String) key2;
                            String name = (String) playerInfo.get("name");
                            String nr = (String) playerInfo.get("nr");
                            String nr_color = "";
                            String min =  (String) playerInfo.get("min");

                            boolean keeper = false;
                            if (playerInfo.containsKey("gk")) {
                                if (((Long) playerInfo.get("gk")).longValue() == 1L) {
                                    keeper = true;
                                } else {
                                    keeper = false;
                                }
                            }
                            String outfit = "";
                            if (min != null) {                                
                                if (akey.equals("t1_subs")) {
                                    if ((values.get("t1_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t1_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t1_id")), keeper, true);
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    String nameLabel = name + " (" + min + ")";
                                    t1SubsLayout.addView(getT1PlayerRow(app, playerId, outfit, nr, nr_color, false, nameLabel, Typeface.DEFAULT_BOLD, true));
                                }
                                else {
                                    if ((values.get("t2_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t2_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t2_id")), keeper, true);
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    String nameLabel = name + " (" + min + ")";
                                    t2SubsLayout.addView(getT2PlayerRow(app, playerId, outfit, nr, nr_color, keeper, nameLabel, Typeface.DEFAULT_BOLD, true));
                                }
                            }
                            else {
                                if (akey.equals("t1_subs")) {
                                    if ((values.get("t1_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t1_c", keeper);
                                    } else {
                                    	outfit = outfit(outfit.concat((String) values.get("t1_id")), keeper, true);
                                    	nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    // Substitutes who did not come on are shown in a regular
                                    // typeface without a marker.
                                    t1SubsLayout.addView(getT1PlayerRow(app, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, false));
                                }
                                else {
                                    if ((values.get("t2_id") == null) || values.get("cup").equals("worldcup")) {
                                        outfit = outfit("t2_c", keeper);
                                    } else {
                                        outfit = outfit(outfit.concat((String) values.get("t2_id")), keeper, true);
                                        nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);
                                    }
                                    t2SubsLayout.addView(getT2PlayerRow(app, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, false));
                                }
                            }
                        }
                    }
                }
                
            } else if (value instanceof String) {
            	
                String svalue = (String) value;

                // String values are handled only for top-level keys. A string met deeper in a
                // dotted path is ignored.
                if (pathIndex == 0) {
                	
                    // Logos and flags both go to the same ImageViews, so whichever key is
                    // processed last sets the image.
                    if ("t1_logo".equalsIgnoreCase(akey)) {
                        String imageURI = app.getImageURI(this, SchemaData.teamLogo(svalue));
                        ImageLoader.getInstance().displayImage(imageURI, t1Logo);
                    }
                    else if ("t2_logo".equalsIgnoreCase(akey)) {
                        String imageURI = app.getImageURI(this, SchemaData.teamLogo(svalue));
                        ImageLoader.getInstance().displayImage(imageURI, t2Logo);
                    }
                    else if ("t1_flag".equalsIgnoreCase(akey)) {
                            String imageURI = app.getImageURI(this, SchemaData.teamLogo(svalue));
                            ImageLoader.getInstance().displayImage(imageURI, t1Logo);
                    }
                    else if ("t2_flag".equalsIgnoreCase(akey)) {
                            String imageURI = app.getImageURI(this, SchemaData.teamLogo(svalue));
                            ImageLoader.getInstance().displayImage(imageURI, t2Logo);
                    }
                    else if ("t1".equalsIgnoreCase(akey)) {
                    	// Club competitions and the "eurolive" build take names from the names
                    	// translation table; other builds use the general one.
                    	if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
                            t1Name.setText(SchemaData.teamName(app.getNamesI18n(), svalue));
                    	} else {
                            t1Name.setText(SchemaData.teamName(app.getI18n(), svalue));
                    	}
                    }
                    else if ("t2".equalsIgnoreCase(akey)) {
                        if (svalue == null) {
                            return;
                        }
                    	if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
                            t2Name.setText(SchemaData.teamName(app.getNamesI18n(), svalue));
                    	} else {
                            t2Name.setText(SchemaData.teamName(app.getI18n(), svalue));
                    	}
                    }
                    else if ("status".equalsIgnoreCase(akey)) {
                        if (svalue == null) {
                            return;
                        }
                        // When the map has a winner, an asterisk is added to that team's name.
                        // This relies on t1 and t2 having already set the names, which depends on
                        // map iteration order.
                        if (values.containsKey("win")) {
                  		  String winObject = (String) values.get("win");
                           if ("t1".equals(winObject)) {
                               t1Name.setText(t1Name.getText() + "*");
                           }
                           if ("t2".equals(winObject)) {
                               t2Name.setText(t2Name.getText() + "*");
                           }
                        }
                    }
                    else if ("ws".equalsIgnoreCase(akey)) {
                        if (svalue == null) {
                            return;
                        }
            	        // The status is translated, parentheses are replaced by spaces, and the
            	        // result is translated again before it is shown.
            	        String wedstrijdStatus = app.getI18n().translate(svalue);
            	        if (wedstrijdStatus.contains("(") || wedstrijdStatus.contains(")")) {
        	                wedstrijdStatus = wedstrijdStatus.replace("(", " ");
            	            wedstrijdStatus = wedstrijdStatus.replace(")", " ");
            	        }
                        wsLabel.setText(app.getI18n().translate(wedstrijdStatus));
                        wsLabel.setVisibility(View.VISIBLE);
                    }
                    else if ("minute".equalsIgnoreCase(akey)) {
                        if (svalue == null) {
                            return;
                        }
                        String minText = "";
                        // The minute text is translated and shown in the live colour. The
                        // INVISIBLE branch hides the view but keeps its space in the layout.
                        if (values.containsKey("minute")) {
                	    	   minText = app.getI18n().translate(values.get("minute").toString());
                	    }
                        if (minText != "") {
                      	  wsTime.setText(minText);
                      	  wsTime.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
                          wsTime.setVisibility(View.VISIBLE);
                        }
                        else {
                      	  wsTime.setVisibility(View.INVISIBLE);
                        }
                    }
            	    else if ("t1_coach".equalsIgnoreCase(akey) || "t2_coach".equalsIgnoreCase(akey)) {
            	        if (svalue == null) {
        	                return;
            	        }
            	        // Coaches get the coach shirt from the two-argument outfit with keeper
            	        // set, which returns "outfit_coach". They have no number and their rows
            	        // cannot be clicked, because the player id is empty.
            	        coachesHeader.setVisibility(View.VISIBLE);
            	        coachesLayout.setVisibility(View.VISIBLE);
                        if ("t1_coach".equalsIgnoreCase(akey)) {
                        	t1CoachLayout.addView(getT1PlayerRow(app, "", outfit("coach", true), null, null, false, svalue, Typeface.DEFAULT_BOLD, false));   
    	                }
    	                else {
                            t2CoachLayout.addView(getT2PlayerRow(app, "", outfit("coach", true), null, null, false, svalue, Typeface.DEFAULT_BOLD, false)); 
    	                }
                    }
                    else if ("sch".equalsIgnoreCase(akey) || "ass1".equalsIgnoreCase(akey) || "ass2".equalsIgnoreCase(akey) || "ass3".equalsIgnoreCase(akey)) {
                    	// Referee rows are placed in a fixed order even though keys arrive in map
                    	// order: sch goes to index 0, ass1 to 1, ass2 to 2, ass3 to 3.
                    	refereesHeader.setVisibility(View.VISIBLE);
                    	refereesLayout.setVisibility(View.VISIBLE);
                    	Drawable refereeImage;
                    	int posInRefLayout = 0;
                    	if ("ass1".equalsIgnoreCase(akey)) {
                    		posInRefLayout = 1;
                    		refereeImage = getResources().getDrawable(R.drawable.ic_assistant_referee);
                        } else if ("ass2".equalsIgnoreCase(akey)) {
                        	posInRefLayout = 2;
                        	refereeImage = getResources().getDrawable(R.drawable.ic_assistant_referee);
                        } else if ("ass3".equalsIgnoreCase(akey)) {
                        	posInRefLayout = 3;
                        	refereeImage = getResources().getDrawable(R.drawable.ic_fourth_referee);
                        } else if ("sch".equalsIgnoreCase(akey)) {
                        	refereeImage = getResources().getDrawable(R.drawable.ic_referee);
                        } else {
                    		refereeImage = getResources().getDrawable(R.drawable.ic_assistant_referee);
                        }
                    	// Example: ass2 arrives first and is appended at 0. sch then inserts at 0.
                    	// ass1 then inserts at 1, giving sch, ass1, ass2. An index past the end
                    	// appends instead, so addView never gets an out-of-range position.
                    	if (posInRefLayout >= refereeNamesLayout.getChildCount()) {                  		
                    		refereeNamesLayout.addView(getRefereeInfoRow(svalue, refereeImage, Gravity.LEFT, Typeface.DEFAULT_BOLD));
                    	} else {
                        	refereeNamesLayout.addView(getRefereeInfoRow(svalue, refereeImage, Gravity.LEFT, Typeface.DEFAULT_BOLD), posInRefLayout);
                    	}
                    	
                    }
                    else if ("sd".equalsIgnoreCase(akey)) {
                    	// The header text is set from the value, and the whole block becomes
                    	// visible.
                    	sdLayout.setVisibility(View.VISIBLE);
                    	sdHeader.setText(svalue);
                    }
                    else if ("att".equalsIgnoreCase(akey)) {
                        
                        // The label is the translation of "%toeschouwers", and the value is shown
                        // as given.
                        attendeesLayout.setVisibility(View.VISIBLE);
                        String label = app.getI18n().translate("%toeschouwers");
                        attendeesLabelLayout.setText(label);
                        attendeesDetailLayout.setText(svalue);
                        
                    } else if ("sd_img".equals(akey)) {

                    	sdLayout.setVisibility(View.VISIBLE);
                    	sdImage.setPadding(15, 15, 15, 15);
                        sdImage.setVisibility(View.VISIBLE);
                        
                        // local .jpg names are loaded through the app, anything else through the image loader
                        if (svalue.endsWith(".jpg") && (!svalue.startsWith("http://")) && (!svalue.startsWith("https://"))) {
                            app.setImageDrawable(this, svalue, sdImage);
                        } else {
                            // Spaces are replaced with %20 so URLs containing spaces still load
                            // through the image loader.
                            ImageLoader.getInstance().displayImage(svalue.replaceAll(" ", "%20"), sdImage);
                        }
                    }
                }
                // A string value ends the walk, whether or not a view used it.
                return;
            }

        	// Counts how deep the walk has gone. Only depth 0 allows string values to update
        	// views.
        	pathIndex++;
        }

    }
    
    /**
     * Creates one text line for a goal or card, 15sp with bottom padding. Callers pass right
     * gravity for team 1 and left gravity for team 2.
     */
    private View getMatchInfoRow (String info, int gravity, Typeface textStyle){

        TextView tvRow = new TextView(this);
        tvRow.setPadding(0, 0, 0, 7);
        tvRow.setTextSize(15);
        tvRow.setGravity(gravity);
        tvRow.setText(info);
        tvRow.setTypeface(textStyle);
        return tvRow;
    }
    
    /**
     * Creates an official's row with a leading space before the name and the role icon as a left
     * compound drawable, vertically centred.
     */
    private View getRefereeInfoRow (String info, Drawable refereeImage, int gravity, Typeface textStyle){

        TextView tvRow = new TextView(this);
        tvRow.setPadding(0, 0, 0, 7);
        tvRow.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
        tvRow.setTextSize(15);
        tvRow.setText(" " + info);
        tvRow.setTypeface(textStyle);
        
        // adjust the size of the image
        refereeImage.setBounds(0, 0, (int) (refereeImage.getIntrinsicWidth()*0.2), (int) (refereeImage.getIntrinsicHeight()*0.2));
        tvRow.setCompoundDrawablesWithIntrinsicBounds(refereeImage, null, null, null);
          
        return tvRow;
    }
    
    /**
     * Inflates a stat row with the label in the middle and the two team values on either side.
     */
    private View getStatInfoRow (String statlabel, String t1, String t2){
        View statInfoRow = getLayoutInflater().inflate(R.layout.stat_row, null, true);
        TextView statItemT1 = (TextView) statInfoRow.findViewById(R.id.statItemT1);
        TextView statItemT2 = (TextView) statInfoRow.findViewById(R.id.statItemT2);
        TextView statItemlabel = (TextView) statInfoRow.findViewById(R.id.statItemlabel);
        statItemlabel.setText(statlabel);
        statItemT1.setText(t1);
        statItemT2.setText(t2);
        return statInfoRow;
    }
	    
    /**
     * Creates a pitch cell item: the shirt image, a shortened name and, when present, the shirt
     * number laid over the shirt.
     */
    private View getPlayerLineUpItem(FootballApplication app, String playerKey, String outfitSrc, String playerName, String nr, String nr_color, boolean keeper){
        View lineupItem = getLayoutInflater().inflate(R.layout.lineup_team_item, null, true);
        RelativeLayout outfitLayout = (RelativeLayout) lineupItem.findViewById(R.id.outfit_layout);
        ImageView outfit = (ImageView) lineupItem.findViewById(R.id.outfit);
        TextView name = (TextView) lineupItem.findViewById(R.id.name);

        app.setImageDrawable(this, outfitSrc, outfit);
        // Only the part after the first ". " is shown, so "J. Doe" shows "Doe"; a name without an
        // initial shows whole.
        name.setText(playerName.contains(". ") ? playerName.substring(playerName.indexOf(". ")+2) : playerName);

        // add a view to show the shirt number, if there is a number value
        if (nr != null){
            outfitLayout.addView(getOutlinedNrTextView(nr, nr_color, keeper));
        }
        return lineupItem;
    }

    /**
     * Builds a team-1 row with the shirt on the left edge and the name to its right, left-aligned.
     * A tap opens player detail only when player data exists for this id.
     */
    private View getT1PlayerRow (FootballApplication app, String playerKey, String outfitSrc, String nr, String nr_color, boolean keeper, String playerName, Typeface textStyle, Boolean isShifted){
    	
        final String playerId = playerKey;
        View lineupRow = getLayoutInflater().inflate(R.layout.lineup_row, null, true);
        RelativeLayout outfitLayout = (RelativeLayout) lineupRow.findViewById(R.id.outfit_layout);
        ImageView outfit = (ImageView) lineupRow.findViewById(R.id.outfit);
        TextView name = (TextView) lineupRow.findViewById(R.id.name);

        RelativeLayout.LayoutParams paramsOutfit = (RelativeLayout.LayoutParams)outfitLayout.getLayoutParams();
        paramsOutfit.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams paramsName = (RelativeLayout.LayoutParams)name.getLayoutParams();
        paramsName.addRule(RelativeLayout.RIGHT_OF, R.id.outfit_layout);
        outfitLayout.setLayoutParams(paramsOutfit);
        name.setLayoutParams(paramsName);
        name.setGravity(Gravity.LEFT);
        name.setTypeface(textStyle);

        // A shifted row shows the marker on the left. Bold rows get the incoming drawable, aligned
        // to the bottom. Regular rows keep whatever image the layout gives the marker.
        if (isShifted) {
            ImageView shifted = (ImageView) lineupRow.findViewById(R.id.shift);
            RelativeLayout.LayoutParams paramsShifted = (RelativeLayout.LayoutParams)shifted.getLayoutParams();
            paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            shifted.setVisibility(View.VISIBLE);
            
            if (textStyle.equals(Typeface.DEFAULT_BOLD)) {
            	shifted.setImageDrawable(getResources().getDrawable(R.drawable.inhome));
            	paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }          
            shifted.setLayoutParams(paramsShifted);
        }

        if (nr != null) {
            outfitLayout.addView(getOutlinedNrTextView(nr, nr_color, keeper));
        }
        app.setImageDrawable(this, outfitSrc, outfit);
        name.setText(playerName);
        // set onclick listener to get the player's info
        if (app.hasPlayerData()) {
        	// The player map is looked up once, when the row is built. The click handler then uses
        	// that captured map, plus the team name and image from values at click time.
        	final Map player = app.getPlayerData().player(playerId);
            if (player != null && player.size()>0) {
                lineupRow.setOnClickListener(new View.OnClickListener() {
                	 public void onClick(View v) {
                		 
                		 if (player != null && player.size()>0) {
                			 // Detail opens when the player map has no "s" entry, or when "s"
                			 // equals "d". Any other "s" value makes the tap do nothing.
                			 if (player.containsKey("s")){
                	    		 if (player.get("s").equals("d")){
                	    		 
                	    		 // create a map with the available country info
                	    		 Map teamOne = new HashMap ();
                	    			 // The team image falls back to the team name when no logo is
                	    			 // known, matching the flag fallback in setContentForKey.
                	    			 teamOne.put("team",  values.get("t1"));
                	    			 if (values.get("t1_logo") != null) {
                	    				 teamOne.put("team_img",  values.get("t1_logo"));   
                	    			 } else {
                	    				 teamOne.put("team_img",  values.get("t1"));
                	    			 }
                	    			 	
                	    			Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
                	    			intent.putExtra("player", (Serializable) player);
                        			intent.putExtra("country", (Serializable) teamOne);
                        			startActivity(intent);
                	    		 }
                			 	}   else   {
                			 		// create a map with the available country info
                	    			Map teamOne = new HashMap ();
                	    				teamOne.put("team",  values.get("t1"));
                	    				if (values.get("t1_logo") != null) {
                	    					teamOne.put("team_img",  values.get("t1_logo"));
                	    				} else {
                	    					teamOne.put("team_img",  values.get("t1"));
                	    				}
                	    			 	
                	    			Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
                	    			intent.putExtra("player", (Serializable) player);
                        			intent.putExtra("country", (Serializable) teamOne);
                        			startActivity(intent);
                			 }
                		 	} 
                    	} 	
                });
            }
        }

        return lineupRow;
     }

	/**
	 * Mirror of getT1PlayerRow for team 2: the shirt is on the right edge, the name is
	 * right-aligned to its left, and team 2's name and image are sent with the player.
	 */
	private View getT2PlayerRow (FootballApplication app, String playerKey, String outfitSrc, String nr, String nr_color, boolean keeper, String playerName, Typeface textStyle, Boolean isShifted){
        final String playerId = playerKey;
        View lineupRow = getLayoutInflater().inflate(R.layout.lineup_row, null, true);
        RelativeLayout outfitLayout = (RelativeLayout) lineupRow.findViewById(R.id.outfit_layout);
        ImageView outfit = (ImageView) lineupRow.findViewById(R.id.outfit);
        TextView name = (TextView) lineupRow.findViewById(R.id.name);

        RelativeLayout.LayoutParams paramsOutfit = (RelativeLayout.LayoutParams)outfitLayout.getLayoutParams();
        paramsOutfit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams paramsName = (RelativeLayout.LayoutParams)name.getLayoutParams();
        paramsName.addRule(RelativeLayout.LEFT_OF, R.id.outfit_layout);
        outfitLayout.setLayoutParams(paramsOutfit);
        name.setLayoutParams(paramsName);
        name.setGravity(Gravity.RIGHT); 
        name.setTypeface(textStyle);

        if (isShifted) {
            ImageView shifted = (ImageView) lineupRow.findViewById(R.id.shift);
            RelativeLayout.LayoutParams paramsShifted = (RelativeLayout.LayoutParams)shifted.getLayoutParams();
            // The marker aligns to the right edge so it sits on the same side as the team 2 shirt.
            paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            shifted.setVisibility(View.VISIBLE);
            
            if (textStyle.equals(Typeface.DEFAULT_BOLD)) {
            	shifted.setImageDrawable(getResources().getDrawable(R.drawable.inhome));
            	paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
           
            shifted.setLayoutParams(paramsShifted);
        }
        
        if (nr != null) {
            outfitLayout.addView(getOutlinedNrTextView(nr, nr_color, keeper));
        }
        app.setImageDrawable(this, outfitSrc, outfit);
        name.setText(playerName);
        // set onclick listener to get the player's info
        if (app.hasPlayerData()) {
        	final Map player = app.getPlayerData().player(playerId);
            if (player != null && player.size()>0) {
                lineupRow.setOnClickListener(new View.OnClickListener() {
                	 public void onClick(View v) {
                		 if (player != null && player.size()>0) {
                			 if (player.containsKey("s")){
                  	       		 // Same rule as team 1: open on "s" equal to "d" or on no "s"
                  	       		 // entry at all.
                  	       		 if (player.get("s").equals("d")){
                  	       			 
                  	       		// create a map with the available country info
                  	       		 Map teamTwo = new HashMap ();
                  	       		 	teamTwo.put("team",  values.get("t2"));
                  	       		 	if (values.get("t2_logo") != null) {
                  	       		 		teamTwo.put("team_img",  values.get("t2_logo"));
                  	       		 	} else {
                  	       		 		teamTwo.put("team_img",  values.get("t2"));
                  	       		 	}
                  	       		 	               	    			 	
                  	       		 Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
                  	       		 	intent.putExtra("player", (Serializable) player);
                            		intent.putExtra("country", (Serializable) teamTwo);
                            		startActivity(intent);
                  	       		 }
                     		}   else   {
                     			 
                     		// create a map with the available country info
                  	       		 Map teamTwo = new HashMap ();
                  	       		 teamTwo.put("team",  values.get("t2"));
                  	       		 	if (values.get("t2_logo") != null) {
                  	       		 		teamTwo.put("team_img",  values.get("t2_logo"));
                  	       		 	} else {
                  	       		 		teamTwo.put("team_img",  values.get("t2"));
                  	       		 	}
                  	       		 	               	    			 	
                  	       		Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
                  	       		intent.putExtra("player", (Serializable) player);
                           		intent.putExtra("country", (Serializable) teamTwo);
                           		startActivity(intent);
  					 		}
                		 }
                		}   
                    	});
                }	
         }
        return lineupRow;
    }

	/**
	 * Integer division truncates the density factor. At 240 dpi, 240 / 160 gives 1, so 12dp
	 * becomes 12px rather than 18px.
	 */
	private int convertDpToPixelOld(int dp){
    	Resources r = getResources();
    	DisplayMetrics metrics = r.getDisplayMetrics();
    	int px = dp * (metrics.densityDpi / 160);
    	return px;
    }
 
    /**
     * Uses the system display density without rounding down first. At density 2.0, 12dp becomes
     * 24px; at 1.5, 12dp becomes 18px.
     */
    public static int convertDpToPixel(int dp){
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    
    private int getColorFromBitmap(String bitmapName){
    	// get number color from drawable resource of shirt and
    	// get the pixel 0x0. That should be the color of the number
    	int color = Color.BLACK;
    	
    	// The drawable is looked up by name in this package. When nothing decodes, black is kept
    	// as the colour.
    	Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier(bitmapName, "drawable", this.getPackageName()));
    	if (bitmap != null)
    		color = bitmap.getPixel(0, 0);
    	
    	return color;
    }
    
    /**
     * Creates the shirt number overlay, centred horizontally over the shirt. Keepers get white
     * text. Other players get the colour sampled from the drawable named by nr_color.
     */
    private View getOutlinedNrTextView (String playerNumber, String nameBitmapColor, boolean keeper){

    	TextView playerNumberTextView = new TextView(this);
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	if (keeper)
    		playerNumberTextView.setTextColor(Color.WHITE);
    	else
    		playerNumberTextView.setTextColor(getColorFromBitmap(nameBitmapColor));
    	
    	playerNumberTextView.setLayoutParams(layoutParams);
        // The top padding moves the number down onto the shirt's chest; the small right padding
        // nudges it slightly left.
        playerNumberTextView.setPadding(0, convertDpToPixel(12), convertDpToPixel(1), 0);        
        playerNumberTextView.setTextSize(14);
        playerNumberTextView.setTypeface(null,Typeface.BOLD);        
        playerNumberTextView.setText(playerNumber);    	    		
		    
    	return playerNumberTextView;
    }

    /**
     * Shows the statistics section when the stats map has entries. Each row has a translated label
     * and the two team values, in the order set by StatisticsComparator. It returns the layout it
     * was given.
     */
    private View getStatsData (Map dict, FootballApplication app, LinearLayout statsLayout, LinearLayout statsHeader, TextView statsLabel) {
    	// sort statistics
    	List statsEntrySet = new ArrayList(dict.entrySet());
    	
    	// The sorted list holds entries, not keys, so each row reads its label and its team values
    	// from the same entry.
    	Collections.sort(statsEntrySet, new StatisticsComparator(dict));
    	if (dict.size() > 0) {
	    	statsHeader.setVisibility(View.VISIBLE);
	        statsLayout.setVisibility(View.VISIBLE);
	        statsLabel.setText(getText(R.string.statistics_menu_label));
	        Iterator iter = statsEntrySet.iterator();
	        while (iter.hasNext()) {
	        	Map.Entry statEntry = (Map.Entry) iter.next();
	            if (statEntry != null) {
	                String statEntryKey = (String) statEntry.getKey();
	                String statLabel = app.getI18n().translate("%" + statEntryKey);
	                Map statMap = (Map) statEntry.getValue();
	                
	                if (statMap != null && statMap.size() > 0) {
	                    // Each non-empty stat map must contain both t1 and t2, because toString is
	                    // called on them directly.
	                    String t1 = statMap.get("t1").toString();
	                    String t2 = statMap.get("t2").toString();
	                    if ("possession".equals(statEntryKey)) {
	                    	t1 = t1 + "%";
	                    	t2 = t2 + "%";
	                    }
	                    statsLayout.addView(getStatInfoRow(statLabel, t1, t2));
	    	        }
	        	}
		    }
		}

   	    return statsLayout;
    }

    /**
     * The score is shown only when both sides have a value. A "-" on both sides means no score
     * yet, so the delimiter between them is cleared until a score arrives. Live matches use the
     * live result colour.
     */
    private void fillStandData (Map dict, FootballApplication app, String wedstrijdKey, TextView t1Stand, TextView t2Stand) {

        // Both sides are needed before anything changes, so a half-filled score leaves the
        // previous texts in place.
        String uitslag1 = (String) dict.get("t1");
        String uitslag2 = (String) dict.get("t2");
        if (uitslag1 == null ||	uitslag2 == null) return;

        t1Stand.setText((String) dict.get("t1"));
        t2Stand.setText((String) dict.get("t2"));
        if("-".equals(uitslag1) && "-".equals(uitslag2)) standDelimiter.setText(""); else standDelimiter.setText(" - ");

        // The status check uses the current values field, not the stand map passed in.
        if (values.containsKey("status") && "live".equals(values.get("status"))) {
            t1Stand.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
            t2Stand.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
        }
        else {
            t1Stand.setTextColor(ContextColor.NON_LIVE_DATA_RESULT_COLOR);
            t2Stand.setTextColor(ContextColor.NON_LIVE_DATA_RESULT_COLOR);
        }
    }
    
    /**
     * Shows the aggregate line only when both aggregate scores are present. Example: t1 "3" and t2
     * "2" show the translated label with a colon, then "3 - 2".
     */
    private void fillStandAggData (Map dict, FootballApplication app, TextView aggregateStandLabel, TextView aggregateStand, LinearLayout aggregateLayout) {

        String aggUitslag1 = (String) dict.get("t1");
        String aggUitslag2 = (String) dict.get("t2");
        if (aggUitslag1 == null ||	aggUitslag2 == null) return;
        aggregateStandLabel.setText(app.getI18n().translate("%aggregate")+":");
        aggregateStand.setText(aggUitslag1 + " - " + aggUitslag2);
        aggregateStandLabel.setVisibility(View.VISIBLE);
        aggregateStand.setVisibility(View.VISIBLE);
        aggregateLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Lists team goals sorted by minute. Each row is the scorer key followed by its minute text,
     * with penalty and own-goal tokens translated. Example: key "J. Doe" with value "67 %pen"
     * shows "J. Doe 67" followed by the translated penalty word.
     */
    private void fillGoalsData (Map dict, FootballApplication app, LinearLayout goalsLayout, LinearLayout t1GoalsLayout, LinearLayout t2GoalsLayout, String akey) {

    	List scorers = new ArrayList(dict.keySet());
        Collections.sort(scorers, new CompareOnMinute(dict));
      
        if (scorers.size() > 0) {

        	goalsLayout.setVisibility(View.VISIBLE);
        	Iterator iter = scorers.iterator();

        	while (iter.hasNext()){  
                	
        		Object maker =  iter.next();
                String minuut = (String) dict.get(maker);
                String detail = maker + " " + minuut;
                
                detail = detail.replace("%pen", app.getI18n().translate("%pen"));
                detail = detail.replace("%own", app.getI18n().translate("%own"));
                
                // Team 1 rows are right-aligned and team 2 rows left-aligned, so both columns lean
                // toward the centre of the screen.
                if ("d1".equalsIgnoreCase(akey)) {
                	t1GoalsLayout.addView(getMatchInfoRow(detail, Gravity.RIGHT, Typeface.DEFAULT_BOLD));
                }
                else {
                	t2GoalsLayout.addView(getMatchInfoRow(detail, Gravity.LEFT, Typeface.DEFAULT_BOLD));
                }
        	}
        }
    }

    /**
     * Same pattern as the goals: sorted by minute, "name minute" rows, team 1 for "g1" and team 2
     * otherwise, in a regular typeface and without token translation.
     */
    private void fillYellowCardsData (Map dict, FootballApplication app, LinearLayout yellowCardsLayout, LinearLayout t1YellowCardsLayout, LinearLayout t2YellowCardsLayout, String akey) {
    	
    	List yellows = new ArrayList (dict.keySet());
    	Collections.sort(yellows, new CompareOnMinute(dict));
  
        if (yellows.size() > 0) {

        	yellowCardsLayout.setVisibility(View.VISIBLE);
        	Iterator iter = yellows.iterator();

        	while (iter.hasNext()){  
            
            	Object maker =  iter.next();
                String minuut = (String) dict.get(maker);
                String detail = maker + " " + minuut;
                if (akey.equals("g1")) {
            		t1YellowCardsLayout.addView(getMatchInfoRow(detail, Gravity.RIGHT, Typeface.DEFAULT));
                }
                else {
                	t2YellowCardsLayout.addView(getMatchInfoRow(detail, Gravity.LEFT, Typeface.DEFAULT));
                }
        	}
        }  	
    }

    /**
     * Shows second-yellow (yellow and red) cards with the same sorting and column rule. "gr1"
     * selects team 1; any other key goes to team 2.
     */
    private void fillYellowAndRedCardsData (Map dict, FootballApplication app, LinearLayout yrCardsLayout, LinearLayout t1YRCardsLayout, LinearLayout t2YRCardsLayout, String akey) {
    
    	List yellowsreds = new ArrayList (dict.keySet());
    	Collections.sort(yellowsreds, new CompareOnMinute(dict));
  
        if (yellowsreds.size() > 0) {

        	yrCardsLayout.setVisibility(View.VISIBLE);
        	Iterator iter = yellowsreds.iterator();

        	while (iter.hasNext()){  
            
            	Object maker =  iter.next();
                String minuut = (String) dict.get(maker);
                String detail = maker + " " + minuut;
                if (akey.equals("gr1")) {
            		t1YRCardsLayout.addView(getMatchInfoRow(detail, Gravity.RIGHT, Typeface.DEFAULT));
                }
                else {
                	t2YRCardsLayout.addView(getMatchInfoRow(detail, Gravity.LEFT, Typeface.DEFAULT));
                }
        	}
        }   	
    }

    /**
     * Shows red cards the same way, with "r1" selecting team 1 and any other key going to team 2.
     */
    private void fillRedCardsData (Map dict, FootballApplication app, LinearLayout redCardsLayout, LinearLayout t1RedCardsLayout, LinearLayout t2RedCardsLayout, String akey) {

    	List reds = new ArrayList (dict.keySet());
    	Collections.sort(reds, new CompareOnMinute(dict));
  
        if (reds.size() > 0) {

        	redCardsLayout.setVisibility(View.VISIBLE);
        	Iterator iter = reds.iterator();

        	while (iter.hasNext()){  
            
            	Object maker =  iter.next();
                String minuut = (String) dict.get(maker);
                String detail = maker + " " + minuut;
                if (akey.equals("r1")) {
	                t1RedCardsLayout.addView(getMatchInfoRow(detail, Gravity.RIGHT, Typeface.DEFAULT));
                }
                else {
                	t2RedCardsLayout.addView(getMatchInfoRow(detail, Gravity.LEFT, Typeface.DEFAULT));
                }
        	}
        }   	
    }

    /**
     * Places a player on the pitch view of the right team. The cell is found by a tag built as
     * "x_y" from the player's position map, for example x 2 and y 3 give tag "2_3". A position
     * with no matching tag is skipped.
     */
    private void fillPlayerTeamPosition (final FootballApplication app, final String akey, View lineupTeam1, View lineupTeam2, Map pp, String name, String nr, String nr_color, boolean keeper, String playerId, String outfit) {
    	
    	LinearLayout lineUpView;
        if ("t1_lineup".equalsIgnoreCase(akey)) {
        	lineUpView = (LinearLayout)lineupTeam1.findViewWithTag(pp.get("x")+"_"+pp.get("y"));
        }
        else {
        	lineUpView = (LinearLayout)lineupTeam2.findViewWithTag(pp.get("x")+"_"+pp.get("y"));
        }
        	            	   
        if (lineUpView != null) {

        	// Clearing the cell first lets each redraw replace the player rather than stack a
        	// second item in the same cell.
        	lineUpView.removeAllViewsInLayout();
            lineUpView.addView(getPlayerLineUpItem(app, playerId, outfit, name, nr, nr_color, keeper));
            lineUpView.setOnClickListener(new View.OnClickListener() {

	               public void onClick(View v) {

	            	   // Unlike the list rows, the pitch cell looks the player up when it is
	            	   // tapped, so it uses the player data as it is at that moment. The same "s"
	            	   // rule decides whether the detail screen opens.
	            	   Map player = app.getPlayerData().player(playerId);
	            	   if (player != null && player.size()>0) {
	            		   if (player.containsKey("s")) {
	            			  if (player.get("s").equals("d")) {
	            		 
	            			  	// create a map with the available country info
	            				  Map team = new HashMap ();	
	            				  if ("t1_lineup".equalsIgnoreCase(akey)) {
	            					  team.put("team",  values.get("t1"));
	            					  if (values.get("t1_logo") != null) {
	            						  team.put("team_img",  values.get("t1_logo"));
	            					  } else {
	            						  team.put("team_img",  values.get("t1"));
	            					  }
	            				  } else {
	            					  team.put("team",  values.get("t2"));
	            					  if (values.get("t2_logo") != null) {
	            						  team.put("team_img",  values.get("t2_logo"));
	            					  } else {
	            						  team.put("team_img",  values.get("t2"));
	            					  }
	            				  }
            			  
	            				  Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
	            				  intent.putExtra("player", (Serializable) player);
	            				  intent.putExtra("country", (Serializable) team);
	            				  startActivity(intent); 
	            			  }
	            		   } else {
	            			   
	            			   // create a map with the available country info
	            			   Map team = new HashMap ();	
	            			   team.put("team",  values.get("t1"));
	            			   if ("t1_lineup".equalsIgnoreCase(akey)) {
	            				   team.put("team",  values.get("t1"));
	            				   if (values.get("t1_logo") != null) {
	            					   team.put("team_img",  values.get("t1_logo"));
	            				   } else {
	            					   team.put("team_img",  values.get("t1"));
	            				   }
	            			   } else {
	            				   team.put("team",  values.get("t2"));
	            				   if (values.get("t2_logo") != null) {
	            					   team.put("team_img",  values.get("t2_logo"));
	            				   } else {
	            					   team.put("team_img",  values.get("t2"));
	            				   }
	            			   }
	            			   	
	            			   Intent intent = new Intent (MatchDetail.this, PlayerDetailFragmentActivity.class);
	            			   intent.putExtra("player", (Serializable) player);
	            			   intent.putExtra("country", (Serializable) team);
	            			   startActivity(intent); 
	            		   }
	            	   }       	      
	               	}
	        	}); 
            
            lineUpView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Inflates the back menu and hands the refresh item to the application, so it can show
     * progress there while data is updating.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_back, menu);
        // keep the updating progress indicator on the refresh item
        FootballApplication app = (FootballApplication)getApplication();
    	MenuItem refreshMenuItem = menu.findItem(R.id.refresh);
    	if (refreshMenuItem != null){
    		refreshMenuItem.setVisible(true);
    		app.registerProgressBar(refreshMenuItem);
    	}
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        // The home arrow acts like Back. Every item is reported as handled, including ones this
        // method does not recognise.
        if(i == android.R.id.home) {
            super.onBackPressed();
        }
        else if(i == R.id.refresh) {
            refresh();
        }

        return true;
    }

}
