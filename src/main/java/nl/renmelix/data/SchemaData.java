/*
 * Reads a tournament schema nested as cups, stages, regions, rounds and sessions, plus a map of
 * games, out of the cached body. It derives play dates and start and end days for every level,
 * then answers questions about which stage, region, round or session is current, which games come
 * next, and on which days a team plays. initData must run before the date-based lookups: it clears
 * the per-country cache and calls calculateStartEndDates, which calls calculatePlayDates for each
 * round. calculatePlayDates writes play dates, sorted keys and start and end into the round and
 * session maps, and the walk then rolls start and end up to region, stage and cup. Accessors walk
 * the nested maps from body() on every call, and the comparators at the end of the file order each
 * level's keys.
 */
package nl.renmelix.data;

import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Preferences;
import nl.renmelix.wk2014_base.R;

/**
 * All data lives in untyped nested maps taken from body(). Derived keys such as start, end,
 * playdates and sortedsessionkeys are written into those same maps in place, so getters called
 * after initData read them back from the body.
 */
public class SchemaData extends CachedData {
	/**
	 * Serves as a key in three places. A round stores its map from play day to info map under it,
	 * and a session stores its sorted list of days under the same literal. The schema also keeps
	 * its per-country lookup cache under it.
	 */
	public static final String	PLAYDATES			= "playdates";
	/**
	 * Key of the game-key list inside each play-day info map. calculatePlayDates sorts that list
	 * with CompareGamesOnTime.
	 */
	public static final String	SORTEDGAMEKEYS		= "sortedgamekeys";
	/**
	 * Key under which calculatePlayDates stores a round's session keys in CompareSessions order.
	 */
	public static final String	SORTEDSESSIONKEYS	= "sortedsessionkeys";

	/**
	 * These formatter instances are shared by several methods, and SimpleDateFormat keeps state
	 * while parsing, so calls that use them must not overlap across threads. They are static
	 * because a synchronous load runs initData from the super constructor, before instance fields
	 * are set.
	 */
	private static DateFormat	timeFormatExtended	= new SimpleDateFormat( "yyyy-MM-dd HH:mmZ" );
	/**
	 * Used for day-only parsing and formatting. localizedDate formats an instant parsed with the
	 * zone-aware pattern through this formatter, so the day it yields is the day in the device's
	 * default time zone.
	 */
	private static DateFormat	dateFormat			= new SimpleDateFormat( "yyyy-MM-dd" );
	/**
	 * Used by the region, stage and cup comparators for translation and by activeSessionKey for
	 * its day helpers. It is null until the constructor body runs.
	 */
	private FootballApplication	footballApplication;

	/**
	 * The field is assigned only after super returns. initData does not touch it: neither the
	 * derivation nor the two comparators that derivation uses (CompareGamesOnTime and
	 * CompareSessions) read footballApplication.
	 */
	public SchemaData (FootballApplication footballApplication, Context context, String myName, CachedDataInitialized cachedDataInitialized) {
		super( context, myName, cachedDataInitialized );
		this.footballApplication = footballApplication;
	}

	public FootballApplication getFootballApplication() {
		return footballApplication;
	}

	/**
	 * Any Throwable thrown by the derivation is printed and logged rather than rethrown. A
	 * malformed schema therefore ends the load with the levels already processed carrying start
	 * and end values and the rest untouched.
	 */
	@Override
	public void initData() {
		// The per-country play dates cached in the schema were derived from the old games, and a
		// merge copies them along; they are derived again on the next lookup.
		schema().remove( PLAYDATES );
		try {
			calculateStartEndDates();
		} catch (Throwable t) {
			t.printStackTrace();
			Log.e( getClass().getName(), t.getLocalizedMessage(), t );
		}
	}

	/**
	 * For each cup, stage, region and round, calls calculatePlayDates on the round and then folds
	 * the round's start and end upward. Each region, stage and cup gets the earliest start and the
	 * latest end found among the rounds beneath it.
	 */
	private void calculateStartEndDates() {

		if(cups()==null){
			Log.e("SchemaData.calculateStartEndDates()", "cups() is Null");
			return;
		}

		List<String> cupKeys = new ArrayList<String>( cups().keySet() );
		for (String cupKey : cupKeys) {
			Map cup = cups().get( cupKey );
			String startCup = null;
			String endCup = null;
			
			List<String> stageKeys = new ArrayList<String>( stages( cupKey ).keySet() );
			for (String stageKey : stageKeys) {
				Map stage = stages( cupKey ).get( stageKey );
				String startStage = null;
				String endStage = null;
				
				List<String> regionKeys = new ArrayList<String>( regions( cupKey, stageKey ).keySet() );
				for (String regionKey : regionKeys) {
					Map region = regions( cupKey, stageKey ).get( regionKey );
					String startRegion = null;
					String endRegion = null;
					
					List<String> roundKeys = new ArrayList<String>( rounds( cupKey, stageKey, regionKey ).keySet() );
					for (String roundKey : roundKeys) {
						Map round = rounds( cupKey, stageKey, regionKey ).get( roundKey );

						// Must run before the round's start and end are read just below, because
						// this call is what sets them from the session play days.
						calculatePlayDates( round, cupKey, stageKey, regionKey, roundKey );
						
						// Dates are compared as strings. Values in "yyyy-MM-dd" form sort in
						// calendar order, so compareTo finds the earliest start and the latest
						// end. A round without dated sessions has no "start" or "end" and is
						// passed over.
						String startRound = (String)round.get( "start" );
						String endRound = (String)round.get( "end" );
						
						// The checks can nest because the stage minimum is never later than the
						// current region minimum, and the cup minimum is never later than the
						// stage minimum. For example, with a stage minimum of day 12 and a region
						// minimum of day 14, a round starting on day 13 lowers only the region
						// minimum.
						if (startRound != null && (startRegion == null || startRound.compareTo(startRegion)<0))
						{
							startRegion = startRound;
							if (startStage == null || startRound.compareTo(startStage)<0)
							{
								startStage = startRound;
								if (startCup == null || startRound.compareTo(startCup)<0)
								{
									startCup = startRound;
								}
							}
						}
						  
						// Mirrors the start logic for the latest end: a round that does not raise
						// its region maximum cannot raise the stage or cup maximum either.
						if (endRound != null && (endRegion == null || endRound.compareTo( endRegion )>0 ))
						{
							endRegion = endRound;
							if (endStage == null || endRound.compareTo( endStage )>0 )
							{
								endStage = endRound;
								if (endCup == null || endRound.compareTo( endCup )>0 )
								{
									endCup = endRound;
								}
							}
						}
						
					}
					
					// Written even when null, so a region without any dated round loses whatever
					// start and end it carried before.
					region.put( "start", startRegion );
					region.put( "end", endRegion );
				}
				
				stage.put( "start", startStage );
				stage.put( "end", endStage );
			}
			
			// As with regions and stages, a cup whose rounds have no dates ends up with null start
			// and end.
			cup.put( "start", startCup );
			cup.put( "end", endCup );
		}
		
	}

