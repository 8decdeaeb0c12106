/*
 * Shows the detail screen of one football match: a header with date, teams, score and status, and
 * collapsible sections for events, lineups, officials, statistics, venue and editorial. onCreate
 * merges the schedule entry for matchId with its live result entry into the shared map
 * wedstrijdInfo, with live values winning, and registers with both data sources. onCreateView
 * binds the view fields and calls setContent. setContent clears the dynamic layouts and passes
 * each key to setContentForKey, where the key and the value's type (String or Map) pick a builder.
 * Live updates arrive in updatedData, which refills wedstrijdInfo in place and calls setContent
 * again.
 */
package nl.renmelix.wk2014_base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.EditorialData;
import nl.renmelix.data.LiveResultData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.main.Schema;

import org.apache.commons.lang.StringUtils;

/**
 * Implements CachedDataDelegate so the data sources it registers with in onCreate can call
 * updatedData, and OnRefreshListener so a pull on the SwipeRefreshLayout reaches onRefresh.
 */
public class MatchDetailFragment extends Fragment implements CachedDataDelegate, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Application object, set in both onAttach and onCreate; the fill methods read translations,
	 * images and flags through it.
	 */
	private FootballApplication app;

	/**
	 * Captured from the activity in onAttach and used by each row builder that inflates a layout;
	 * it stays null until the fragment is attached.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Section containers bound in onCreateView. Most sections pair a header, whose visibility the
	 * fill methods set, with a container that the header's click listener shows or hides.
	 */
	private LinearLayout goalsLayout, yellowCardsLayout, yrCardsLayout, redCardsLayout, suspensionsLayout, subsLayout, injuriesLayout;
	private LinearLayout lineupHeader, statsHeader, editorialLayout, refereesHeader, coachesHeader;
	private LinearLayout subsHeader, suspensionsHeader, injuriesHeader, attendeesLayout;
	private LinearLayout lineupTeam1, lineupTeam2;
	/**
	 * Schedule source read by getHeaderDetail to count the cups, stages, regions, rounds and
	 * sessions around this match.
	 */
	private SchemaData schemaData = null;

	/**
	 * Parses the string built from "datum", a space and "tijd". The time must be followed straight
	 * away by a numeric zone offset such as +0200, so the result is an absolute instant.
	 */
	private DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");
	/**
	 * Used only when the match has no "tijd" entry, so the header shows a date without a time.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Full date style of the device's default locale.
	 */
	private DateFormat selectedDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
	/**
	 * 24-hour hours and minutes, appended after the full date in the header.
	 */
	private DateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private LinearLayout refereesLayout;
	private LinearLayout refereeNamesLayout;
	private LinearLayout coachesLayout;

	/**
	 * Header and section labels. t1 and t2 hold the team names, to which the "status" branch may
	 * append a star.
	 */
	private TextView t1, t2, t1Stand, t2Stand, standDelimiter, wsLabel, wsTime, attendeesLabel, attendeesDetail, sdHeader, lineupLabel, subsLabel, suspensionsLabel, injuriesLabel, coachesLabel,
			statsLabel, editorialLabel, refereesHeaderLabel, penaltiesStandLabel, penaltiesStand, aggregateStandLabel, aggregateStand;
	private ImageView t1Logo, t2Logo, sdImage;

	private LinearLayout t1LineupLayout, t2LineupLayout;

	private LinearLayout t1SubsLayout, t2SubsLayout;
	private LinearLayout t1SuspensionsLayout, t2SuspensionsLayout;
	private LinearLayout t1InjuriesLayout, t2InjuriesLayout;
	private LinearLayout t1CoachLayout, t2CoachLayout;

	private LinearLayout t1LineupTeamLayout, t2LineupTeamLayout;

	private LinearLayout aggregateLayout, penaltiesStandLayout;

	private LinearLayout penaltiesLayout, penaltiesScoreLayout;
	private LinearLayout t1PenaltiesScoreLayout, t2PenaltiesScoreLayout;

	private LinearLayout t1GoalsLayout, t2GoalsLayout, t1YellowCardsLayout, t1RedCardsLayout, t2YellowCardsLayout, t2RedCardsLayout;
	private LinearLayout t1YRCardsLayout, t2YRCardsLayout;

	private LinearLayout lineupTeamLayout, lineupLayout, statsLayout, sdLayout;
	/**
	 * Created only by initUpdateTimer. onPause and onResume check it for null, so without that
	 * call there is no automatic refresh.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Key of this match in both the schedule data and the live result data; comes from the
	 * constructor or from the saved state.
	 */
	private String matchId;
	/**
	 * Kept across recreation through onSaveInstanceState and onCreate.
	 */
	private List<String> gameKeysList;

	/**
	 * Merged schedule and live fields of this match. The same map object is kept for the
	 * fragment's life. Click listeners receive it by reference, so updateMatchDetails refills it
	 * instead of replacing it.
	 */
	private Map wedstrijdInfo;

	SwipeRefreshLayout swipeLayout;

	/**
	 * Needed by the framework when it recreates the fragment; matchId and gameKeysList are then
	 * restored from the saved state in onCreate.
	 */
	public MatchDetailFragment() {
	}

	/**
	 * The values are kept only in fields, not in an arguments bundle, so after recreation they
	 * exist only because onSaveInstanceState wrote them.
	 */
	public MatchDetailFragment(String gameKey, List gameKeysList) {
		this.matchId = gameKey;
		this.gameKeysList = gameKeysList;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The cast throws ClassCastException if the list is not Serializable; an ArrayList passes.
		savedInstanceState.putSerializable("gameKeysList", (Serializable) gameKeysList);
		savedInstanceState.putString("matchId", matchId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null bundle means a first creation, where the constructor has already set both fields.
		if (savedInstanceState != null) {
			this.gameKeysList = (List) savedInstanceState.getSerializable("gameKeysList");
			this.matchId = savedInstanceState.getString("matchId");
		}

		app = FootballApplication.getApplication();

		// Registration is undone in onDestroy; while it lasts, both sources call the delegate
		// methods below.
		app.getSchemaData().addDelegate(this);
		app.getLiveResultData().addDelegate(this);

		schemaData = app.getSchemaData();

		wedstrijdInfo = new HashMap();

		// Get the match details...
		Map winfo = new HashMap(app.getSchemaData().game(matchId));

		// Schedule fields go in first and live fields second, so for a key present in both, such
		// as a score or the status, the live value is kept.
		if (winfo != null) {
			wedstrijdInfo.putAll(winfo);

			Map liveInfo = app.getLiveResultData().result(matchId);

			if (liveInfo != null) {
				wedstrijdInfo.putAll(liveInfo);
			}
		}
	}

	/**
	 * Returns null when isFragmentUIActive is false. Otherwise it inflates the layout, binds the
	 * view fields, wires the section headers and fills the content. With an empty wedstrijdInfo
	 * only the refresh control and the action bar are set up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = null;

		if (isFragmentUIActive()) {

			view = inflater.inflate(R.layout.matchdetail, null);

			ScrollView scrollView = (ScrollView) view.findViewById(R.id.matchdetail_scrollview);
			swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(this);
			// Four colour resources cycle on the pull-to-refresh spinner.
			swipeLayout.setColorScheme(R.color.refresh_one, R.color.refresh_two, R.color.refresh_three, R.color.refresh_four);

			ActionBar actionbar = getActivity().getActionBar();
			// Standard navigation with the home-as-up arrow, so the action bar shows no tabs or
			// drop-down list while this match is open.
			actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionbar.setDisplayHomeAsUpEnabled(true);

			View schemaHeaderDetailsView = view.findViewById(R.id.schemaheaderdetails);
			TextView gameDateAndTime = (TextView) view.findViewById(R.id.gamedateandtime);

			if (wedstrijdInfo != null && wedstrijdInfo.size() > 0) {

				// The cup key picks the header gradient and the date text colour, so each
				// competition keeps its own colours.
				String cup = (String) wedstrijdInfo.get("cup");
				schemaHeaderDetailsView.setBackground(app.getContextColor().getGradientDrawable(cup));
				gameDateAndTime.setTextColor(app.getContextColor().getTextColor(cup));

				String utcGameDatum = (String) wedstrijdInfo.get("datum");

				String gameDatum = "";

				// With a "tijd" entry the date and time are parsed together as one instant;
				// without it only the date is parsed and shown.
				if (wedstrijdInfo.containsKey("tijd")) {

					String dt = utcGameDatum + " " + wedstrijdInfo.get("tijd");

					Date datumTijd = null;

					try {
						// A parse failure is only logged. datumTijd stays null and the label is
						// set to the empty string.
						datumTijd = timeFormatExtended.parse(dt);
					} catch (ParseException e) {
						Log.e("MatchDetail.parse datumTijd: " + dt, e.toString());
					}

					// The parsed value is an absolute instant. Both formatters use the device's
					// default time zone, so the text shows the local date and time. A parse failure
					// leaves the label empty.
					if (datumTijd != null) {
						gameDatum = selectedDateFormat.format(datumTijd) + " " + timeFormat.format(datumTijd);
					}

				} else {
					try {
						// Any exception here, including one caused by a missing date, is caught
						// and logged, and the label is left empty.
						Date datum = dateFormat.parse(utcGameDatum);
						gameDatum = selectedDateFormat.format(datum);
					} catch (Exception e) {
						Log.e("MatchDetail.parse datum", e.toString());
					}
				}

				gameDateAndTime.setText(gameDatum);

				TextView groupDetails = (TextView) view.findViewById(R.id.groupdetails);

				groupDetails.setTextColor(app.getContextColor().getTextColor());

				// Breadcrumb of competition levels, built by getHeaderDetail.
				groupDetails.setText(getHeaderDetail(wedstrijdInfo));

				t1 = (TextView) view.findViewById(R.id.label1);
				t2 = (TextView) view.findViewById(R.id.label2);

				t1Logo = (ImageView) view.findViewById(R.id.icon1);
				t2Logo = (ImageView) view.findViewById(R.id.icon2);

				t1Stand = (TextView) view.findViewById(R.id.stand1);
				t2Stand = (TextView) view.findViewById(R.id.stand2);
				standDelimiter = (TextView) view.findViewById(R.id.standDelimiter);

				wsLabel = (TextView) view.findViewById(R.id.wsLabel);
				wsTime = (TextView) view.findViewById(R.id.wsTime);

				// Each event section has one container and one child per team, here d1 and d2,
				// which match the "d1" and "d2" data keys that fill them.
				goalsLayout = (LinearLayout) view.findViewById(R.id.goals_layout);
				t1GoalsLayout = (LinearLayout) view.findViewById(R.id.d1);
				t2GoalsLayout = (LinearLayout) view.findViewById(R.id.d2);

				aggregateLayout = (LinearLayout) view.findViewById(R.id.aggregate_layout);
				aggregateStandLabel = (TextView) view.findViewById(R.id.aggregateLabel);
				aggregateStand = (TextView) view.findViewById(R.id.aggregate);

				penaltiesLayout = (LinearLayout) view.findViewById(R.id.penalties_layout);
				penaltiesStandLayout = (LinearLayout) view.findViewById(R.id.penalties_stand_layout);
				penaltiesStandLabel = (TextView) view.findViewById(R.id.penaltiesStandLabel);
				penaltiesStand = (TextView) view.findViewById(R.id.penaltiesStand);

				penaltiesScoreLayout = (LinearLayout) view.findViewById(R.id.penalties_score_layout);
				t1PenaltiesScoreLayout = (LinearLayout) view.findViewById(R.id.pd1);
				t2PenaltiesScoreLayout = (LinearLayout) view.findViewById(R.id.pd2);

				yellowCardsLayout = (LinearLayout) view.findViewById(R.id.yellow_cards_layout);
				t1YellowCardsLayout = (LinearLayout) view.findViewById(R.id.g1);
				t2YellowCardsLayout = (LinearLayout) view.findViewById(R.id.g2);

				yrCardsLayout = (LinearLayout) view.findViewById(R.id.yr_cards_layout);
				t1YRCardsLayout = (LinearLayout) view.findViewById(R.id.yr1);
				t2YRCardsLayout = (LinearLayout) view.findViewById(R.id.yr2);

				redCardsLayout = (LinearLayout) view.findViewById(R.id.red_cards_layout);
				t1RedCardsLayout = (LinearLayout) view.findViewById(R.id.r1);
				t2RedCardsLayout = (LinearLayout) view.findViewById(R.id.r2);

				editorialLayout = (LinearLayout) view.findViewById(R.id.editorial_layout);
				editorialLabel = (TextView) view.findViewById(R.id.editorial_label);

				lineupHeader = (LinearLayout) view.findViewById(R.id.lineup_header);
				lineupLayout = (LinearLayout) view.findViewById(R.id.lineup_layout);
				lineupLabel = (TextView) view.findViewById(R.id.lineup_label);

				t1LineupLayout = (LinearLayout) view.findViewById(R.id.t1_lineup);
				t2LineupLayout = (LinearLayout) view.findViewById(R.id.t2_lineup);

				lineupTeamLayout = (LinearLayout) view.findViewById(R.id.lineupteam_layout);

				t1LineupTeamLayout = (LinearLayout) view.findViewById(R.id.t1_lineupteam);
				t2LineupTeamLayout = (LinearLayout) view.findViewById(R.id.t2_lineupteam);

				subsHeader = (LinearLayout) view.findViewById(R.id.subs_header);
				subsLayout = (LinearLayout) view.findViewById(R.id.subs_layout);
				subsLabel = (TextView) view.findViewById(R.id.subs_label);

				t1SubsLayout = (LinearLayout) view.findViewById(R.id.t1_subs);
				t2SubsLayout = (LinearLayout) view.findViewById(R.id.t2_subs);

				suspensionsHeader = (LinearLayout) view.findViewById(R.id.suspensions_header);
				suspensionsLayout = (LinearLayout) view.findViewById(R.id.suspensions_layout);
				suspensionsLabel = (TextView) view.findViewById(R.id.suspensions_label);

				t1SuspensionsLayout = (LinearLayout) view.findViewById(R.id.t1_suspensions);
				t2SuspensionsLayout = (LinearLayout) view.findViewById(R.id.t2_suspensions);

				injuriesHeader = (LinearLayout) view.findViewById(R.id.injuries_header);
				injuriesLayout = (LinearLayout) view.findViewById(R.id.injuries_layout);
				injuriesLabel = (TextView) view.findViewById(R.id.injuries_label);

				t1InjuriesLayout = (LinearLayout) view.findViewById(R.id.t1_injuries);
				t2InjuriesLayout = (LinearLayout) view.findViewById(R.id.t2_injuries);

				subsHeader = (LinearLayout) view.findViewById(R.id.subs_header);
				subsLayout = (LinearLayout) view.findViewById(R.id.subs_layout);
				subsLabel = (TextView) view.findViewById(R.id.subs_label);

				t1SubsLayout = (LinearLayout) view.findViewById(R.id.t1_subs);
				t2SubsLayout = (LinearLayout) view.findViewById(R.id.t2_subs);

				coachesHeader = (LinearLayout) view.findViewById(R.id.coaches_header);
				coachesLabel = (TextView) view.findViewById(R.id.coaches_label);

				coachesLayout = (LinearLayout) view.findViewById(R.id.coaches_layout);

				t1CoachLayout = (LinearLayout) view.findViewById(R.id.t1_coach);
				t2CoachLayout = (LinearLayout) view.findViewById(R.id.t2_coach);

				statsHeader = (LinearLayout) view.findViewById(R.id.stats_header);
				statsLabel = (TextView) view.findViewById(R.id.stats_label);

				statsLayout = (LinearLayout) view.findViewById(R.id.stats_layout);

				refereesHeader = (LinearLayout) view.findViewById(R.id.referees_header);
				refereesHeaderLabel = (TextView) view.findViewById(R.id.referees_header_label);

				refereesLayout = (LinearLayout) view.findViewById(R.id.referees_layout);
				refereeNamesLayout = (LinearLayout) view.findViewById(R.id.referees_names);

				sdLayout = (LinearLayout) view.findViewById(R.id.sd_layout);
				sdHeader = (TextView) view.findViewById(R.id.sd_header);
				sdImage = (ImageView) view.findViewById(R.id.sd_img);

				attendeesLayout = (LinearLayout) view.findViewById(R.id.attendees_layout);

				attendeesLabel = (TextView) view.findViewById(R.id.attendees_label);
				attendeesDetail = (TextView) view.findViewById(R.id.attendees_detail);

				((TextView) view.findViewById(R.id.coaches_label)).setText(app.getI18n().translate("%coaches"));
				((TextView) view.findViewById(R.id.referees_header_label)).setText(app.getI18n().translate("%officials"));

				// add click listeners...
				addClickListenerToView(app, "stats", wedstrijdInfo, statsLabel, statsLayout);
				// The referees header uses the six-argument overload. It toggles refereesLayout
				// but clears only refereeNamesLayout before redrawing, so anything else inside
				// refereesLayout stays. The other headers toggle and clear the same container.
				addClickListenerToView(app, "sch", wedstrijdInfo, refereesHeaderLabel, refereesLayout, refereeNamesLayout);
				addClickListenerToView(app, "t1_lineup", wedstrijdInfo, lineupLabel, lineupLayout);
				addClickListenerToView(app, "t1_subs", wedstrijdInfo, subsLabel, subsLayout);
				addClickListenerToView(app, "t1_sus", wedstrijdInfo, suspensionsLabel, suspensionsLayout);
				addClickListenerToView(app, "t1_inj", wedstrijdInfo, injuriesLabel, injuriesLayout);
				addClickListenerToView(app, "t1_coach", wedstrijdInfo, coachesLabel, coachesLayout);

				// A review is opened in preference to a preview, and with neither the click does
				// nothing. The HTML text travels to the editorial screen as the "body" extra.
				editorialLabel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(FootballApplication.getApplication(), EditorialActivity.class);
						EditorialData editorialData = app.getEditorialData();

						if (editorialData.containsReview(matchId)) {

							intent.putExtra("body", editorialData.reviewHtml(matchId));
							startActivity(intent);

						} else if (editorialData.containsPreview(matchId)) {

							intent.putExtra("body", editorialData.previewHtml(matchId));
							startActivity(intent);

						}

					}
				});

				// Fills the sections from the merged map; later updates call the same method
				// through updateMatchDetails.
				setContent(wedstrijdInfo);

			}

		} else {
			// No view is built when the fragment is not added, is detached or is being removed.
			Log.e("MatchDetailFragment", "FragmentUIActive == false");
		}

		return view;
	}

	/**
	 * Counts 60 s with ticks every second that do nothing. onFinish refreshes and starts the same
	 * timer again, so the refresh repeats every minute until onPause cancels it. This only creates
	 * the timer; onResume starts it.
	 */
	public void initUpdateTimer() {
		countDownTimer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				refresh();
				Log.e("MatchDetails.initUpdateTimer", "Auto update triggered for match: " + matchId);
				countDownTimer.start();
			}
		};
	}

	/**
	 * True only while the fragment is added, not detached and not being removed.
	 */
	public boolean isFragmentUIActive() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	/**
	 * Joins, with " - ", the localized names of the levels that have more than one choice, in the
	 * order cup, stage, region, round, session. For example, one cup, three stages, one region and
	 * two rounds give "stage name - round name". If no level has more than one entry, the result
	 * is the empty string.
	 */
	public String getHeaderDetail(Map sectionInfo) {

		String cupKey = (String) sectionInfo.get("cup");
		String stageKey = (String) sectionInfo.get("stage");
		String regionKey = (String) sectionInfo.get("region");
		String roundKey = (String) sectionInfo.get("round");
		String sessionKey = (String) sectionInfo.get("session");

		int countCupKeys = 0;
		int countStageKeys = 0;
		int countRoundKeys = 0;
		int countRegionKeys = 0;
		int countSessionKeys = 0;

		// A null key list counts as zero, so that level is left out.
		if (schemaData.cupKeys() != null) {
			countCupKeys = schemaData.cupKeys().size();
		}

		if (schemaData.stageKeys(cupKey) != null) {
			countStageKeys = schemaData.stageKeys(cupKey).size();
		}

		// Rounds are counted before regions here, but the names are added in the order below,
		// region first.
		if (schemaData.roundKeys(cupKey, stageKey, regionKey) != null) {
			countRoundKeys = schemaData.roundKeys(cupKey, stageKey, regionKey).size();
		}

		if (schemaData.regionKeys(cupKey, stageKey) != null) {
			countRegionKeys = schemaData.regionKeys(cupKey, stageKey).size();
		}

		if (schemaData.sessionKeys(cupKey, stageKey, regionKey, roundKey) != null) {
			countSessionKeys = schemaData.sessionKeys(cupKey, stageKey, regionKey, roundKey).size();
		}

		List<String> arr = new ArrayList();

		if (countCupKeys > 1) {
			String cup = Schema.localizedCupName(schemaData, cupKey);
			arr.add(cup);
		}

		if (countStageKeys > 1) {
			String stage = Schema.localizedStageName(schemaData, cupKey, stageKey);
			arr.add(stage);
		}

		if (countRegionKeys > 1) {
			String region = Schema.localizedRegionName(schemaData, cupKey, stageKey, regionKey);
			arr.add(region);
		}

		if (countRoundKeys > 1) {
			String round = Schema.localizedRoundName(schemaData, cupKey, stageKey, regionKey, roundKey);
			arr.add(round);
		}

		// A session name can be null, in which case it is left out even though several sessions
		// exist.
		if (countSessionKeys > 1) {
			String session = Schema.localizedNoDateSessionName(schemaData, cupKey, stageKey, regionKey, roundKey, sessionKey);
			if (session != null) {
				arr.add(session);
			}
		}

		return StringUtils.join(arr, " - ");

	}

	/**
	 * Chooses the picture for the venue area. When the app reports isWorldCup, a non-empty
	 * "venue_id" with a bundled drawable named "vid_" plus that id shows the venue photo. Every
	 * other case falls back to the "sd_img" key, which shows nothing unless wedstrijdInfo holds
	 * that key as a String.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		if (FootballApplication.getApplication().isWorldCup()) {

			if (wedstrijdInfo.containsKey("venue_id") && wedstrijdInfo.get("venue_id") != null && ((String) wedstrijdInfo.get("venue_id")).length() > 0) {

				String venueImage = "vid_" + wedstrijdInfo.get("venue_id");
				// getResId returning more than 0 means the drawable exists among the bundled
				// resources.
				if (FootballApplication.getApplication().getResId(getActivity(), venueImage, R.drawable.class) > 0) {
					setContentForKey("venue_id", wedstrijdInfo);
				} else {
					setContentForKey("sd_img", wedstrijdInfo);
				}
			} else {
				setContentForKey("sd_img", wedstrijdInfo);
			}
		} else {
			setContentForKey("sd_img", wedstrijdInfo);
		}
	}

	/**
	 * Order matters here. Views are cleared first, and "t1" and "t2" set the team names before
	 * "status" appends a winner's star to them, so each update starts from a fresh name and the
	 * star is not doubled. Keys absent from the map leave their views as they were, apart from the
	 * two logos.
	 */
	private void setContent(Map<String, ?> matchInfo) {

		// reset layouts
		resetViews();

		setContentForKey("t1", matchInfo);
		setContentForKey("t1_logo", matchInfo);
		setContentForKey("t2", matchInfo);
		setContentForKey("t2_logo", matchInfo);
		setContentForKey("status", matchInfo);
		setContentForKey("ws", matchInfo);
		setContentForKey("att", matchInfo);
		setContentForKey("sd", matchInfo);
		setContentForKey("minute", matchInfo);
		setContentForKey("sch", matchInfo);
		setContentForKey("t1_coach", matchInfo);
		setContentForKey("stand", matchInfo);
		setContentForKey("standagg", matchInfo);
		setContentForKey("stats", matchInfo);
		setContentForKey("t1_lineup", matchInfo);
		setContentForKey("t1_subs", matchInfo);
		setContentForKey("t1_sus", matchInfo);
		setContentForKey("t1_inj", matchInfo);
		setContentForKey("d1", matchInfo);
		setContentForKey("d2", matchInfo);
		setContentForKey("g1", matchInfo);
		setContentForKey("g2", matchInfo);
		setContentForKey("gr1", matchInfo);
		setContentForKey("gr2", matchInfo);
		setContentForKey("r1", matchInfo);
		setContentForKey("r2", matchInfo);
		setContentForKey("pstand", matchInfo);
		setContentForKey("pd1", matchInfo);
		setContentForKey("pd2", matchInfo);

		// The editorial row is hidden and emptied on each update before deciding again, so a label
		// from an earlier update does not remain.
		EditorialData editorialData = app.getEditorialData();

		editorialLayout.setVisibility(View.GONE);
		editorialLabel.setText(null);

		String status = (String) wedstrijdInfo.get("status");

		// A review is shown whenever one exists; a preview only while the status is not
		// "eindstand".
		if (app.hasEditorialData()) {
			if (editorialData.containsReview(matchId)) {

				editorialLayout.setVisibility(View.VISIBLE);
				editorialLabel.setText(app.getI18n().translate("%review"));

			} else if (!("eindstand".equals(status))) {
				if (editorialData.containsPreview(matchId)) {

					editorialLayout.setVisibility(View.VISIBLE);
					editorialLabel.setText(app.getI18n().translate("%preview"));

				}
			}
		}
	}

	/**
	 * Dispatches one key. String values drive labels, images, referees and coaches; Map values
	 * drive the event, lineup and statistics sections. A key whose value is null or of another
	 * type does nothing, and an absent key does nothing except for the two logos. Team-pair
	 * sections are entered through the t1 key only, such as "t1_lineup" or "t1_coach", and fill
	 * both teams.
	 */
	private void setContentForKey(String key, Map values) {

		if (values.containsKey(key)) {

			if (values.get(key) instanceof String) {

				String svalue = (String) values.get(key);

				if ("t1_logo".equals(key)) {
					// The team value is turned into a logo name and then an image URI, which
					// Universal Image Loader displays asynchronously.
					String imageURI = app.getImageURI(getActivity(), SchemaData.teamLogo(svalue));
					ImageLoader.getInstance().displayImage(imageURI, t1Logo);

				} else if ("t2_logo".equals(key)) {
					String imageURI = app.getImageURI(getActivity(), SchemaData.teamLogo(svalue));
					ImageLoader.getInstance().displayImage(imageURI, t2Logo);

				} else if ("t1".equals(key)) {

					// Club apps and the "eurolive" default country take team names from the names
					// translation table; all others use the general translations.
					if (app.isClub() || "eurolive".equals(app.getString(R.string.default_country))) {
						t1.setText(SchemaData.teamName(app.getNamesI18n(), svalue));
					} else {
						t1.setText(SchemaData.teamName(app.getI18n(), svalue));
					}

				} else if ("t2".equals(key)) {

					if (app.isClub() || "eurolive".equals(app.getString(R.string.default_country))) {
						t2.setText(SchemaData.teamName(app.getNamesI18n(), svalue));
					} else {
						t2.setText(SchemaData.teamName(app.getI18n(), svalue));
					}

				} else if ("status".equals(key)) {

					if (svalue != null) {

						// "win" names the winning side as "t1" or "t2". A star is appended to that
						// team's label, which the "t1" or "t2" key set fresh just before in
						// setContent.
						if (values.containsKey("win")) {
							String winObject = (String) values.get("win");

							if ("t1".equals(winObject)) {
								t1.setText(t1.getText() + "*");
							}
							if ("t2".equals(winObject)) {
								t2.setText(t2.getText() + "*");
							}
						}
					}

				} else if ("ws".equals(key)) {

					// Status label. The status text "ws" and the final status text "fws" are both
					// translated and have their brackets turned into spaces, so "(x)" becomes " x
					// ". With a date and time, a match that is not finished, live or at lineup
					// shows its local kick-off time. The others show the final text when it is
					// non-empty, else the status text. Without a date or time the label is hidden.
					String ws = (String) values.get("ws");
					String fws = (String) values.get("fws");
					String status = (String) values.get("status");
					String time = (String) values.get("tijd");
					String datum = (String) values.get("datum");

					if (status != null) {

						String wedstrijdstatus = app.getI18n().translate(ws);
						String finalwedstrijdstatus = app.getI18n().translate(fws);

						if (finalwedstrijdstatus != null && (finalwedstrijdstatus.contains("(") || finalwedstrijdstatus.contains(")"))) {
							finalwedstrijdstatus = finalwedstrijdstatus.replace("(", " ").replace(")", " ");
						}

						if (wedstrijdstatus.contains("(") || wedstrijdstatus.contains(")")) {

							wedstrijdstatus = wedstrijdstatus.replace("(", " ");
							wedstrijdstatus = wedstrijdstatus.replace(")", " ");
						}

						// At lineup status the fixed "%lineup" translation replaces the status
						// text.
						if ("lineup".equals(status)) {
							wedstrijdstatus = app.getI18n().translate("%lineup");
						}

						wsLabel.setText(wedstrijdstatus);

						if (datum != null && time != null) {

							String localTime = app.getI18n().translateTimeExtended(datum + " " + time);

							if (!"eindstand".equals(status) && !("live".equals(status)) && !("lineup".equals(status))) {
								wsLabel.setText(localTime);
							} else {
								if (finalwedstrijdstatus != null && finalwedstrijdstatus.length() > 0) {
									wsLabel.setText(finalwedstrijdstatus);
								} else {
									wsLabel.setText(wedstrijdstatus);
								}
							}

							wsLabel.setVisibility(View.VISIBLE);

						} else {
							wsLabel.setVisibility(View.GONE);
						}
					}

				} else if ("minute".equals(key)) {

					if (svalue == null) {
						wsTime.setVisibility(View.INVISIBLE);
					} else {
						String minText;

						// The minute value goes through the translations first, so a token value
						// is shown as its translation, and the text is shown in the live result
						// colour.
						if (values.containsKey("minute")) {
							minText = app.getI18n().translate(values.get("minute").toString());
						} else {
							minText = "";
						}

						if (minText != "") {

							wsTime.setText(minText);

							wsTime.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
							wsTime.setVisibility(View.VISIBLE);

						} else {
							wsTime.setVisibility(View.INVISIBLE);
						}
					}

				} else if ("sch".equalsIgnoreCase(key)) {

					// Officials are drawn only when the referee name is non-empty; getRefsData
					// then adds the assistants too.
					if (values.get("sch") != null && ((String) values.get("sch")).length() > 0) {
						getRefsData(values, app, refereesLayout, refereeNamesLayout, refereesHeader);
					}

				} else if ("t1_coach".equalsIgnoreCase(key)) {

					getCoachData(values, app, layoutInflater, coachesHeader, coachesLayout, coachesLabel, t1CoachLayout, t2CoachLayout);

				} else if ("att".equalsIgnoreCase(key)) {

					// Attendance is shown with a translated label. Without a value the row becomes
					// INVISIBLE, which keeps its space.
					if (svalue != null && svalue.length() > 0) {

						attendeesLayout.setVisibility(View.VISIBLE);

						String label = app.getI18n().translate("%toeschouwers");
						attendeesLabel.setText(label);
						attendeesDetail.setText(svalue);

					} else {
						attendeesLayout.setVisibility(View.INVISIBLE);

						// This is needed otherwise old data will remain
						attendeesLabel.setText(null);
						attendeesDetail.setText(null);
					}

				} else if ("sd".equals(key)) {

					// This branch only shows the area; nothing in setContent hides it again when
					// the value disappears.
					if (svalue != null && svalue.length() > 0) {

						sdLayout.setVisibility(View.VISIBLE);
						sdHeader.setText(svalue);
					}
				}

				else if ("sd_img".equals(key)) {

					sdLayout.setVisibility(View.VISIBLE);
					sdImage.setPadding(15,15,15,15);
					sdImage.setVisibility(View.VISIBLE);

					if (!(svalue.endsWith(".jpg")) || svalue.startsWith("http://") || svalue.startsWith("https://")) {
						String imageURI = svalue.replaceAll(" ", "%20");
						ImageLoader.getInstance().displayImage(imageURI, sdImage);

					} else {
						app.setImageDrawable(getActivity(), svalue, sdImage);
					}

				} else if ("venue_id".equals(key)) {

					sdLayout.setVisibility(View.VISIBLE);
					sdImage.setPadding(15,15,15,15);
					sdImage.setVisibility(View.VISIBLE);

					// The venue photo name is "vid_" plus the id, given a ".jpg" extension by
					// getImageURI and then loaded through the image loader.
					String venueImage = "vid_" + svalue;
					String venueImageURI = app.getImageURI(getActivity(), venueImage, ".jpg");
					ImageLoader.getInstance().displayImage(venueImageURI, sdImage);

				}
			} else if (values.get(key) instanceof Map) {

				// mapValue is the section's own map. The lineup, subs, suspension and injury
				// builders take the whole map instead, since they read both teams' keys.
				Map mapValue = (Map) values.get(key);

				if ("t1_lineup".equalsIgnoreCase(key)) {

					getLineupData(values, app, layoutInflater, lineupHeader, lineupLayout, lineupTeamLayout, lineupLabel, t1LineupLayout, t2LineupLayout);

				} else if ("t1_subs".equalsIgnoreCase(key)) {

					getSubsData(values, app, layoutInflater, subsHeader, subsLayout, lineupTeamLayout, subsLabel, t1SubsLayout, t2SubsLayout);

				} else if ("t1_sus".equalsIgnoreCase(key)) {

					// Suspensions are drawn only when at least one team's map is non-empty. Both
					// "t1_sus" and "t2_sus" must be maps when present, or the cast throws.
					if ((values.get("t1_sus") != null && ((Map) values.get("t1_sus")).size() > 0) || (values.get("t2_sus") != null && ((Map) values.get("t2_sus")).size() > 0)) {

						getSuspensionsData(values, app, layoutInflater, suspensionsHeader, suspensionsLayout, lineupTeamLayout, suspensionsLabel, t1SuspensionsLayout, t2SuspensionsLayout);
					}

				} else if ("t1_inj".equalsIgnoreCase(key)) {

					if ((values.get("t1_inj") != null && ((Map) values.get("t1_inj")).size() > 0) || (values.get("t2_inj") != null && ((Map) values.get("t2_inj")).size() > 0)) {

						getInjuriesData(values, app, layoutInflater, injuriesHeader, injuriesLayout, lineupTeamLayout, injuriesLabel, t1InjuriesLayout, t2InjuriesLayout);
					}

				} else if ("stats".equalsIgnoreCase(key)) {

					// Rows come from the stats map only, but getStatsData still reads the match
					// status from wedstrijdInfo.
					getStatsData(mapValue, app, layoutInflater, statsLayout, statsHeader, statsLabel);

				} else if ("stand".equalsIgnoreCase(key)) {

					fillStandData(mapValue, app, matchId, t1Stand, t2Stand);

				} else if ("standagg".equalsIgnoreCase(key)) {

					fillStandAggData(mapValue, app, aggregateStandLabel, aggregateStand, aggregateLayout);

				} else if ("d1".equalsIgnoreCase(key) || "d2".equalsIgnoreCase(key)) {

					// Both team keys share one builder; the key passed on tells it which team
					// column to fill.
					fillGoalsData(mapValue, app, goalsLayout, t1GoalsLayout, t2GoalsLayout, key);

				} else if ("g1".equalsIgnoreCase(key) || "g2".equalsIgnoreCase(key)) {

					fillYellowCardsData(mapValue, app, yellowCardsLayout, t1YellowCardsLayout, t2YellowCardsLayout, key);

				} else if ("gr1".equalsIgnoreCase(key) || "gr2".equalsIgnoreCase(key)) {

					fillYellowAndRedCardsData(mapValue, app, yrCardsLayout, t1YRCardsLayout, t2YRCardsLayout, key);

				} else if ("r1".equalsIgnoreCase(key) || "r2".equalsIgnoreCase(key)) {

					fillRedCardsData(mapValue, app, redCardsLayout, t1RedCardsLayout, t2RedCardsLayout, key);

				} else if ("pstand".equalsIgnoreCase(key)) {

					fillPenaltiesStandData(mapValue, app, penaltiesStandLabel, penaltiesStand, penaltiesLayout, penaltiesStandLayout);

				} else if ("pd1".equalsIgnoreCase(key) || "pd2".equalsIgnoreCase(key)) {

					fillPenaltiesData(mapValue, app, penaltiesLayout, penaltiesScoreLayout, t1PenaltiesScoreLayout, t2PenaltiesScoreLayout, key);
				}
			}

		} else {
			// Without a logo key, the team value itself ("t1" or "t2") is used as the logo name,
			// so a team still gets a logo.
			if ("t1_logo".equals(key)) {

				String imageURI = app.getImageURI(getActivity(), SchemaData.teamLogo((String) values.get("t1")));
				ImageLoader.getInstance().displayImage(imageURI, t1Logo);
			}
			if ("t2_logo".equals(key)) {

				String imageURI = app.getImageURI(getActivity(), SchemaData.teamLogo((String) values.get("t2")));
				ImageLoader.getInstance().displayImage(imageURI, t2Logo);
			}
		}
	}

	// void out the views on every update
	private void resetViews() {
		// Only children are removed; the visibility of headers and containers set by earlier
		// updates stays. removeAllViewsInLayout does not request a new layout itself; the views
		// added afterwards trigger it.
		t1GoalsLayout.removeAllViewsInLayout();
		t2GoalsLayout.removeAllViewsInLayout();

		t1YellowCardsLayout.removeAllViewsInLayout();
		t2YellowCardsLayout.removeAllViewsInLayout();

		t1YRCardsLayout.removeAllViewsInLayout();
		t2YRCardsLayout.removeAllViewsInLayout();

		t1RedCardsLayout.removeAllViewsInLayout();
		t2RedCardsLayout.removeAllViewsInLayout();

		// The lineup and subs containers get their per-team layouts added again on every fill.
		// Clearing them here detaches those team layouts, since addView throws
		// IllegalStateException for a view that still has a parent.
		lineupLayout.removeAllViewsInLayout();
		subsLayout.removeAllViewsInLayout();

		suspensionsLayout.removeAllViewsInLayout();
		injuriesLayout.removeAllViewsInLayout();

		// Statistic rows and the closing divider are appended on every fill, so they must be
		// removed first or they would be shown twice.
		statsLayout.removeAllViewsInLayout();

		// Officials are inserted by position, so old rows must go or the positions would shift.
		refereeNamesLayout.removeAllViewsInLayout();

		coachesLayout.removeAllViewsInLayout();

		// The team sub layouts are cleared as well, since it is not tracked
		// which of them has been added to which main layout.
		t1SubsLayout.removeAllViewsInLayout();
		t2SubsLayout.removeAllViewsInLayout();

		t1SuspensionsLayout.removeAllViewsInLayout();
		t2SuspensionsLayout.removeAllViewsInLayout();

		t1InjuriesLayout.removeAllViewsInLayout();
		t2InjuriesLayout.removeAllViewsInLayout();

		t1CoachLayout.removeAllViewsInLayout();
		t2CoachLayout.removeAllViewsInLayout();
	}

	/**
	 * Builds both lineup columns. For t1 and then t2 it clears the team layout, adds a row per
	 * player when the team map is non-empty and the section is expanded, then appends the team
	 * layout to lineupLayout whether or not it has rows. A collapsed section gets empty columns
	 * and is filled when its header opens it. The header becomes visible if either team has
	 * players.
	 */
	private View getLineupData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout lineupHeader, LinearLayout lineupLayout, LinearLayout teamLineupLayout, TextView lineupLabel,
			LinearLayout t1LineupLayout, LinearLayout t2LineupLayout) {

		lineupLabel.setText(app.getI18n().translate("%lineup"));

		String key = "";

		for (int i = 0; i <= 1; i++) {

			if (i == 0) {
				key = "t1_lineup";
				t1LineupLayout.removeAllViewsInLayout();
			}

			else if (i == 1) {
				key = "t2_lineup";
				t2LineupLayout.removeAllViewsInLayout();
			}

			Map lineupMap = (Map) dict.get(key);

			if (lineupMap != null && lineupMap.size() > 0) {
				if (dict.containsKey(key)) {

					lineupHeader.setVisibility(View.VISIBLE);

					if (lineupLayout.getVisibility() == View.VISIBLE) {

						// Sort the players based on their jersey number or if
						// it's the goalkeeper
						List playerKeys = new ArrayList(lineupMap.keySet());
						// NumberComparator puts goalkeepers first and then orders by shirt number.
						Collections.sort(playerKeys, new NumberComparator(lineupMap));

						for (Object playerKey : playerKeys) {

							Object player = lineupMap.get(playerKey);

							if (player instanceof Map) {

								String playerId = (String) playerKey;
								Map playerInfo = (Map) player;

								String name = (String) playerInfo.get("name");
								String nr = (String) playerInfo.get("nr");
								String nr_color = "";
								String outfit = "";
								String min = (String) playerInfo.get("min");
								boolean keeper = false;
								boolean shifted = false;

								// "gk" must be a Long when present; 1 marks a goalkeeper.
								if (playerInfo.containsKey("gk")) {

									if (((Long) playerInfo.get("gk")).longValue() == 1) {
										keeper = true;
									} else
										keeper = false;
								}

								if ("t1_lineup".equals(key)) {

									// Club apps with a team id use the drawable "outfit_" plus
									// that id; otherwise the outfit is looked up from the team's
									// "t1_c" value. nr_color is "color_" plus everything after the
									// first underscore of the outfit name, so "outfit_generic"
									// becomes "color_generic"; getOutlinedNrTextView reads the
									// shirt-number colour from that drawable.
									if (dict.get("t1_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t1_id")), keeper, true);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									} else {

										outfit = outfit("t1_c", keeper);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									}

								} else if ("t2_lineup".equals(key)) {

									if (dict.get("t2_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t2_id")), keeper, true);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									} else {

										outfit = outfit("t2_c", keeper);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									}

								}
								// A "min" value marks a substituted player: name "Name" with min
								// "67" becomes "Name (67)" and the row shows the substitution
								// icon.
								if (min != null) {
									name = name + " (" + min + ")";
									shifted = true;
								}

								// In the lineup a substituted starter gets regular text and the
								// others bold. The row builder also reads this typeface: bold
								// together with shifted swaps the icon to the inhome image.
								if ("t1_lineup".equals(key)) {

									if (shifted) {
										t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, shifted));

									} else {
										t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, shifted));
									}

								}

								else if ("t2_lineup".equals(key)) {
									if (shifted) {
										t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, shifted));

									} else {
										t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, shifted));
									}
								}

							}
						}
					}
				}

			}

			// Each team layout is appended even when empty, so both columns keep their places.
			if ("t1_lineup".equals(key)) {

				lineupLayout.addView(t1LineupLayout);
			}

			else if ("t2_lineup".equals(key)) {

				lineupLayout.addView(t2LineupLayout);
			}
		}
		return lineupLayout;
	}

	/**
	 * Same steps as getLineupData for the substitutes keys, except that a shifted player gets bold
	 * text here, which makes the row builder show the inhome icon aligned to the bottom; the other
	 * substitutes get regular text.
	 */
	private View getSubsData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout lineupHeader, LinearLayout lineupLayout, LinearLayout teamLineupLayout, TextView lineupLabel,
			LinearLayout t1LineupLayout, LinearLayout t2LineupLayout) {

		lineupLabel.setText(app.getI18n().translate("%substitutes"));

		String key = "";

		for (int i = 0; i <= 1; i++) {

			if (i == 0) {
				key = "t1_subs";
				t1LineupLayout.removeAllViewsInLayout();
			}

			else if (i == 1) {
				key = "t2_subs";
				t2LineupLayout.removeAllViewsInLayout();
			}

			Map lineupMap = (Map) dict.get(key);

			if (lineupMap != null && lineupMap.size() > 0) {
				if (dict.containsKey(key)) {

					lineupHeader.setVisibility(View.VISIBLE);

					if (lineupLayout.getVisibility() == View.VISIBLE) {

						// Sort the players based on their jersey number or if
						// it's the goalkeeper
						List playerKeys = new ArrayList(lineupMap.keySet());
						Collections.sort(playerKeys, new NumberComparator(lineupMap));

						for (Object playerKey : playerKeys) {

							Object player = lineupMap.get(playerKey);

							if (player instanceof Map) {

								String playerId = (String) playerKey;
								Map playerInfo = (Map) player;

								String name = (String) playerInfo.get("name");
								String nr = (String) playerInfo.get("nr");
								String nr_color = "";
								String outfit = "";
								String min = (String) playerInfo.get("min");
								boolean keeper = false;
								boolean shifted = false;

								if (playerInfo.containsKey("gk")) {

									if (((Long) playerInfo.get("gk")).longValue() == 1) {
										keeper = true;
									} else
										keeper = false;
								}

								if ("t1_subs".equals(key)) {

									if (dict.get("t1_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t1_id")), keeper, true);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									} else {

										outfit = outfit("t1_c", keeper);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									}

								} else if ("t2_subs".equals(key)) {

									if (dict.get("t2_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t2_id")), keeper, true);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									} else {

										outfit = outfit("t2_c", keeper);

										nr_color = "color_" + outfit.substring(outfit.indexOf("_") + 1);

									}

								}
								if (min != null) {
									name = name + " (" + min + ")";
									shifted = true;
								}

								if ("t1_subs".equals(key)) {

									if (shifted) {
										t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, shifted));

									} else {
										t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, shifted));
									}

								}

								else if ("t2_subs".equals(key)) {
									if (shifted) {
										t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT_BOLD, shifted));

									} else {
										t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, nr, nr_color, keeper, name, Typeface.DEFAULT, shifted));
									}
								}

							}
						}
					}
				}
			}
			if ("t1_subs".equals(key)) {

				lineupLayout.addView(t1LineupLayout);
			}

			else if ("t2_subs".equals(key)) {

				lineupLayout.addView(t2LineupLayout);
			}
		}
		return lineupLayout;
	}

	/**
	 * Same shape as getLineupData for "t1_sus" and "t2_sus", but players keep the map's iteration
	 * order, rows carry no shirt number and the label reads suspensions.
	 */
	private View getSuspensionsData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout lineupHeader, LinearLayout lineupLayout, LinearLayout teamLineupLayout,
			TextView lineupLabel, LinearLayout t1LineupLayout, LinearLayout t2LineupLayout) {

		lineupLabel.setText(app.getI18n().translate("%suspensions"));

		String key = "";

		for (int i = 0; i <= 1; i++) {

			if (i == 0) {
				key = "t1_sus";
				t1LineupLayout.removeAllViewsInLayout();
			}

			else if (i == 1) {
				key = "t2_sus";
				t2LineupLayout.removeAllViewsInLayout();
			}

			Map lineupMap = (Map) dict.get(key);

			if (lineupMap != null && lineupMap.size() > 0) {
				if (dict.containsKey(key)) {

					lineupHeader.setVisibility(View.VISIBLE);

					if (lineupLayout.getVisibility() == View.VISIBLE) {

						List playerKeys = new ArrayList(lineupMap.keySet());

						for (Object playerKey : playerKeys) {

							Object player = lineupMap.get(playerKey);

							if (player instanceof Map) {

								String playerId = (String) playerKey;
								Map playerInfo = (Map) player;
								String name = (String) playerInfo.get("name");
								String outfit = "";
								boolean keeper = false;
								boolean shifted = false;

								if (playerInfo.containsKey("gk")) {

									if (((Long) playerInfo.get("gk")).longValue() == 1) {
										keeper = true;
									} else
										keeper = false;
								}

								if ("t1_sus".equals(key)) {

									if (dict.get("t1_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t1_id")), keeper, true);
									} else {
										outfit = outfit("t1_c", keeper);
									}

								} else if ("t2_sus".equals(key)) {

									if (dict.get("t2_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t2_id")), keeper, true);
									} else {
										outfit = outfit("t2_c", keeper);
									}

								}

								if ("t1_sus".equals(key)) {
									// A null number and colour make the row builder skip the
									// number overlay.
									t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, null, null, keeper, name, Typeface.DEFAULT, shifted));

								} else if ("t2_sus".equals(key)) {
									t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, null, null, keeper, name, Typeface.DEFAULT_BOLD, shifted));

								}

							}
						}
					}
				}

			}
			if ("t1_sus".equals(key)) {

				lineupLayout.addView(t1LineupLayout);
			}

			else if ("t2_sus".equals(key)) {

				lineupLayout.addView(t2LineupLayout);
			}
		}
		return lineupLayout;
	}

	/**
	 * Same as getSuspensionsData for "t1_inj" and "t2_inj", with regular text for both teams.
	 */
	private View getInjuriesData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout lineupHeader, LinearLayout lineupLayout, LinearLayout teamLineupLayout, TextView lineupLabel,
			LinearLayout t1LineupLayout, LinearLayout t2LineupLayout) {
		lineupLabel.setText(app.getI18n().translate("%injuries"));

		String key = "";

		for (int i = 0; i <= 1; i++) {

			if (i == 0) {
				key = "t1_inj";
				t1LineupLayout.removeAllViewsInLayout();

			}

			else if (i == 1) {
				key = "t2_inj";
				t2LineupLayout.removeAllViewsInLayout();

			}

			Map lineupMap = (Map) dict.get(key);

			if (lineupMap != null && lineupMap.size() > 0) {
				if (dict.containsKey(key)) {

					lineupHeader.setVisibility(View.VISIBLE);

					if (lineupLayout.getVisibility() == View.VISIBLE) {

						List playerKeys = new ArrayList(lineupMap.keySet());

						for (Object playerKey : playerKeys) {

							Object player = lineupMap.get(playerKey);

							if (player instanceof Map) {

								String playerId = (String) playerKey;
								Map playerInfo = (Map) player;
								String name = (String) playerInfo.get("name");
								String outfit = "";
								boolean keeper = false;
								boolean shifted = false;

								if (playerInfo.containsKey("gk")) {

									if (((Long) playerInfo.get("gk")).longValue() == 1) {
										keeper = true;
									} else
										keeper = false;
								}

								if ("t1_inj".equals(key)) {

									if (dict.get("t1_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t1_id")), keeper, true);
									} else {
										outfit = outfit("t1_c", keeper);
									}

								} else if ("t2_inj".equals(key)) {

									if (dict.get("t2_id") != null && app.isClub()) {
										outfit = outfit(outfit.concat((String) dict.get("t2_id")), keeper, true);
									} else {
										outfit = outfit("t2_c", keeper);
									}

								}

								if ("t1_inj".equals(key)) {
									t1LineupLayout.addView(getT1PlayerRow(app, layoutInflater, playerId, outfit, null, null, keeper, name, Typeface.DEFAULT, shifted));

								} else if ("t2_inj".equals(key)) {

									t2LineupLayout.addView(getT2PlayerRow(app, layoutInflater, playerId, outfit, null, null, keeper, name, Typeface.DEFAULT, shifted));

								}

							}
						}
					}
				}

			}
			if ("t1_inj".equals(key)) {

				lineupLayout.addView(t1LineupLayout);
			}

			else if ("t2_inj".equals(key)) {

				lineupLayout.addView(t2LineupLayout);
			}
		}
		return lineupLayout;
	}

	/**
	 * Draws one coach row per team from the "t1_coach" and "t2_coach" strings. Unlike the lineup
	 * builders, a team layout is appended to coachesLayout only when that team has a coach and the
	 * section is expanded. outfit("coach", true) yields "outfit_coach".
	 */
	private View getCoachData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout coachesHeader, LinearLayout coachesLayout, TextView coachesLabel, LinearLayout t1CoachLayout,
			LinearLayout t2CoachLayout) {
		coachesLabel.setText(app.getI18n().translate("%coaches"));

		String key = "";

		for (int i = 0; i <= 1; i++) {

			if (i == 0) {
				key = "t1_coach";
				t1CoachLayout.removeAllViewsInLayout();
			}

			else if (i == 1) {
				key = "t2_coach";
				t2CoachLayout.removeAllViewsInLayout();

			}

			String coach = (String) dict.get(key);

			if (dict.containsKey(key) && coach != null && coach.length() > 0) {

				coachesHeader.setVisibility(View.VISIBLE);

				if (coachesLayout.getVisibility() == View.VISIBLE) {

					if ("t1_coach".equals(key)) {

						t1CoachLayout.addView(getT1PlayerRow(app, layoutInflater, "", outfit("coach", true), null, null, false, coach, Typeface.DEFAULT_BOLD, false));

					} else if ("t2_coach".equals(key)) {
						t2CoachLayout.addView(getT2PlayerRow(app, layoutInflater, "", outfit("coach", true), null, null, false, coach, Typeface.DEFAULT_BOLD, false));

					}

					if ("t1_coach".equals(key)) {

						coachesLayout.addView(t1CoachLayout);
					}

					else if ("t2_coach".equals(key)) {

						coachesLayout.addView(t2CoachLayout);
					}
				}
			}
		}

		return coachesLayout;
	}

	/**
	 * Shows the officials when "sch" is present. The loop visits "sch", "ass1", "ass2" and "ass3"
	 * with their icons, and each non-empty name becomes a row inserted at the loop index, or
	 * appended when the layout has fewer children. With "ass1" missing, for example, "ass2" at
	 * index 2 meets one child and is appended after the referee.
	 */
	private View getRefsData(Map dict, FootballApplication app, LinearLayout refereesLayout, LinearLayout refereeNamesLayout, LinearLayout refereesHeader) {

		if (dict.size() > 0 && dict.containsKey("sch")) {

			refereesHeader.setVisibility(View.VISIBLE);

			if (refereesLayout.getVisibility() == View.VISIBLE) {

				String key = "";

				Drawable refereeImage = null;

				for (int i = 0; i <= 3; i++) {

					if (i == 0) {
						key = "sch";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_referee);
					}

					else if (i == 1) {
						key = "ass1";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_assistant_referee);

					}

					else if (i == 2) {
						key = "ass2";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_assistant_referee);
					}

					else if (i == 3) {
						key = "ass3";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_fourth_referee);
					}

					else if (i == 4) {
						key = "ass4";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_assistant_referee_goal);
					}

					else if (i == 5) {
						key = "ass5";
						refereeImage = app.getResources().getDrawable(R.drawable.ic_assistant_referee_goal);
					}

					String value = null;
					int posInRefLayout = i;
					if (dict.containsKey(key)) {
						value = (String) dict.get(key);
					}

					if (value != null && value.length() > 0) {

						if (posInRefLayout >= refereeNamesLayout.getChildCount()) {

							refereeNamesLayout.addView(getRefereeInfoRow(app, value, refereeImage));

						} else {
							refereeNamesLayout.addView(getRefereeInfoRow(app, value, refereeImage), posInRefLayout);
						}
					}
				}
			}
		}
		return refereesLayout;
	}

	/**
	 * Runs only when the stats map is non-empty and the match status is "live" or "eindstand".
	 * Entries are sorted into STAT_SECTIONS order. While the section is expanded, each entry with
	 * a non-empty map becomes a row with its translated "%" label and the two team values, and one
	 * divider follows the rows.
	 */
	private View getStatsData(Map dict, FootballApplication app, LayoutInflater layoutInflater, LinearLayout statsLayout, LinearLayout statsHeader, TextView statsLabel) {

		if (dict.size() > 0 && "live".equals(wedstrijdInfo.get("status")) || (dict.size() > 0 && "eindstand".equals(wedstrijdInfo.get("status")))) {

			List statsEntrySet = new ArrayList(dict.entrySet());
			Collections.sort(statsEntrySet, new StatisticsComparator());

			statsHeader.setVisibility(View.VISIBLE);
			statsLabel.setText(app.getText(R.string.statistics_menu_label));

			// Only compute if this stats layout is visible
			if (statsLayout.getVisibility() == View.VISIBLE) {

				for (Iterator<Map.Entry<String, Map>> statEntries = statsEntrySet.iterator(); statEntries.hasNext();) {

					Map.Entry statEntry = statEntries.next();
					if (statEntry != null) {

						String statEntryKey = (String) statEntry.getKey();
						String statLabel = app.getI18n().translate("%" + statEntryKey);
						Map statMap = (Map) statEntry.getValue();

						if (statMap != null && statMap.size() > 0) {

							// Each statistic map must hold non-null "t1" and "t2" values, or
							// toString throws.
							String t1 = statMap.get("t1").toString();
							String t2 = statMap.get("t2").toString();

							// Possession values get a percent sign, so 55 shows as "55%".
							if ("possession".equals(statEntryKey)) {
								t1 += "%";
								t2 += "%";
							}

							statsLayout.addView(getStatInfoRow(layoutInflater, statLabel, t1, t2));
						}
					}

				}

				// add ending line at the end...

				View line = new View(FootballApplication.getApplication());
				// A 1-pixel-high, full-width line with a 20-pixel top margin closes the table.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 1f);
				params.setMargins(0, 20, 0, 0);
				line.setLayoutParams(params);

				line.setBackground(FootballApplication.getApplication().getResources().getDrawable(R.drawable.divider));

				statsLayout.addView(line);
			}
		}

		return statsLayout;

	}

	/**
	 * Maps a statistic name to a rank string: possession "1", corners "2", offsides "3", fouls
	 * "4", shots_target "5", shots_wide "6", and any other name "0".
	 */
	public String getStatValue(String statName) {

		return statName.equals("possession") ? "1" : statName.equals("corners") ? "2" : statName.equals("offsides") ? "3" : statName.equals("fouls") ? "4" : statName.equals("shots_target") ? "5" : statName
				.equals("shots_wide") ? "6" : "0";
	}

	/**
	 * Display order of the statistics; StatisticsComparator uses each name's index here.
	 */
	static List STAT_SECTIONS = Arrays.asList("possession", "corners", "offsides", "fouls", "free_kicks", "shots_target", "shots_wide", "shots_blocked", "shots_woodwork");

	/**
	 * Compares map entries by the index of their key in STAT_SECTIONS, and unknown keys get
	 * Integer.MAX_VALUE so they go last. Example: "possession" (0) against "fouls" (3) gives -3.
	 * Indices are never negative, so the subtraction cannot overflow. Two unknown keys compare
	 * equal and keep their order, since Collections.sort is stable.
	 */
	class StatisticsComparator implements Comparator<Object> {
		@Override
		public int compare(Object statOne, Object statTwo) {

			String k1 = (String) ((Map.Entry) statOne).getKey();
			String k2 = (String) ((Map.Entry) statTwo).getKey();
			int ind1 = STAT_SECTIONS.indexOf(k1);
			int ind2 = STAT_SECTIONS.indexOf(k2);
			if (ind1 < 0) {
				ind1 = Integer.MAX_VALUE;
			}
			if (ind2 < 0) {
				ind2 = Integer.MAX_VALUE;
			}
			return ind1 - ind2;
		}
	}

	/**
	 * When both scores are "-", the delimiter is blanked until a score arrives. Scores are in the
	 * live colour only while the status is "live".
	 */
	private void fillStandData(Map dict, FootballApplication app, String wedstrijdKey, TextView t1Stand, TextView t2Stand) {
		String uitslag1 = (String) dict.get("t1");
		String uitslag2 = (String) dict.get("t2");

		// When either score is missing nothing changes, and the previous score stays on screen.
		if (uitslag1 != null && uitslag2 != null) {
			t1Stand.setText((String) dict.get("t1"));
			t2Stand.setText((String) dict.get("t2"));

			if ("-".equals(uitslag1) && "-".equals(uitslag2)) {
				standDelimiter.setText("");
			} else {
				standDelimiter.setText(" - ");
			}

			if ((wedstrijdInfo.containsKey("status") && "live".equals(wedstrijdInfo.get("status")))) {
				t1Stand.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
				t2Stand.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
			} else {
				t1Stand.setTextColor(ContextColor.NON_LIVE_DATA_RESULT_COLOR);
				t2Stand.setTextColor(ContextColor.NON_LIVE_DATA_RESULT_COLOR);
			}

		}
	}

	/**
	 * Shows "label: a - b" for the aggregate score once both sides exist; nothing here hides the
	 * row again.
	 */
	private void fillStandAggData(Map dict, FootballApplication app, TextView aggregateStandLabel, TextView aggregateStand, LinearLayout aggregateLayout) {
		String aggUitslag1 = (String) dict.get("t1");
		String aggUitslag2 = (String) dict.get("t2");

		if (aggUitslag1 != null && aggUitslag2 != null) {
			aggregateStandLabel.setText(app.getI18n().translate("%aggregate") + ":");
			aggregateStand.setText(aggUitslag1 + " - " + aggUitslag2);

			aggregateStandLabel.setVisibility(View.VISIBLE);
			aggregateStand.setVisibility(View.VISIBLE);
			aggregateLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same pattern for the shoot-out score, which also reveals the penalties section.
	 */
	private void fillPenaltiesStandData(Map dict, FootballApplication app, TextView penaltiesStandLabel, TextView penaltiesStand, LinearLayout penaltiesLayout, LinearLayout penaltiesStandLayout) {

		String penaltiesUitslag1 = (String) dict.get("t1");
		String penaltiesUitslag2 = (String) dict.get("t2");

		if (penaltiesUitslag1 != null && penaltiesUitslag2 != null) {
			penaltiesStandLabel.setText(app.getI18n().translate("%penalties") + ":");
			penaltiesStand.setText(penaltiesUitslag1 + " - " + penaltiesUitslag2);

			penaltiesStandLabel.setVisibility(View.VISIBLE);
			penaltiesStand.setVisibility(View.VISIBLE);
			penaltiesLayout.setVisibility(View.VISIBLE);
			penaltiesStandLayout.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Keys are the scorer texts and values the minute strings, and scorers are sorted by minute
	 * through CompareOnMinute. Each row reads key, a space and minute, with the "%pen" and "%own"
	 * tokens swapped for translations, so "23 %pen" ends in the translated penalty word. Team 1
	 * rows are right-aligned and team 2 rows left-aligned. The section is revealed when there is
	 * at least one scorer.
	 */
	private void fillGoalsData(Map dict, FootballApplication app, LinearLayout goalsLayout, LinearLayout t1GoalsLayout, LinearLayout t2GoalsLayout, String akey) {

		List scorers = new ArrayList(dict.keySet());
		Collections.sort(scorers, new CompareOnMinute(dict));

		if (scorers.size() > 0) {
			goalsLayout.setVisibility(View.VISIBLE);
		}

		for (Object maker : scorers) {

			String minuut = (String) dict.get(maker);
			String detail = maker + " " + minuut;

			detail = detail.replace("%pen", app.getI18n().translate("%pen"));

			detail = detail.replace("%own", app.getI18n().translate("%own"));

			if ("d1".equalsIgnoreCase(akey)) {
				t1GoalsLayout.addView(getMatchInfoRow(app, detail, Gravity.RIGHT, Typeface.DEFAULT_BOLD));

			} else {
				t2GoalsLayout.addView(getMatchInfoRow(app, detail, Gravity.LEFT, Typeface.DEFAULT_BOLD));
			}

		}

	}

	private void fillPenaltiesData(Map dict, FootballApplication app, LinearLayout penaltiesLayout, LinearLayout penaltiesScoreLayout, LinearLayout t1PenaltiesScoreLayout,
			LinearLayout t2PenaltiesScoreLayout, String akey) {

		// The values, each a map with "name" and "miss", are taken in reverse of the map's
		// iteration order.
		List penalties = new ArrayList(dict.values());
		Collections.reverse(penalties);

		if (penalties.size() > 0) {

			penaltiesLayout.setVisibility(View.VISIBLE);
		}

		// The score area is shown even when the map is empty.
		penaltiesScoreLayout.setVisibility(View.VISIBLE);

		for (Object penalty : penalties) {

			String detail = (String) ((Map) penalty).get("name");

			boolean scored = true;

			// "miss" must be a non-null Long; any value above 0 marks a missed kick.
			if (((Long) ((Map) penalty).get("miss")) > 0) {
				scored = false;
			} else {
				scored = true;
			}

			// Team 1 kicks are right-aligned and team 2 kicks left-aligned. Each is followed by a
			// 1-pixel divider drawn with that side's divider image.
			if ("pd1".equalsIgnoreCase(akey)) {
				t1PenaltiesScoreLayout.addView(getPenaltyInfoRow(app, detail, Gravity.RIGHT | Gravity.CENTER_VERTICAL, Typeface.DEFAULT, scored));

				View line = new View(FootballApplication.getApplication());
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 1f));

				line.setBackground(FootballApplication.getApplication().getResources().getDrawable(R.drawable.left_divider_light));

				t1PenaltiesScoreLayout.addView(line);

			} else {

				t2PenaltiesScoreLayout.addView(getPenaltyInfoRow(app, detail, Gravity.LEFT | Gravity.CENTER_VERTICAL, Typeface.DEFAULT, scored));

				View line = new View(FootballApplication.getApplication());
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 1f));

				line.setBackground(FootballApplication.getApplication().getResources().getDrawable(R.drawable.right_divider_light));

				t2PenaltiesScoreLayout.addView(line);

			}

		}

	}

	/**
	 * Same pattern as fillGoalsData, without token replacement and in regular text. The "g1" key
	 * selects the team 1 column; any other key selects team 2.
	 */
	private void fillYellowCardsData(Map dict, FootballApplication app, LinearLayout yellowCardsLayout, LinearLayout t1YellowCardsLayout, LinearLayout t2YellowCardsLayout, String akey) {

		List yellows = new ArrayList(dict.keySet());
		Collections.sort(yellows, new CompareOnMinute(dict));

		if (yellows.size() > 0) {
			yellowCardsLayout.setVisibility(View.VISIBLE);
		}

		for (Object maker : yellows) {

			String minuut = (String) dict.get(maker);
			String detail = maker + " " + minuut;

			if (akey.equals("g1")) {
				t1YellowCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.RIGHT, Typeface.DEFAULT));

			} else {
				t2YellowCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.LEFT, Typeface.DEFAULT));
			}

		}
	}

	/**
	 * "gr1" selects team 1, any other key team 2.
	 */
	private void fillYellowAndRedCardsData(Map dict, FootballApplication app, LinearLayout yrCardsLayout, LinearLayout t1YRCardsLayout, LinearLayout t2YRCardsLayout, String akey) {

		List yellowsreds = new ArrayList(dict.keySet());
		Collections.sort(yellowsreds, new CompareOnMinute(dict));

		if (yellowsreds.size() > 0) {
			yrCardsLayout.setVisibility(View.VISIBLE);
		}

		for (Object maker : yellowsreds) {

			String minuut = (String) dict.get(maker);
			String detail = maker + " " + minuut;

			if (akey.equals("gr1")) {
				t1YRCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.RIGHT, Typeface.DEFAULT));

			} else {
				t2YRCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.LEFT, Typeface.DEFAULT));
			}

		}

	}

	/**
	 * "r1" selects team 1, any other key team 2.
	 */
	private void fillRedCardsData(Map dict, FootballApplication app, LinearLayout redCardsLayout, LinearLayout t1RedCardsLayout, LinearLayout t2RedCardsLayout, String akey) {

		List reds = new ArrayList(dict.keySet());
		Collections.sort(reds, new CompareOnMinute(dict));

		if (reds.size() > 0) {
			redCardsLayout.setVisibility(View.VISIBLE);
		}

		for (Object maker : reds) {

			String minuut = (String) dict.get(maker);
			String detail = maker + " " + minuut;

			if (akey.equals("r1")) {
				t1RedCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.RIGHT, Typeface.DEFAULT));

			} else {

				t2RedCardsLayout.addView(getMatchInfoRow(app, detail, Gravity.LEFT, Typeface.DEFAULT));
			}

		}

	}

	// Outfit drawable name for a team id: outfit_ + id if such a drawable exists,
	// otherwise the generic outfit
	private String outfit(String outfitKey, boolean keeper, boolean teamshirt) {
		// A goalkeeper or coach is decided before any lookup, so they never get a team outfit. The
		// name is lowercased because Android resource names are lowercase, so an id "AB" looks for
		// "outfit_ab".
		String s;
		if (keeper) {
			s = (outfitKey.contains("coach")) ? "outfit_coach" : "outfit_goalkeeper";
		} else {
			String outfit = "outfit_" + outfitKey;
			int id = FootballApplication.getApplication().getResId(getActivity(), outfit.toLowerCase(), R.drawable.class);
			s = (id > 0 && app.hasOutfits()) ? outfit.toLowerCase() : "outfit_generic";
		}
		return s;
	}

	/**
	 * Here outfitKey is a key into wedstrijdInfo, such as "t1_c", whose value becomes the suffix of
	 * the outfit name. A goalkeeper always gets "outfit_goalkeeper", or "outfit_coach" when
	 * outfitKey contains "coach". Any other player falls back to "outfit_generic" when no matching drawable exists or
	 * the app has no outfits.
	 */
	private String outfit(String outfitKey, boolean keeper) {
		String s;
		if (keeper) {
			s = (outfitKey.contains("coach")) ? "outfit_coach" : "outfit_goalkeeper";
		} else {
			// The team colour comes from wedstrijdInfo under outfitKey: with "t1_c" holding "x",
			// the drawable looked up is "outfit_x".
			String outfit = "outfit_" + wedstrijdInfo.get(outfitKey);
			int id = FootballApplication.getApplication().getResId(getActivity(), outfit.toLowerCase(), R.drawable.class);
			s = (id > 0 && app.hasOutfits()) ? outfit.toLowerCase() : "outfit_generic";
		}
		return s;
	}

	/**
	 * Nothing to show when an update starts.
	 */
	@Override
	public void updateStarted(CachedData cd) {

	}

	/**
	 * A failed update leaves the screen as it is.
	 */
	@Override
	public void updateFailed(CachedData cd) {

	}

	/**
	 * Only live result updates redraw; schedule updates are received but ignored here.
	 */
	@Override
	public void updatedData(CachedData cdata) {

		if (cdata instanceof LiveResultData) {
			updateMatchDetails();
		}

	}

	/**
	 * Event row: 13 sp uppercase black text with 7 pixels of bottom padding; the caller picks
	 * alignment and weight.
	 */
	private View getMatchInfoRow(FootballApplication app, String info, int gravity, Typeface textStyle) {
		TextView tvRow = new TextView(app);

		tvRow.setPadding(0, 0, 0, 7);
		tvRow.setTextSize(13);
		tvRow.setGravity(gravity);
		tvRow.setAllCaps(true);
		tvRow.setText(info);

		tvRow.setTypeface(textStyle);
		tvRow.setTextColor(Color.BLACK);

		return tvRow;

	}

	/**
	 * Penalty row with a success or miss icon, whose side comes from the gravity bits. RIGHT is 5
	 * and LEFT is 3, so RIGHT|CENTER_VERTICAL (0x15) masked with 5 gives 5 and puts the icon on
	 * the left. LEFT|CENTER_VERTICAL (0x13) masked with 5 gives 1 and puts it on the right.
	 */
	private View getPenaltyInfoRow(FootballApplication app, String info, int gravity, Typeface textStyle, boolean scored) {
		TextView tvRow = new TextView(app);

		tvRow.setPadding(0, 0, 0, 7);
		tvRow.setTextSize(13);

		tvRow.setAllCaps(true);
		tvRow.setGravity(gravity);
		tvRow.setText(info);

		if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			if (scored) {
				tvRow.setCompoundDrawablesWithIntrinsicBounds(app.getResources().getDrawable(R.drawable.ic_success), null, null, null);
			} else {
				tvRow.setCompoundDrawablesWithIntrinsicBounds(app.getResources().getDrawable(R.drawable.ic_miss), null, null, null);
			}
		} else {
			if (scored) {
				tvRow.setCompoundDrawablesWithIntrinsicBounds(null, null, app.getResources().getDrawable(R.drawable.ic_success), null);
			} else {
				tvRow.setCompoundDrawablesWithIntrinsicBounds(null, null, app.getResources().getDrawable(R.drawable.ic_miss), null);
			}

		}

		tvRow.setTypeface(textStyle);
		tvRow.setTextColor(Color.BLACK);

		return tvRow;

	}

	/**
	 * Official row: centred uppercase text that shares the width equally through weight 1, with
	 * the role icon on its left and 20 pixels between them.
	 */
	private View getRefereeInfoRow(FootballApplication app, String info, Drawable refereeImage) {
		TextView tvRow = new TextView(app);

		tvRow.setPadding(0, 0, 0, 7);
		tvRow.setGravity(Gravity.CENTER);
		tvRow.setTextSize(13);
		tvRow.setText(info);
		tvRow.setTextColor(Color.BLACK);
		tvRow.setAllCaps(true);
		tvRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		refereeImage.setBounds(0, 0, (int) (refereeImage.getIntrinsicWidth() * 0.2), (int) (refereeImage.getIntrinsicHeight() * 0.2));

		tvRow.setCompoundDrawablePadding(20);
		tvRow.setCompoundDrawablesWithIntrinsicBounds(refereeImage, null, null, null);

		return tvRow;
	}

	/**
	 * Inflates one statistic row. With a null root the attach flag has no effect, and the inflated
	 * row itself is returned.
	 */
	private View getStatInfoRow(LayoutInflater layoutInflater, String statlabel, String t1, String t2) {

		View statInfoRow = layoutInflater.inflate(R.layout.stat_row, null, true);

		TextView statItemT1 = (TextView) statInfoRow.findViewById(R.id.statItemT1);
		TextView statItemT2 = (TextView) statInfoRow.findViewById(R.id.statItemT2);
		TextView statItemlabel = (TextView) statInfoRow.findViewById(R.id.statItemlabel);

		statItemlabel.setText(statlabel);

		statItemT1.setText(t1);

		statItemT2.setText(t2);

		return statInfoRow;

	}

	private View getPlayerLineUpItem(FootballApplication app, LayoutInflater layoutInflater, String playerKey, String outfitSrc, String playerName, String nr, String nr_color, boolean keeper) {

		View lineupItem = layoutInflater.inflate(R.layout.lineup_team_item, null, true);

		RelativeLayout outfitLayout = (RelativeLayout) lineupItem.findViewById(R.id.outfit_layout);
		ImageView outfit = (ImageView) lineupItem.findViewById(R.id.outfit);
		TextView name = (TextView) lineupItem.findViewById(R.id.name);

		app.setImageDrawable(app, outfitSrc, outfit);

		name.setText(playerName.contains(". ") ? playerName.substring(playerName.indexOf(". ") + 2) : playerName);

		if (nr != null) {

			outfitLayout.addView(getOutlinedNrTextView(app, nr, nr_color, keeper));

		}

		return lineupItem;

	}

	/**
	 * Left-side player row. The substitution icon is shown when isShifted, and with a bold
	 * typeface it becomes the inhome image aligned to the bottom. A shirt number is overlaid on
	 * the outfit when nr is given. When player data exists for playerId, tapping the row opens the
	 * player detail screen with the player map and a team map of name and logo.
	 */
	private View getT1PlayerRow(FootballApplication app, LayoutInflater layoutInflater, String playerKey, String outfitSrc, String nr, String nr_color, boolean keeper, String playerName, Typeface textStyle,
			Boolean isShifted) {

		final String playerId = playerKey;

		View lineupRow = layoutInflater.inflate(R.layout.lineup_left_row, null, true);

		RelativeLayout outfitLayout = (RelativeLayout) lineupRow.findViewById(R.id.outfit_layout);
		ImageView outfit = (ImageView) lineupRow.findViewById(R.id.outfit);
		TextView name = (TextView) lineupRow.findViewById(R.id.name);

		if (isShifted) {

			ImageView shifted = (ImageView) lineupRow.findViewById(R.id.shift);
			RelativeLayout.LayoutParams paramsShifted = (RelativeLayout.LayoutParams) shifted.getLayoutParams();
			shifted.setVisibility(View.VISIBLE);

			if (textStyle.getStyle() == Typeface.BOLD) {

				shifted.setImageDrawable(app.getResources().getDrawable(R.drawable.inhome));
				paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			}
			shifted.setLayoutParams(paramsShifted);

		}

		if (nr != null) {
			outfitLayout.addView(getOutlinedNrTextView(app, nr, nr_color, keeper));

		}

		app.setImageDrawable(app, outfitSrc, outfit);

		name.setText(playerName);

		if (app.hasPlayerData()) {

			// The player map is looked up once, when the row is built, and the listener keeps that
			// map.
			final Map player = app.getPlayerData().player(playerId);

			if (player != null && player.size() > 0) {

				lineupRow.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						if (player != null && player.size() > 0) {

							if (player.containsKey("s")) {

								// A player with an "s" entry opens only when it equals "d"; a
								// player without it always opens.
								if (player.get("s").equals("d")) {

									Map teamOne = new HashMap();
									teamOne.put("team", wedstrijdInfo.get("t1"));

									// The team image is the "t1_logo" value when present, else the
									// team value itself, matching the logo fallback in
									// setContentForKey.
									if (wedstrijdInfo.get("t1_logo") != null) {
										teamOne.put("team_img", wedstrijdInfo.get("t1_logo"));

									} else {
										teamOne.put("team_img", wedstrijdInfo.get("t1"));

									}

									Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
									intent.putExtra("player", (Serializable) player);
									intent.putExtra("country", (Serializable) teamOne);
									startActivity(intent);

								}
							}

							else {

								Map teamOne = new HashMap();
								teamOne.put("team", wedstrijdInfo.get("t1"));

								if (wedstrijdInfo.get("t1_logo") != null) {
									teamOne.put("team_img", wedstrijdInfo.get("t1_logo"));

								} else {
									teamOne.put("team_img", wedstrijdInfo.get("t1"));

								}

								Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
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
	 * Mirror of getT1PlayerRow for team 2, using the right-side row layout and the "t2" keys.
	 */
	private View getT2PlayerRow(FootballApplication app, LayoutInflater layoutInflater, String playerKey, String outfitSrc, String nr, String nr_color, boolean keeper, String playerName, Typeface textStyle,
			Boolean isShifted) {

		final String playerId = playerKey;

		View lineupRow = layoutInflater.inflate(R.layout.lineup_right_row, null, true);

		RelativeLayout outfitLayout = (RelativeLayout) lineupRow.findViewById(R.id.outfit_layout);
		ImageView outfit = (ImageView) lineupRow.findViewById(R.id.outfit);
		TextView name = (TextView) lineupRow.findViewById(R.id.name);

		if (isShifted) {

			ImageView shifted = (ImageView) lineupRow.findViewById(R.id.shift);
			RelativeLayout.LayoutParams paramsShifted = (RelativeLayout.LayoutParams) shifted.getLayoutParams();
			shifted.setVisibility(View.VISIBLE);

			if (textStyle.getStyle() == Typeface.BOLD) {

				shifted.setImageDrawable(app.getResources().getDrawable(R.drawable.inhome));
				paramsShifted.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			}
			shifted.setLayoutParams(paramsShifted);

		}

		if (nr != null) {
			outfitLayout.addView(getOutlinedNrTextView(app, nr, nr_color, keeper));

		}

		app.setImageDrawable(app, outfitSrc, outfit);

		name.setText(playerName);

		if (app.hasPlayerData()) {

			final Map player = app.getPlayerData().player(playerId);

			if (player != null && player.size() > 0) {

				lineupRow.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {

						if (player != null && player.size() > 0) {

							if (player.containsKey("s")) {

								if (player.get("s").equals("d")) {

									Map teamTwo = new HashMap();
									teamTwo.put("team", wedstrijdInfo.get("t2"));

									if (wedstrijdInfo.get("t2_logo") != null) {
										teamTwo.put("team_img", wedstrijdInfo.get("t2_logo"));

									} else {
										teamTwo.put("team_img", wedstrijdInfo.get("t2"));

									}

									Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
									intent.putExtra("player", (Serializable) player);
									intent.putExtra("country", (Serializable) teamTwo);
									startActivity(intent);

								}
							}

							else {

								Map teamTwo = new HashMap();
								teamTwo.put("team", wedstrijdInfo.get("t2"));

								if (wedstrijdInfo.get("t2_logo") != null) {
									teamTwo.put("team_img", wedstrijdInfo.get("t2_logo"));

								} else {
									teamTwo.put("team_img", wedstrijdInfo.get("t2"));

								}

								Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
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

	private int convertDpToPixelOld(int dp) {
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		int px = dp * (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	/**
	 * Converts with the system display density and truncates: 12 dp at density 2.0 gives 24
	 * pixels, and 1 dp at 1.5 gives 1.
	 */
	public static int convertDpToPixel(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Reads the colour of the top-left pixel of the named drawable, so a "color_" image works as a
	 * colour swatch. When decoding yields no bitmap the colour is black.
	 */
	private int getColorFromBitmap(FootballApplication app, String bitmapName) {
		int color = Color.BLACK;

		Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), app.getResources().getIdentifier(bitmapName,"drawable", app.getPackageName()));
		if (bitmap != null)
			color = bitmap.getPixel(0, 0);

		return color;
	}

	/**
	 * Shirt number overlay centred over the outfit image. The text is white for goalkeepers,
	 * otherwise the swatch colour from nameBitmapColor. It is bold 14 sp text with 12 dp of top
	 * padding, which lowers it within the outfit.
	 */
	private View getOutlinedNrTextView(FootballApplication app, String playerNumber, String nameBitmapColor, boolean keeper) {

		TextView playerNumberTextView = new TextView(app);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		if (keeper) {
			playerNumberTextView.setTextColor(Color.WHITE);
		} else {
			playerNumberTextView.setTextColor(getColorFromBitmap(app, nameBitmapColor));
		}

		playerNumberTextView.setLayoutParams(layoutParams);
		playerNumberTextView.setPadding(0, convertDpToPixel(12), convertDpToPixel(1), 0);
		playerNumberTextView.setTextSize(14);
		playerNumberTextView.setTypeface(null, Typeface.BOLD);
		playerNumberTextView.setText(playerNumber);

		return playerNumberTextView;
	}

	private void fillPlayerTeamPosition(final FootballApplication app, final LayoutInflater layoutInflater, final String akey, final View lineupTeam1, final View lineupTeam2, final Map pp,
			final String name, final String nr, final String nr_color, boolean keeper, final String playerId, String outfit) {

		final LinearLayout lineUpView;

		if ("t1_lineup".equalsIgnoreCase(akey)) {

			lineUpView = (LinearLayout) lineupTeam1.findViewWithTag(pp.get("x") + "_" + pp.get("y"));

		} else {
			lineUpView = (LinearLayout) lineupTeam2.findViewWithTag(pp.get("x") + "_" + pp.get("y"));
		}

		if (lineUpView != null) {

			// Start clean and remove all the views
			lineUpView.removeAllViewsInLayout();

			lineUpView.addView(getPlayerLineUpItem(app, layoutInflater, playerId, outfit, name, nr, nr_color, keeper));

			lineUpView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final Map player = app.getPlayerData().player(playerId);

					if (player != null && player.size() > 0) {

						if (player.containsKey("s")) {

							if (player.get("s").equals("d")) {

								Map team = new HashMap();

								if ("t1_lineup".equalsIgnoreCase(akey)) {
									team.put("team", wedstrijdInfo.get("t1"));

									if (wedstrijdInfo.get("t1_logo") != null) {
										team.put("team_img", wedstrijdInfo.get("t1_logo"));

									} else {
										team.put("team_img", wedstrijdInfo.get("t1"));

									}

								} else {
									team.put("team", wedstrijdInfo.get("t2"));

									if (wedstrijdInfo.get("t2_logo") != null) {
										team.put("team_img", wedstrijdInfo.get("t2_logo"));

									} else {
										team.put("team_img", wedstrijdInfo.get("t2"));

									}

								}

								Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
								intent.putExtra("player", (Serializable) player);
								intent.putExtra("country", (Serializable) team);
								startActivity(intent);
							}
						}

						else {

							Map team = new HashMap();

							team.put("team", wedstrijdInfo.get("t1"));

							if ("t1_lineup".equalsIgnoreCase(akey)) {
								team.put("team", wedstrijdInfo.get("t1"));

								if (wedstrijdInfo.get("t1_logo") != null) {
									team.put("team_img", wedstrijdInfo.get("t1_logo"));

								} else {
									team.put("team_img", wedstrijdInfo.get("t1"));

								}

							} else {
								team.put("team", wedstrijdInfo.get("t2"));

								if (wedstrijdInfo.get("t2_logo") != null) {
									team.put("team_img", wedstrijdInfo.get("t2_logo"));

								} else {
									team.put("team_img", wedstrijdInfo.get("t2"));

								}
							}

							Intent intent = new Intent(FootballApplication.getApplication(), PlayerDetailFragmentActivity.class);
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
	 * The inflater is taken here because onAttach runs before onCreate and onCreateView, and the
	 * row builders used by setContent need it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		app = FootballApplication.getApplication();
		layoutInflater = activity.getLayoutInflater();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the automatic refresh while the fragment is not in the foreground; onResume starts
		// it again from a full 60 seconds.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate with both data sources.
		app.getSchemaData().removeDelegate(this);
		app.getLiveResultData().removeDelegate(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (countDownTimer != null) {
			countDownTimer.start();
		}

	}

	/**
	 * Refills wedstrijdInfo in place, schedule first and live second, then redraws. It uses the
	 * view fields, so it needs onCreateView to have bound them.
	 */
	public void updateMatchDetails() {
		if (app != null) {

			// clear and putAll keep the same map object, which the header listeners hold by
			// reference.
			wedstrijdInfo.clear();

			Map winfo = new HashMap(app.getSchemaData().game(matchId));

			if (winfo != null) {

				wedstrijdInfo.putAll(winfo);

				Map liveInfo = app.getLiveResultData().result(matchId);

				if (liveInfo != null) {
					wedstrijdInfo.putAll(liveInfo);
				}

				setContent(wedstrijdInfo);
			}

		} else {
			Log.e("MatchDetailFragment.updateMatchDetails()", "The app object is null");
		}
	}

	/**
	 * Asks the application to reload its data; any exception is printed and ignored. The spinner
	 * is stopped as soon as the call returns, and new data reaches the screen through updatedData.
	 */
	public void refresh() {
		if (app != null) {
			try {
				app.refresh();

			} catch (Exception e) {
				System.out.println("Catch the infamous restart/reload/refresh error: " + e.toString());

			}

		} else {
			Log.e("MatchDetailFragment.refresh()", "The app object is null");
		}

		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and the automatic timer take the same path.
		refresh();
	}

	/**
	 * Five-argument form: the toggled container is also the one cleared and refilled.
	 */
	public void addClickListenerToView(final FootballApplication app, final String key, final Map wedstrijdInfo, final View headerView, final View layoutView) {
		addClickListenerToView(app, key, wedstrijdInfo, headerView, layoutView, layoutView);
	}

	/**
	 * Makes headerView a toggle for layoutView. When open, the slide-up animation plays and, at
	 * its end, the section becomes GONE and the header gets the arrow_selector image. When closed
	 * or invisible, the section is made VISIBLE first, because the builders add rows only to a
	 * visible section. Then layoutSubView is cleared, key is redrawn through setContentForKey, and
	 * slide-down plays, with the down arrow set at its end.
	 */
	public void addClickListenerToView(final FootballApplication app, final String key, final Map wedstrijdInfo, final View headerView, final View layoutView, final View layoutSubView) {
		headerView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Animation slideUp = AnimationUtils.loadAnimation(app, R.anim.push_up_out);

				slideUp.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation arg0) {

					}

					public void onAnimationRepeat(Animation arg0) {

					}

					public void onAnimationEnd(Animation arg0) {

						if (headerView instanceof TextView) {
							((TextView) headerView).setCompoundDrawablesWithIntrinsicBounds(app.getResources().getDrawable(R.drawable.arrow_selector), null, null, null);
						}

						layoutView.setVisibility(View.GONE);
					}
				});

				Animation slideDown = AnimationUtils.loadAnimation(app, R.anim.push_down_in);

				slideDown.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation arg0) {

					}

					public void onAnimationRepeat(Animation arg0) {

					}

					public void onAnimationEnd(Animation arg0) {

						if (headerView instanceof TextView) {
							((TextView) headerView).setCompoundDrawablesWithIntrinsicBounds(app.getResources().getDrawable(R.drawable.arrow_down_selector), null, null, null);
						}
					}
				});

				if (layoutView.getVisibility() == View.VISIBLE) {
					layoutView.startAnimation(slideUp);

				} else if (View.INVISIBLE == layoutView.getVisibility() || (View.GONE == layoutView.getVisibility())) {
					layoutView.setVisibility(View.VISIBLE);

					// Only a LinearLayout sub view is cleared and redrawn; any other kind is just
					// shown.
					if ((layoutSubView instanceof LinearLayout)) {
						((LinearLayout) layoutSubView).removeAllViewsInLayout();
						setContentForKey(key, wedstrijdInfo);
					}

					layoutView.startAnimation(slideDown);
				}
			}
		});
	}

	/**
	 * Orders event keys by the leading number of their trimmed minute strings, then by
	 * String.compareTo. Every key must map to a non-null value, or trim throws.
	 */
	public class CompareOnMinute implements Comparator<String> {
		/**
		 * The event map passed to the sort; keys are compared through their minute values.
		 */
		private Map<String, String> cards;

		public CompareOnMinute(Map<String, String> cards) {
			this.cards = cards;
		}

		@Override
		public int compare(String o1, String o2) {

			final String m1 = cards.get(o1).trim();
			final String m2 = cards.get(o2).trim();
			try {
				// Everything from the first non-digit on is removed: "45+2" becomes 45, so "45+2"
				// and "90" compare as 45 against 90. Equal minutes fall through to the string
				// comparison, which puts "45" before "45+2". A minute without leading digits
				// becomes "", and the NumberFormatException from Integer.valueOf is caught, so
				// that minute is also compared as a string.
				int byMinute = Integer.valueOf(m1.replaceAll("\\D.*", "")) - Integer.valueOf(m2.replaceAll("\\D.*", ""));
				if (byMinute != 0)
					return byMinute;
			} catch (NumberFormatException e) {
			}

			return m1.compareTo(m2);
		}
	}

	public class PenaltiesComparator implements Comparator {
		private Map dict;

		public PenaltiesComparator(Map dict) {
			this.dict = dict;
		}

		@Override
		public int compare(Object arg0, Object arg1) {

			return 1;
		}
	}

	/**
	 * Orders lineup keys through their player maps. A goalkeeper (gk 1, a Long) comes first; after
	 * that, shirt numbers compare as integers, so "9" precedes "10", which plain string order
	 * would reverse. When either number is not an integer the strings are compared instead.
	 */
	public class NumberComparator implements Comparator {
		private Map dict;

		public NumberComparator(Map dict) {
			this.dict = dict;
		}

		public int compare(Object o1, Object o2) {
			String snr1;
			String snr2;
			int nr1;
			int nr2;

			Map playerInfo1 = (Map) dict.get(o1);
			Map playerInfo2 = (Map) dict.get(o2);

			// Always have the goalkeeper first.

			if (playerInfo1.containsKey("gk") && ((Long) playerInfo1.get("gk")).longValue() == 1) {
				return -1;
			}
			if (playerInfo2.containsKey("gk") && ((Long) playerInfo2.get("gk")).longValue() == 1) {
				return 1;
			}

			snr1 = (String) playerInfo1.get("nr");
			snr2 = (String) playerInfo2.get("nr");

			try {
				nr1 = Integer.valueOf(snr1);
				nr2 = Integer.valueOf(snr2);
				return nr1 - nr2; // comparison by numbers
			} catch (NumberFormatException e) {
				return snr1.compareTo(snr2); // comparison by natural order
			}
		}
	}

}
