/*
 * Configures the shared football application with fixed answers to its feature flags and with four
 * cached data sets, each bound to its own resource name prefixed africancup_finals_. Each init
 * method builds its data object at most once, adds the application as a delegate, registers the
 * object through the base class's registerDataObject, and then calls initData. The initialized
 * callback passed in goes on to the data object's constructor.
 */
package nl.renmelix.africa_cup;

import nl.renmelix.data.CachedDataInitialized;
import nl.renmelix.data.GroupData;
import nl.renmelix.data.PlayerData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.data.StatisticsData;
import nl.renmelix.wk2014_base.FootballApplication;

public class AfricaCupApplication extends FootballApplication {

	@Override
	public boolean hasPlayerData() {
		return true;
	}

	@Override
	public boolean hasTeamLineUp() {
		return false;
	}

	@Override
	public boolean hasPlayerStatistics() {
		return true;
	}

	@Override
	public boolean isClub() {
		return false;
	}
	
	/**
	 * Flag to check if the app has images for the player data.
	 * 
	 * @return flag 
	 */	
	@Override
	public boolean hasPlayerImage() {
		return true;
	}
	
	@Override
	public boolean useFifaRanking() {		
		return false;
	}

	@Override
	public boolean isFifaRankingSeachable() {
		return false;
	}
	
	@Override
	protected void initSchemaData(CachedDataInitialized _cachedDataInitializedDelegate) {
		// The null check makes a repeated call harmless: the existing object keeps its delegates
		// and its loaded data, and nothing is registered twice.
		if (schemaData==null) {
			schemaData = new SchemaData(this, this.getApplicationContext(), "africancup_finals_speelschema", _cachedDataInitializedDelegate);
			schemaData.addDelegate(this);
			
			registerDataObject(schemaData);
			
			// CachedData's own initData is empty, so this runs only what SchemaData overrides. It
			// comes on top of the load that the constructor has already run or started.
			schemaData.initData();
		}
	}

	@Override
	protected void initGroupData(CachedDataInitialized _cachedDataInitializedDelegate) {
		if (groupData==null) {
			groupData = new GroupData(this.getApplicationContext(),  "africancup_finals_groepen", _cachedDataInitializedDelegate);
			groupData.addDelegate(this);
			
			registerDataObject(groupData);
			
			groupData.initData();
		}
	}
	
	@Override
	protected void initPlayerData(CachedDataInitialized _cachedDataInitializedDelegate) {
		if (playerData==null) {
			// Unlike the other three sets, player data also takes the application's i18n data.
			playerData = new PlayerData(this.getI18n(), this.getApplicationContext(), "africancup_finals_players", _cachedDataInitializedDelegate);
			playerData.addDelegate(this);
			
			registerDataObject(playerData);
			
			playerData.initData();
		}
	}

	@Override
	protected void initStatisticsData(CachedDataInitialized _cachedDataInitializedDelegate) {
		if (statisticsData==null) {
			statisticsData = new StatisticsData(this.getApplicationContext(), "africancup_finals_statistics", _cachedDataInitializedDelegate);
			statisticsData.addDelegate(this);
			
			registerDataObject(statisticsData);
			
			statisticsData.initData();
		}
	}

	@Override
	public boolean hasOutfits() {
		return true;
	}

	@Override
	public boolean showLiveMatchesBadge() {
		return false;
	}

	@Override
	public int showRoundsSpinner() {
		return 0;
	}

	@Override
	public boolean useAutomaticRankingCounter() {
		return true;
	}

	@Override
	public boolean showCountryGamesMenuItem() {
		return true;
	}

	@Override
	public boolean isCurrentCountrySelectable() {
		return true;
	}

	@Override
	public boolean showTrophiesMenuItem() {
		return true;
	}

	@Override
	public boolean showBanner() {
		return true;
	}
}