	/**
	 * Groups the round's games by local day across all its sessions. Each day maps to an info map
	 * holding the day's game keys and the cup, stage, region, round and session that first
	 * produced it. Each session gets its sorted days, first day and last day. The round gets the
	 * day map, its session keys in order, and start and end taken from its first and last
	 * sessions. The returned map is the same one stored in the round.
	 */
	private Map calculatePlayDates(Map round, String cupKey, String stageKey, String regionKey, String roundKey) {
		Map<String, Object> sessions = sessions( cupKey, stageKey, regionKey, roundKey );
		List<String> sessionKeys = new ArrayList( sessions.keySet() );
		Map<String, Map> playdates = new HashMap<String, Map>();

		for (String sessionKey : sessionKeys) {
			Map session = (Map)sessions( cupKey, stageKey, regionKey, roundKey ).get( sessionKey );
			List sessionplaydates = new ArrayList();
			
			// Only the keys of "matches" are used, each looked up as a game key in games(); the
			// values are ignored.
			Map matches = (Map)session.get( "matches" );
			if (matches != null)
			{
				List<String> gameKeys = new ArrayList<String>( matches.keySet() );
				for (String gameKey : gameKeys) {
					Map game = (Map)games().get(gameKey);
					if (game != null)
					{
						// "datum" holds the day and "tijd" a time with a zone offset. The two are
						// joined with a single space so the result fits the "yyyy-MM-dd HH:mmZ"
						// pattern.
						String gameDate = (String)game.get( "datum" );
						String gameTime = (String)game.get( "tijd" );
						Date gameDateLocalized = null;
						if (gameTime != null)
						{
							try {
								gameDateLocalized = timeFormatExtended.parse(gameDate+" "+gameTime);
							} catch (ParseException e) {
								Log.e("calculatePlayDates", e.toString());
							}
						}
						// Without a time, or with one that does not parse, the game is listed under
						// its date; a game whose date does not parse either is left out.
						if (gameDateLocalized == null)
						{
							try {
								gameDateLocalized = dateFormat.parse(gameDate);
							} catch (ParseException e) {
								Log.e("calculatePlayDates", e.toString());
								continue;
							}
						}
						// Formatting the parsed instant back to a day in the device's zone can
						// move a late or early game to a neighbouring day relative to its "datum".
						// For example, a game at 23:00-0300 is listed under the next day on a UTC
						// device.
						String gameDatumLocalized = new SimpleDateFormat("yyyy-MM-dd").format(gameDateLocalized);
						// The first game seen on a day creates that day's info map. Its session
						// key is therefore the one recorded, even if a later session of this round
						// also has games on that day.
						if(!playdates.containsKey(gameDatumLocalized)){
							Map<String, Object> info = new HashMap<String, Object>();
							List	keys = new ArrayList();
							info.put(SORTEDGAMEKEYS, keys);
							info.put("round", roundKey);
							info.put("stage", stageKey);
							info.put("cup", cupKey);
							info.put("region", regionKey);
							info.put("session", sessionKey);
							playdates.put(gameDatumLocalized, info);
						}
						((List)playdates.get(gameDatumLocalized).get(SORTEDGAMEKEYS)).add(gameKey);

						// Keeps each day once per session: three games on the same day add that
						// day only once.
						if (!sessionplaydates.contains(gameDatumLocalized)){
							sessionplaydates.add(gameDatumLocalized);
						}
					}
					else
					{
						Log.e( this.getClass().getName(), gameKey+" not found!!!" );
					}
				}
			}

			// Days in "yyyy-MM-dd" form sort as plain strings into calendar order.
			Collections.sort(sessionplaydates);
			// Stored even when empty, so playDates() for a session without games returns an empty
			// list rather than nothing.
			session.put("playdates", sessionplaydates);
			
			// start and end of the session are its first and last play date
			if (sessionplaydates.size() > 0)
			{
				session.put( "start", sessionplaydates.get( 0 ) );
				session.put( "end", sessionplaydates.get( sessionplaydates.size() - 1 ) );
			}
		}

		// sort gamekeys for each date
		List<Map> playdateInfos = new ArrayList<Map>(playdates.values());
		for (Map playDateInfo : playdateInfos) {
			List<String>	sortedGameKeys = (List<String>)playDateInfo.get(SORTEDGAMEKEYS);
			// Passes games() so the comparator can look up the date and time of each key.
			Collections.sort( sortedGameKeys, new CompareGamesOnTime( games() ) ); 
		}
		
		// sort session keys
		List sortedSessionKeys = new ArrayList();
		sortedSessionKeys.addAll(sessionKeys);
		Collections.sort(sortedSessionKeys, new CompareSessions(sessions(cupKey, stageKey, regionKey, roundKey)));
		// Stored for every processed round, even one without sessions, where the list is empty.
		round.put(SORTEDSESSIONKEYS, sortedSessionKeys);
		
		round.put(PLAYDATES, playdates);

		// get start date and end date
		if (sessions.size() > 0)
		{
			// The first and last sessions are chosen by CompareSessions order, not by date. An
			// undated first or last session leaves any "start" or "end" the round already had in
			// place.
			Map firstSession = (Map)sessions.get(sortedSessionKeys.get(0));
			Map lastSession = (Map)sessions.get(sortedSessionKeys.get(sortedSessionKeys.size()-1));
	
			if (firstSession.get( "start" ) != null)
				round.put( "start", firstSession.get( "start" ) );
			
			if (lastSession.get( "end" ) != null)
				round.put( "end", lastSession.get( "end" ) );
		}
		
		return playdates;
	}

	/**
	 * Unlike the schema accessors below, this returns null when there is no body or no "games"
	 * entry.
	 */
	public Map games() {
		Map				games	= null;
		if (body() != null) {
			games = (Map)body().get( "games" );
		}
		return games;
	}

	/**
	 * Never returns null: a missing body or missing "schema" entry gives an empty immutable map,
	 * so the accessor chain below can go on without null checks.
	 */
	public Map<String, Map> schema()
	{
		Map<String, Map> schema = null;
		if (body() != null) {
			schema = (Map)body().get( "schema" );
			if (schema == null) {
				schema = Collections.emptyMap();
			}
		} else {
			schema = Collections.emptyMap();
		}
		return schema;
	}

	/**
	 * Each accessor from here down reads its parent through the previous accessor and falls back
	 * to an empty immutable map. For example, stages("x") for an unknown cup gets an empty cup,
	 * finds no "stages" and returns an empty map. Every call walks the chain again from body().
	 */
	public Map<String, Map> cups()
	{
		Map<String, Map> cups = null;
		if (schema() != null) {
			cups = schema().get( "cups" );
			if (cups == null) {
				cups = Collections.emptyMap();
			}
		} else {
			cups = Collections.emptyMap();
		}

		return cups;
	}

	/**
	 * Returns a new ArrayList copy of the keys, which sortedCupKeys sorts in place without
	 * affecting the cups map.
	 */
	public List<String> cupKeys()
	{
		List cupKeys = null;
		if (cups() != null) {
			cupKeys = new ArrayList( cups().keySet() );
		}
		else
		{
			cupKeys = Collections.emptyList();
		}
		
		return cupKeys;
	}

	public Map<String, Map> cup(String cupKey)
	{
		Map<String, Map> cup = null;
		if (cups() != null) {
			cup = cups().get( cupKey );
			if (cup == null)
				cup = Collections.emptyMap();
		}
		else
		{
			cup = Collections.emptyMap();
		}
		
		return cup;
	}

	public Map<String, Map> stages(String cupKey)
	{
		Map<String, Map> stages = null;
		if (cup( cupKey ) != null) {
			stages = cup( cupKey ).get( "stages" );
			if (stages == null)
				stages = Collections.emptyMap();
		}
		else
		{
			stages = Collections.emptyMap();
		}
		
		return stages;
	}

	public List<String> stageKeys(String cupKey)
	{
		List stageKeys = null;
		if (stages( cupKey ) != null) {
			stageKeys = new ArrayList( stages( cupKey ).keySet() );
		}
		else
		{
			stageKeys = Collections.emptyList();
		}
		
		return stageKeys;
	}

	public Map<String, Map> stage(String cupKey, String stageKey)
	{
		Map<String, Map> stage = null;
		if (stages( cupKey ) != null) {
			stage = stages( cupKey ).get( stageKey );
			if (stage == null)
				stage = Collections.emptyMap();
		}
		else
		{
			stage = Collections.emptyMap();
		}
		
		return stage;
	}

	public Map<String, Map> regions(String cupKey, String stageKey)
	{
		Map<String, Map> regions = null;
		if (stage( cupKey, stageKey ) != null) {
			regions = stage( cupKey, stageKey ).get( "regions" );
			if (regions == null)
				regions = Collections.emptyMap();
		}
		else
		{
			regions = Collections.emptyMap();
		}
		
		return regions;
	}

	public List<String> regionKeys(String cupKey, String stageKey)
	{
		List regionKeys = null;
		if (regions( cupKey, stageKey ) != null) {
			regionKeys = new ArrayList( regions( cupKey, stageKey ).keySet() );
		}
		else
		{
			regionKeys = Collections.emptyList();
		}
		
		return regionKeys;
	}

	public Map<String, Map> region(String cupKey, String stageKey, String regionKey)
	{
		Map<String, Map> region = null;
		if (regions( cupKey, stageKey ) != null) {
			region = regions( cupKey, stageKey ).get( regionKey );
			if (region == null)
				region = Collections.emptyMap();
		}
		else
		{
			region = Collections.emptyMap();
		}
		
		return region;
	}

	public Map<String, Map> rounds(String cupKey, String stageKey, String regionKey)
	{
		Map<String, Map> rounds = null;
		if (region( cupKey, stageKey, regionKey ) != null) {
			rounds = region( cupKey, stageKey, regionKey ).get( "rounds" );
			if (rounds == null)
				rounds = Collections.emptyMap();
		}
		else
		{
			rounds = Collections.emptyMap();
		}
		
		return rounds;
	}

	public List<String> roundKeys(String cupKey, String stageKey, String regionKey)
	{
		List roundKeys = null;
		if (rounds( cupKey, stageKey, regionKey ) != null) {
			roundKeys = new ArrayList( rounds( cupKey, stageKey, regionKey ).keySet() );
		}
		else
		{
			roundKeys = Collections.emptyList();
		}
		
		return roundKeys;
	}

	/**
	 * When the round exists, this is the map held in the body, so the start, end, playdates and
	 * sortedsessionkeys values written during initData are read back from it.
	 */
	public Map<String, Object> round(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		Map<String, Object> round = null;
		if (rounds( cupKey, stageKey, regionKey ) != null) {
			round = (Map)rounds( cupKey, stageKey, regionKey ).get( roundKey );
			if (round == null)
				round = Collections.emptyMap();
		}
		else
		{
			round = Collections.emptyMap();
		}
		
		return round;
	}

	public Map<String, Object> sessions(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		Map<String, Object> sessions = null;
		if (round( cupKey, stageKey, regionKey, roundKey ) != null) {
			sessions = (Map)round( cupKey, stageKey, regionKey, roundKey ).get( "sessions" );
			if (sessions == null)
				sessions = Collections.emptyMap();
		}
		else
		{
			sessions = Collections.emptyMap();
		}
		
		return sessions;
	}

	public List<String> sessionKeys(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		List sessionKeys = null;
		if (sessions( cupKey, stageKey, regionKey, roundKey ) != null) {
			sessionKeys = new ArrayList( sessions( cupKey, stageKey, regionKey, roundKey ).keySet() );
		}
		else
		{
			sessionKeys = Collections.emptyList();
		}
		
		return sessionKeys;
	}

	public Map<String, Object> session(String cupKey, String stageKey, String regionKey, String roundKey, String sessionKey)
	{
		Map<String, Object> session = null;
		if (sessions( cupKey, stageKey, regionKey, roundKey ) != null) {
			session = (Map)sessions( cupKey, stageKey, regionKey, roundKey ).get( sessionKey );
			if (session == null)
				session = Collections.emptyMap();
		}
		else
		{
			session = Collections.emptyMap();
		}
		
		return session;
	}

	/**
	 * CompareCups falls back to translated names when "order" is missing, which requires
	 * footballApplication to be set.
	 */
	public List<String> sortedCupKeys()
	{
		List<String> cupKeys = cupKeys();
		Collections.sort( cupKeys, new CompareCups( cups() ));
		return cupKeys;
	}
	
	public List<String> sortedStageKeys(String cupKey)
	{
		List<String> stageKeys = stageKeys( cupKey );
		Collections.sort( stageKeys, new CompareStages( stages( cupKey ) ));
		return stageKeys;
	}

	/**
	 * With two or more stages, walks them in sort order and remembers the last one that has a
	 * start. It stops at the first dated stage whose end is missing or not before now. If no dated
	 * stage is current, the last dated stage wins; if none are dated, the first stage in order
	 * wins. It returns null when there are no stages.
	 */
	public String activeStageKey(String cupKey)
	{
		List<String> stageKeys = sortedStageKeys( cupKey );

		if (stageKeys != null)
		{
			if (stageKeys.size() == 1)
			{
				return stageKeys.get( 0 );
			}
			else if (stageKeys.size() > 1)
			{
				Calendar calendar = Calendar.getInstance();

				// now includes a time of day while "end" is only a day. On its end day a stage's
				// end sorts before now (for example "D 10:00:00" sorts after "D"), so that stage
				// counts as finished and the walk moves on.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String now = df.format(calendar.getTime());

				String stageKey = null;
				
				for (String s : stageKeys) {
					if (stageKey == null)
						stageKey = s; // pick first stage if all start/end dates are invalid
					
					Map stageInfo = stages(cupKey).get(s);
					String start = (String)stageInfo.get( "start" );
					if (start != null)
					{
						stageKey = s;
						
						String end = (String)stageInfo.get( "end" );
						if (end == null || now.compareToIgnoreCase( end )<=0)
							break;
					}
				}
				
				return stageKey;
			}
		}
		
		return null;
	}
  
	public List<String> sortedRegionKeys(String cupKey, String stageKey)
	{
		List<String> regionKeys = regionKeys( cupKey, stageKey );
		Collections.sort( regionKeys, new CompareRegions( regions( cupKey, stageKey ))); 
		return regionKeys;
	}

	/**
	 * A single region is returned as is. Otherwise the stored default region is tried, then the
	 * string resource; whichever is found is returned only if it is among this stage's regions,
	 * and the first sorted region is used in all other cases.
	 */
	public String activeRegionKey(String cupKey, String stageKey)
	{
		List<String> regionKeys = sortedRegionKeys( cupKey, stageKey );
		
		if (regionKeys.size() == 1)
		{
			return regionKeys.get(0);
		}
		else
		{
			String activeRegionKey = null;

			if (regionKeys.size() > 1)
			{
				try {
					// An exception from either lookup is logged and leaves the key null, which
					// leads to the first-region fallback below.
					activeRegionKey = Preferences.getDefaultRegion( getContext() );
					if (activeRegionKey == null)
						activeRegionKey = getContext().getString(R.string.default_region);
				} catch (Exception ex) {
					Log.e("SchemaData.activeRegionKey", "Resource not defined in manifest");
				}
			}

			if (regionKeys.contains( activeRegionKey ))
				return activeRegionKey;
			else
				return regionKeys.get(0);
		}
	}

	public List<String> sortedRoundKeys(String cupKey, String stageKey, String regionKey)
	{
		List<String> roundKeys = roundKeys( cupKey, stageKey, regionKey );
		Collections.sort( roundKeys, new CompareRounds( rounds( cupKey, stageKey, regionKey )));
		return roundKeys;
	}

	/**
	 * Picks a round the same way activeStageKey picks a stage, with one addition. A finished dated
	 * round whose end falls in the current week and year also stops the walk, so a round that
	 * ended two days ago in this week stays active even when later rounds are dated.
	 */
	public String activeRoundKey(String cupKey, String stageKey, String regionKey)
	{
		List<String> roundKeys = sortedRoundKeys( cupKey, stageKey, regionKey );
		
		if (roundKeys != null)
		{
			if (roundKeys.size() == 1)
			{
				return roundKeys.get( 0 );
			}
			else if (roundKeys.size() > 1)
			{
				Calendar calendar = Calendar.getInstance();

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String now = df.format(calendar.getTime());
				
				// WEEK_OF_YEAR follows the default locale's first day of the week, so where a week
				// boundary falls depends on the device.
				int thisWeek = calendar.get(Calendar.WEEK_OF_YEAR);
				int thisYear = calendar.get(Calendar.YEAR);
				
				String roundKey = null;
				SimpleDateFormat dateDF = new SimpleDateFormat("yyyy-MM-dd");
				
				for (String rk : roundKeys) {
					if (roundKey == null)
						roundKey = rk; // pick first Round if all start/end dates are invalid
					
					Map<String, String> roundInfo = rounds(cupKey, stageKey, regionKey).get(rk);
					String start = roundInfo.get( "start" );
					if (start != null)
					{
						roundKey = rk;
						
						String end = roundInfo.get( "end" );
						// As in activeStageKey, the comparison of now against a day string treats
						// the end day itself as already past.
						if (end == null || now.compareToIgnoreCase( end )<=0)
							break;
							
						try
						{
							Date parsedDate = dateDF.parse(end);
							Calendar roundEndDate = Calendar.getInstance();
							roundEndDate.setTime(parsedDate);
							// A parse failure of "end" is swallowed and the walk continues with
							// the next round.
							if (		(roundEndDate.get( Calendar.WEEK_OF_YEAR )==thisWeek)
									&&	(roundEndDate.get( Calendar.YEAR )==thisYear)
								)
									break;
						}
						catch (Throwable throwable)
						{ }
					}
				}
				
				return roundKey;
			}
		}
		
		return null;
	}

	
	/**
	 * Sorts with CompareSessions. An exception thrown during sorting is logged, and the keys are
	 * returned without that sort.
	 */
	public List<String> sortedSessionKeys(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		List<String> sessionKeys = sessionKeys( cupKey, stageKey, regionKey, roundKey );
		
		try {
			if(sessionKeys!=null && sessionKeys!=Collections.EMPTY_LIST){
				Map<String, Object> sessions = sessions( cupKey, stageKey, regionKey, roundKey );
				if (sessions!=null){
					Collections.sort( sessionKeys, new CompareSessions( sessions ));
				}
				else {
					Log.e("No sort", "sessions is null");
				}
			}
			else {
				Log.e("No sort", "sessionKeys is null or empty_list");
			}
		} catch (Exception ex) {
			// Logged only; the caller still receives the key list.
			Log.e("SchemaData.sortedSessionKeys() - Collections.sort", "Error: " + ex.toString());
		}
		
		return sessionKeys;
	}

	/**
	 * Picks the session holding the play day judged closest to today. It walks every session's
	 * days in order, starting from the first day seen, and replaces the active day according to
	 * two rules. For days before today, the day whose getDateInterval to today is smallest in
	 * absolute value wins. Other days follow the sign and today/yesterday rules below. If no day
	 * is found, the first session is used; with no sessions the result is null.
	 */
	public String activeSessionKey(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		String 	activeSessionKey 	= null;

		Date 	now 				= null;
		Date 	activePlayDate 		= null;
		Calendar now_calendar 		= null;
		Calendar activePlayDate_calendar = null;
		
		SimpleDateFormat playDateDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		now  = Calendar.getInstance().getTime();
		String nowDateString = playDateDateFormat.format(now);
		
		try {
			// Formatting to a day and parsing it back drops the time of day, so now becomes
			// midnight in the default zone, which is comparable with play days parsed the same
			// way.
			now = playDateDateFormat.parse(nowDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		now_calendar = Calendar.getInstance();
		now_calendar.setTime(now); //current date
		
		List<String> sessionKeys = sortedSessionKeys( cupKey, stageKey, regionKey, roundKey);
		
		if (sessionKeys==null)
		{
			return null;
		}
		else
		{
			// A single session is returned without looking at its dates. An empty list goes
			// through the loop and ends up null.
			if (sessionKeys.size() == 1)
			{
				return sessionKeys.get( 0 );
			}
			else
			{

				Map<String, Object> sessions = sessions( cupKey, stageKey, regionKey, roundKey);
				
				for (String sessionKey : sessionKeys) {
				
					Map<String, Object> session = (Map)sessions.get( sessionKey );

					if (session != null)
					{
						// These are the ascending, unique days that calculatePlayDates stored for
						// the session.
						for (String playDateString : (List<String>)session.get( "playdates" )) {

	                    	Date playDate = null;

	            			try {
	            				playDate = playDateDateFormat.parse(playDateString);
	            			} catch (ParseException e) {
	            				e.printStackTrace();
	            			}
	            			
	            			final Calendar playDate_calendar = Calendar.getInstance();
	            			playDate_calendar.setTime(playDate);

	            			// The first day of the first session in sort order sets the starting
	            			// active session and day.
	            			if(activePlayDate==null){
            			
            					activeSessionKey 	= sessionKey;

	            				try {
	            					activePlayDate = playDateDateFormat.parse(playDateString);
	            				} catch (ParseException e) {
	            					e.printStackTrace();
	            				}
	            			
	            				activePlayDate_calendar = Calendar.getInstance();
	            				activePlayDate_calendar.setTime(activePlayDate);
            					
	            			}				
	            			else{ 
	            			
	            				// If: The session/match is in the past			--> go to next session
	            				// If: The session/match is In the future 		--> stay in the current session (table)
	            				// If: The session/match Is The current session --> go this session
	            				
	            				if((now_calendar.after(playDate_calendar)==true) && getFootballApplication().isYesterday(playDate_calendar)==false){ // session/match is in the past	
	                            
	            					// This branch is for days before today that isYesterday does
	            					// not report as yesterday. Distances are taken from
	            					// getDateInterval between today and each day.
	            					final long intervalPlayDate  			= getFootballApplication().getDateInterval(now_calendar, playDate_calendar);
	            					final long intervalActivePlayDate  		= getFootballApplication().getDateInterval(now_calendar, activePlayDate_calendar);
	            					
	            					// The comparison is <=, so on equal distance the day visited
	            					// later wins. Because sessions and days are walked in
	            					// ascending order, that is the later day.
	            					if((Math.abs(intervalPlayDate) <= Math.abs(intervalActivePlayDate))&& (getFootballApplication().isYesterday(playDate_calendar)==false)){
	            					
	            						activeSessionKey 	= sessionKey;
	            						
	            						try {
	            							activePlayDate = playDateDateFormat.parse(playDateString);
	            						} catch (ParseException e) {
	            							e.printStackTrace();
	            						}
	            					
	            						activePlayDate_calendar = Calendar.getInstance();
	            						activePlayDate_calendar.setTime(activePlayDate);
	            					}
	            				}
	            				else{ // for future sessions                         
	            					
            						// Reached for today, for future days and for days that
            						// isYesterday reports as yesterday.
            						final long intervalPlayDate  		= getFootballApplication().getDateInterval(now_calendar, playDate_calendar);
	            					final long intervalActivePlayDate  	= getFootballApplication().getDateInterval(now_calendar, activePlayDate_calendar);
	            					
            						// Applies when the two intervals have opposite signs, with the
            						// new day on the positive side.
            						if((intervalPlayDate > 0) && (intervalActivePlayDate <0)){
	            						
            							// The then-block is empty on purpose: the active day is
            							// kept when the new day is not today while the active day
            							// is today or yesterday. Otherwise the new day takes over.
            							if((getFootballApplication().isToday(playDate_calendar)==false)&&((getFootballApplication().isToday(activePlayDate_calendar)==true)||(getFootballApplication().isYesterday(activePlayDate_calendar)==true))){
	            							
            							} else { 
	            						
            								activeSessionKey = sessionKey;
	            						            					
            								try {
            									activePlayDate = playDateDateFormat.parse(playDateString);
            								} catch (ParseException e) {
            									e.printStackTrace();
            								}
	            						
            								activePlayDate_calendar = Calendar.getInstance();
            								activePlayDate_calendar.setTime(activePlayDate);
            							}
            						}
            						else if(Math.abs(intervalPlayDate) <= Math.abs(intervalActivePlayDate)){
	            						
            							// The same closer-or-equal rule as for past days, applied
            							// when the signs do not differ as above.
            							activeSessionKey = sessionKey;
	            						
            							try {
            								activePlayDate = playDateDateFormat.parse(playDateString);
            							} catch (ParseException e) {
            								e.printStackTrace();
            							}
	            					
            							activePlayDate_calendar = Calendar.getInstance();
            							activePlayDate_calendar.setTime(activePlayDate);
	            					}
	            				}
	            			}
	            		}	
					}
				}
			
				// No play date was found in any session, so the first session in sort order is
				// used; a round without sessions has none.
				if (activeSessionKey == null && sessionKeys.size() > 0)
					activeSessionKey = sessionKeys.get(0);
	        
			}
		}
	
	return activeSessionKey;
	}


	/**
	 * Walks the sorted sessions and remembers the last one with a start. At a dated session whose
	 * end day is not before today, it uses that session's "order" value, capped at the last index,
	 * as an index into the sorted keys. Based on the session found there and the current time, it
	 * either continues the walk or stops. It falls back to the first session when none is dated.
	 */
	public String activeSessionKeyOld(String cupKey, String stageKey, String regionKey, String roundKey)
	{
		String activeSessionKey = null;
		
		List<String> sessionKeys = sortedSessionKeys( cupKey, stageKey, regionKey, roundKey);
		
		if (sessionKeys!=null)
		{
			
			if (sessionKeys.size() == 1)
			{
				return sessionKeys.get( 0 );
			}
			else if (sessionKeys.size() > 1)
			{
				Calendar calendar = Calendar.getInstance();

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// Day strings in the same form, so the end day itself counts as not yet past here.
				String now = df.format(calendar.getTime());
				
				Map<String, Object> sessions = sessions( cupKey, stageKey, regionKey, roundKey);
				
				
				SimpleDateFormat dateDF = new SimpleDateFormat("yyyy-MM-dd");
				
				for (String sk : sessionKeys) {
					
					if (activeSessionKey == null)
						activeSessionKey = sk; // pick first session in round if all start/end dates are invalid
					
					Map<String, Object> sessionInfo = (Map)sessions.get(sk);
					String start = (String)sessionInfo.get( "start" );
					if (start != null)
					{
						activeSessionKey = sk;
						
						String end = (String)sessionInfo.get( "end" );
						if (end == null)
						{
							Log.e("activeSessionKey", "end == null");
							break;
						}

						if (now.compareTo( end )<=0)
						{
							// "order" must be a Long here; it is read as an index into the sorted
							// keys, not as a session key.
							int nextSessionNumber = ((Long)sessionInfo.get( "order" )).intValue();
							if (nextSessionNumber >= sessionKeys.size())
								nextSessionNumber = sessionKeys.size()-1;
							
							Map<String, Object> nextSessionInfo = (Map)sessions.get(sessionKeys.get( nextSessionNumber ));
							if (nextSessionInfo != null)
							{
								
								// When the index points at the first session, the walk stops at
								// the current session.
								if (nextSessionNumber==0)
									break;
								
								try
								{
									Calendar currentDate = Calendar.getInstance();
	
									
									String nextSessionStartString = (String)nextSessionInfo.get("start");
									Date nextSessionStartDate = dateDF.parse( nextSessionStartString);
									Calendar nextSessionStart= Calendar.getInstance();
			
			
									nextSessionStart.setTime( nextSessionStartDate );
			
									String nextSessionEndString = (String)nextSessionInfo.get("end");
									Date nextSessionEndDate = dateDF.parse( nextSessionEndString);
									Calendar nextSessionEnd = Calendar.getInstance();
									nextSessionEnd.setTime( nextSessionEndDate );
			
									Calendar activeSessionStart = Calendar.getInstance();
									Date activeSessionStartDate = dateDF.parse(start);
									activeSessionStart.setTime( activeSessionStartDate );
			
									Calendar activeSessionEnd = Calendar.getInstance();
									Date activeSessionEndDate = dateDF.parse(end);
									activeSessionEnd.setTime(activeSessionEndDate);
			
									// If the indexed session starts before the current one ends,
									// the walk continues only while the current time lies in the
									// indexed session's [start, end) span. If the sessions do not
									// overlap, the walk stops only when now is strictly inside the
									// current session's days. currentDate carries the time of day
									// while the parsed days are midnight, so on the end day it is
									// already after the end.
									if (nextSessionStart.before( activeSessionEnd ))
									{
										if (		(currentDate.compareTo(nextSessionStart)>=0)
												&&	(currentDate.compareTo(nextSessionEnd)<0)
											)
											continue;
										else
											break;
									}
									else
									{
										if (		(currentDate.after(activeSessionStart))
												&&	(currentDate.before(activeSessionEnd)) 
											)
											break;
									}
								}
								catch(Exception e)
								{
									// Missing or unparseable dates are logged and the walk
									// continues with the next session.
									Log.e("activeSessionKey", "Oops, something went wrong with the ActiveSessionKey()");
								}
							}
						}
					}
				}
			}
		}
		return activeSessionKey;
	}

	/**
	 * Returns the games map's own key set, a view of that map, with no null guard on the body or
	 * the games.
	 */
	public Set<String> gameKeys() {
		return ((Map)body().get( "games" )).keySet();
	}

	/**
	 * An unknown key gives an empty map, so field reads on the result return null.
	 */
	public Map game(String gameKey)
	{
		Map game = (Map)((Map)body().get( "games" )).get( gameKey );
		if (game == null)
			game = Collections.EMPTY_MAP;
		return game;
	}

	/**
	 * session() returns an empty map for an unknown session, so the result is null unless
	 * calculatePlayDates has processed that session.
	 */
	public List<String> playDates(String cupKey, String stageKey, String regionKey, String roundKey, String sessionKey)
	{
		Map<String, Object> session = session( cupKey, stageKey, regionKey, roundKey, sessionKey);
		List<String> playDates = null;
		if (session == null) // this should not occur!?!
		{
			Log.e("SchemaData.playDates()", "session == null");
			playDates = Collections.EMPTY_LIST;
		}
		else
			playDates = (List)session.get( PLAYDATES );

		return playDates;
	}

	/**
	 * playDate must be a local day string as calculatePlayDates produced it. The result is that
	 * day's game keys in time order.
	 */
	public List<String> gameKeysForDate(String cupKey, String stageKey, String regionKey, String roundKey, String playDate)
	{
		return (List)playDateInfo( cupKey, stageKey, regionKey, roundKey, playDate).get( SORTEDGAMEKEYS );
	}
	
	/**
	 * Returns at most numberOfGamesToReturn game keys in time order whose "datum" day is today or
	 * later. Games earlier today are therefore included. With a count of zero the loop stops after
	 * its first game and the result is empty.
	 */
	public List<String> gameKeysForUpcomingGames(int numberOfGamesToReturn)
	{
		Calendar calendar = Calendar.getInstance();
		String currentDateString = dateFormat.format(calendar.getTime());
		Date currentDate = null;
		try {
			// The format-and-parse round trip makes currentDate midnight today, so a game dated
			// today is not before it.
			currentDate = dateFormat.parse(currentDateString);
		} catch (ParseException exception) {
			Log.e("gameKeysForUpcomingGames.dateFormat.parse", exception.toString());
		}
		
		Map games = games();
		
		List<String> sortedGameKeys = new ArrayList<String>();
		List<String> upcomingGameKeys = new ArrayList<String>();
		
		if(games!=null){
			Set gameKeys = games.keySet();
			
			if(gameKeys!=null && gameKeys.size()>0){
				
				for (Object gameKey : gameKeys){
					String gameKeyString = (String)gameKey;
					sortedGameKeys.add(gameKeyString);
				}
				
				// Sorts all games by date and time text; games without "tijd" sort ahead of timed
				// games on the same day.
				Collections.sort(sortedGameKeys, new CompareGamesOnTime(games));
				
				for(String sortedGameKey : sortedGameKeys){
	                Map game = (Map)games.get( sortedGameKey );
					try
					{
						// Uses the raw "datum", not the local day that localizedDate would give. A
						// game whose "datum" fails to parse is logged and skipped.
						Date gameMatchDate = dateFormat.parse((String)game.get("datum"));
						
						if (!gameMatchDate.before(currentDate))
							if (upcomingGameKeys.size()<numberOfGamesToReturn)
								upcomingGameKeys.add(sortedGameKey);
					}
					catch(ParseException e)
					{
						Log.e("SchemaData.gameKeysForUpcomingGames()", e.toString());
					}
					// Stops the scan once enough keys are collected instead of visiting the
					// remaining games.
					if (upcomingGameKeys.size()>=numberOfGamesToReturn)
						break;

				}
				
			}
		}
		return upcomingGameKeys;
	}
	
	/**
	 * Returns the info map that calculatePlayDates stored under this day in the round.
	 */
	public Map<String, Object> playDateInfo(String cupKey, String stageKey, String regionKey, String roundKey, String playDate)
	{
		return (Map)((Map)round( cupKey, stageKey, regionKey, roundKey).get( PLAYDATES )).get( playDate );
	}

	/**
	 * Takes a map from day to game keys and keeps only games whose "cup" and "stage" fields equal
	 * the given values. The result is regrouped by each game's local day, so a game keeps its day
	 * unless it was grouped under a different one.
	 */
	public Map filterGames(Map playDates, String cup, String stage) {
		Map<String, List<String>>	filterGames	= new HashMap();

		Set<String>	playDateKeys = playDates.keySet();
		for (String playDateKey : playDateKeys) {
			List<String> gameKeys = (List)playDates.get(playDateKey);
			for (String gameKey : gameKeys)
			{
				Map game = game( gameKey );
				// Both games must carry "cup" and "stage" values to be compared.
				if (game.get( "cup" ).equals( cup ) && game.get( "stage" ).equals( stage ))
				{
					try {
						String gameDatum = localizedDate(game);
						
						if(!filterGames.containsKey( gameDatum )){
							List<String> keys = new ArrayList();
							filterGames.put( gameDatum, keys );
						}
						filterGames.get( gameDatum ).add( gameKey );
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return filterGames;
	}

	/**
	 * A game with "tijd" is parsed with its zone offset and formatted as a day in the device's
	 * zone. A game without one keeps its "datum" unchanged. A ParseException reaches the caller,
	 * and both filterGames methods log it and skip the game.
	 */
	public String localizedDate(Map game) throws ParseException {
		String utcGameDatum = (String)game.get( "datum" );
		String gameDatum;
		// a game with "tijd" gets its date localized
		if (game.containsKey( "tijd" )) {
			String	dt = utcGameDatum+" "+game.get( "tijd" );
			// Uses the shared static formatter, so calls from several threads must not overlap.
			Date datumTijd = timeFormatExtended.parse( dt );
			gameDatum = dateFormat.format( datumTijd );
		}
		else
			gameDatum = utcGameDatum;
		return gameDatum;
	}

	
	/**
	 * Collects games where either field equals filterText, provided both fields are present,
	 * grouped by local day. For example, filtering on "t1_id" and "t2_id" gathers every game in
	 * which a team appears on either side.
	 */
	public Map filterGames(String filterText, String filterField1, String filterField2) {
		Map<String, List<String>>	filterGames	= new HashMap();

		Set<String> gameKeys = gameKeys();
		for (String gameKey : gameKeys)
		{
			Map game = game( gameKey );
			String field1 = (String)game.get(filterField1);
			String field2 = (String)game.get(filterField2);
			if (field1!=null && field2!=null && (field1.equals( filterText ) || field2.equals( filterText )))
			{
				try {
					String gameDatum =  localizedDate(game);
					
					if(!filterGames.containsKey( gameDatum )){
						List<String> keys = new ArrayList();
						filterGames.put( gameDatum, keys );
					}
					filterGames.get( gameDatum ).add( gameKey );
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return filterGames;
	}

	/**
	 * Creates the cache map on first use and stores it inside the schema map. The cache therefore
	 * lives in the body until initData removes it.
	 */
	public Map playDates() {
		Map playDates = (Map)schema().get( PLAYDATES );
		if (playDates == null) {
			playDates = new HashMap();
			schema().put( PLAYDATES, playDates );
		}
		return playDates;
	}

	/**
	 * Per-country results are kept under "countries" in the cache, keyed by the country value
	 * passed in.
	 */
	public Map playdatesCountries() {
		Map playdates	= playDates();
		Map playdatesCountries	= (Map)playdates.get("countries");
		if (playdatesCountries == null) {
			playdatesCountries = new HashMap();
			playdates.put("countries", playdatesCountries); 
		}
		return playdatesCountries;
	}

	/**
	 * Filters the cached per-country map on each call; the filtered result itself is not cached.
	 */
	public Map countryPlaydates(String country, String cup, String stage) {
		return filterGames( countryPlaydates( country ), cup, stage );
	}
	
	/**
	 * Looks up a team's games by the id fields first, then by the "_c" fields, then by the plain
	 * team fields, and keeps the first non-empty result. The result is cached even when empty, so
	 * a miss is not retried until initData clears the cache.
	 */
	public Map countryPlaydates(String country) {
		Map			playdatesCountries	= playdatesCountries();
		Map			countryPlayDates	= (Map)playdatesCountries.get(country);
		if (countryPlayDates == null) {
			countryPlayDates = filterGames( country, "t1_id", "t2_id" );
			
			if (countryPlayDates.size()==0)
				countryPlayDates = filterGames( country, "t1_c", "t2_c" );
			if (countryPlayDates.size()==0)
				countryPlayDates = filterGames( country, "t1", "t2" );
			playdatesCountries.put( country, countryPlayDates );
		}
		
		return countryPlayDates;
	}

	/**
	 * Returns the first matching game in the games map's iteration order, using the same
	 * both-fields-present rule as filterGames, or null if none matches.
	 */
	public Map findGame(String filterText, String filterField1, String filterField2)
	{
		Set<String> gameKeys = gameKeys();
		for (String gameKey : gameKeys)
		{
			Map game = game( gameKey );
			String field1 = (String)game.get(filterField1);
			String field2 = (String)game.get(filterField2);
			if (field1!=null && field2!=null && (field1.equals( filterText ) || field2.equals( filterText )))
				return game;
		}

		return null;
	}

	
	/**
	 * Days are "yyyy-MM-dd" strings, so the string sort gives calendar order.
	 */
	public List<String> playDatesForCountry(String country, String cup, String stage) {
		List<String>	result		= new ArrayList<String>();
		Map				playdates	= countryPlaydates( country, cup, stage );
		result.addAll( playdates.keySet() );
		Collections.sort( result );
		return result;
	}
	
	public List<String> playDatesForCountry(String country) {
		List<String>	result		= new ArrayList<String>();
		Map				playdates	= countryPlaydates( country );
		result.addAll( playdates.keySet() );
		Collections.sort( result );
		return result;
	}
	
	/**
	 * Null when the team has no game on that day.
	 */
	public List<String> gameKeysForCountry(String country, String date) {
		return (List<String>)countryPlaydates( country ).get( date );
	}
	
	/**
	 * Thin wrappers so callers can pass either translation source.
	 */
	public static String teamName(I18nData i18n, String team) {
		return i18n.translateTeamName( team );
	}
	
	public static String teamName(NamesI18nData namesI18nData, String team) {
		return namesI18nData.translateTeamName( team );
	}

	/**
	 * Names prefixed with "%" become resource-style keys: "%South Korea" gives "flag_south_korea".
	 * Other names are returned unchanged, and null or empty gives an empty string.
	 */
	public static String teamLogo(String team) {
		String s;
		if (team!=null && team.length()>0)
		{
			if (team.startsWith( "%" ))
				s = "flag_"+team.substring( 1 ).toLowerCase().replace( " ", "_" );
			else
				s = team;
		}
		else
			s = "";
		return s;
	}

	/**
	 * An explicit "t1_logo" takes precedence over a key derived from "t1". Any exception, such as
	 * a null map or a non-String value, is logged and null is returned.
	 */
	public static String teamLogoHome(Map matchInfo) {
		String teamHomeLogoKey = null;
		try {
			if (matchInfo.containsKey( "t1_logo" ))
				teamHomeLogoKey = (String)matchInfo.get( "t1_logo" );
			else if (matchInfo.containsKey( "t1" ))
				teamHomeLogoKey = teamLogo((String)matchInfo.get( "t1" ));
			else
				Log.e("SchemaData: teamLogoHome", "MatchInfo does not contain 't1_logo' or 't1'");
		} catch (Exception e) {
			Log.e("SchemaData: teamLogoHome", e.toString());
		}
		return teamHomeLogoKey;
	}

	/**
	 * Same scheme as teamLogoHome, using "t2_logo" and "t2".
	 */
	public static String teamLogoAway(Map matchInfo) {
		String teamAwayLogoKey = null;
		try {
			if (matchInfo.containsKey("t2_logo"))
				teamAwayLogoKey = (String)matchInfo.get("t2_logo");
			else if (matchInfo.containsKey("t2"))
				teamAwayLogoKey = teamLogo((String)matchInfo.get("t2"));
			else
				Log.e("SchemaData: teamLogoHome", "MatchInfo does not contain 't2_logo' or 't2'");
		} catch (Exception e) {
			Log.e("SchemaData: teamLogoAway", e.toString());
		}
		return teamAwayLogoKey;
	}

	/**
	 * Translates "t1" through I18nData; null is returned when the field is absent or an exception
	 * is logged.
	 */
	public static String teamNameHome(I18nData i18n, Map matchInfo) {
		String teamHomeName = null;
		try {
			if (matchInfo.containsKey( "t1" ))
				teamHomeName = teamName(i18n, (String)matchInfo.get( "t1" ));
			else
				Log.e("SchemaData: teamNameHome", "MatchInfo does not contain 't1'");
		} catch (Exception e) {
			Log.e("SchemaData: teamNameHome", e.toString());
		}
		return teamHomeName;
	}

	public static String teamNameAway(I18nData i18n, Map matchInfo) {
		String teamAwayName = null;
		try {
			if (matchInfo.containsKey("t2"))
				teamAwayName = teamName(i18n, (String)matchInfo.get("t2"));
			else
				Log.e("SchemaData: teamNameAway", "MatchInfo does not contain 't2'");
		} catch (Exception e) {
			Log.e("SchemaData: teamNameAway", e.toString());
		}
		return teamAwayName;
	}

	/**
	 * Same as the I18nData overload, but translates through NamesI18nData.
	 */
	public static String teamNameHome(NamesI18nData namesI18nData, Map matchInfo) {
		String teamHomeName = null;
		try {
			if (matchInfo.containsKey( "t1" ))
				teamHomeName = teamName(namesI18nData, (String)matchInfo.get( "t1" ));
			else
				Log.e("SchemaData: teamNameHome", "MatchInfo does not contain 't1'");
		} catch (Exception e) {
			Log.e("SchemaData: teamNameHome", e.toString());
		}
		return teamHomeName;
	}

	public static String teamNameAway(NamesI18nData namesI18nData, Map matchInfo) {
		String teamAwayName = null;
		try {
			if (matchInfo.containsKey("t2"))
				teamAwayName = teamName(namesI18nData, (String)matchInfo.get("t2"));
			else
				Log.e("SchemaData: teamNameAway", "MatchInfo does not contain 't2'");
		} catch (Exception e) {
			Log.e("SchemaData: teamNameAway", e.toString());
		}
		return teamAwayName;
	}

	/**
	 * Orders game keys by the game's "datum" text followed directly by its "tijd" text, compared
	 * without regard to case. For example, day D with 17:00 sorts before day D with 21:00, and D
	 * alone sorts first as a prefix. Ties are broken on home team "t1".
	 */
	public class CompareGamesOnTime implements Comparator<Object>{
		private Map games;
		public CompareGamesOnTime(Map games){
			this.games = games;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			String   compTeam1	= "";
			String   compTeam2	= "";

			int	     returnValue = 0;
			
			try {
				Map game1 = (Map)games.get( arg0 );
				Map game2 = (Map)games.get( arg1 );
				
				String tijd1 = (String)game1.get( "datum" );
				String tijd2 = (String)game2.get( "datum" );
				if (game1.containsKey( "tijd" ))
					tijd1 += game1.get( "tijd" );
				if (game2.containsKey( "tijd" ))
					tijd2 += game2.get( "tijd" );

				returnValue = tijd1.compareToIgnoreCase(tijd2);
				
				if(returnValue==0){
					compTeam1 = (String)game1.get("t1"); 
					compTeam2 = (String)game2.get("t1"); 
					returnValue = compTeam1.compareToIgnoreCase(compTeam2);
				}

			} catch (Exception e) {
				// A missing game or missing field is logged, and the pair is then treated as equal
				// unless the date comparison already decided it.
				Log.e("CompareGamesOnTime", e.toString());
			}
			return returnValue;
		}
	}

	/**
	 * Orders session keys by their Long "order" when both sessions have one, otherwise by key
	 * without regard to case.
	 */
	public class CompareSessions implements Comparator<Object>{
		private Map sessions;
		public CompareSessions(Map sessions){
			this.sessions = sessions;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			try {
				Map session1 = (Map)sessions.get( arg0 );
				Map session2 = (Map)sessions.get( arg1 );
				if (session1.containsKey( "order" ) && session2.containsKey( "order" )) {
					Long order1 = (Long)session1.get("order");
					Long order2 = (Long)session2.get("order");
					return order1.compareTo( order2 );
				}
				else
				{
					String key1 = (String)arg0;
					String key2 = (String)arg1;
					return key1.compareToIgnoreCase( key2 );
				}

			} catch (Exception e) {
				// Exceptions such as a missing session or a non-Long "order" make the pair compare
				// as equal.
				Log.e("CompareSessions.compare", e.toString());
			}
			    
			return 0;
		}
		    
	}
	
	/**
	 * Orders rounds by "order" when both have it, otherwise by start day. A pair where either
	 * round lacks a start compares equal, and this comparator has no catch.
	 */
	public class CompareRounds implements Comparator<Object>{
		private Map rounds;
		public CompareRounds(Map rounds){
			this.rounds = rounds;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			Map round1 = (Map)rounds.get( arg0 );
			Map round2 = (Map)rounds.get( arg1 );
			
			if (round1.containsKey( "order" ) && round2.containsKey( "order" )) {
				Long order1 = (Long)round1.get("order");
				Long order2 = (Long)round2.get("order");
				return order1.compareTo( order2 );
			}
			else
			{
				String date1 = (String)round1.get( "start" );
				String date2 = (String)round2.get( "start" );
				
				if (date1!=null && date2!=null)
					return date1.compareToIgnoreCase( date2 );
				else
					return 0;
			}
		}
	}

	/**
	 * Orders regions by "order" only when both have it; otherwise it compares translated names.
	 * The "name" field is used, or "%" plus the key when it is missing.
	 */
	public class CompareRegions implements Comparator<Object>{
		private Map regions;
		public CompareRegions(Map regions){
			this.regions = regions;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			Map region1 = (Map)regions.get( arg0 );
			Map region2 = (Map)regions.get( arg1 );
			if (region1.containsKey( "order" ) && region2.containsKey( "order" )) {
				Long order1 = (Long)region1.get("order");
				Long order2 = (Long)region2.get("order");
				return order1.compareTo( order2 );
			}
			else
			{
				// Needs footballApplication, which is set only after the super constructor
				// returns.
				I18nData i18n = footballApplication.getI18n();
				
				String name1 = i18n.translate( region1.containsKey("name")?(String)region1.get("name"):"%"+arg0 );
				String name2 = i18n.translate( region2.containsKey("name")?(String)region2.get("name"):"%"+arg1 );
				return name1.compareToIgnoreCase(name2);
			}
		}
	}

	/**
	 * Same scheme as CompareRegions, applied to stages.
	 */
	public class CompareStages implements Comparator<Object>{
		private Map stages;
		public CompareStages(Map stages){
			this.stages = stages;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			Map stage1 = (Map)stages.get( arg0 );
			Map stage2 = (Map)stages.get( arg1 );
			if (stage1.containsKey( "order" ) && stage2.containsKey( "order" )) {
				Long order1 = (Long)stage1.get("order");
				Long order2 = (Long)stage2.get("order");
				return order1.compareTo( order2 );
			}
			else
			{
				I18nData i18n = footballApplication.getI18n();
				
				String name1 = i18n.translate( stage1.containsKey("name")?(String)stage1.get("name"):"%"+arg0 );
				String name2 = i18n.translate( stage2.containsKey("name")?(String)stage2.get("name"):"%"+arg1 );
				return name1.compareToIgnoreCase(name2);
			}
		}
	}

	/**
	 * Same scheme as CompareRegions, applied to cups.
	 */
	public class CompareCups implements Comparator<Object>{
		private Map cups;
		public CompareCups(Map cups){
			this.cups = cups;
		}
		
		@Override
		public int compare(Object arg0, Object arg1) {
			Map cup1 = (Map)cups.get( arg0 );
			Map cup2 = (Map)cups.get( arg1 );
			if (cup1.containsKey( "order" ) && cup2.containsKey( "order" )) {
				Long order1 = (Long)cup1.get("order");
				Long order2 = (Long)cup2.get("order");
				return order1.compareTo( order2 );
			}
			else
			{
				I18nData i18n = footballApplication.getI18n();
				
				String name1 = i18n.translate( cup1.containsKey("name")?(String)cup1.get("name"):"%"+arg0 );
				String name2 = i18n.translate( cup2.containsKey("name")?(String)cup2.get("name"):"%"+arg1 );
				return name1.compareToIgnoreCase(name2);
			}
		}
	}


}
