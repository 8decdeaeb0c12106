/*
 * Keeps two independent five-level positions in the schema tree (cup, stage, region, round and
 * session), a current one and a selected one, held as key fields and resolved against SchemaData.
 * determineCurrent and determineSelected fill only the levels that are null, top-down, and each
 * selected setter clears the levels below it, so setting a level and then calling
 * determineSelected re-derives everything beneath it. Most other queries pass the selected path to
 * SchemaData to get session counts, session keys, play dates, game keys and round groups. getCup
 * exposes the selected cup through CupProvider.
 */
package nl.renmelix.main;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.GroupData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.wk2014_base.CupProvider;

public class MainSchema extends Schema implements CupProvider {
	/**
	 * The current and selected paths are separate; changing one never touches the other.
	 */
	private String currentCup;
	private String currentStage;
	private String currentRegion;
	private String currentRound;
	private String currentSession;
	private String selectedCup;
	private String selectedStage;
	private String selectedRegion;
	private String selectedRound;
	private String selectedSession;

	@Override
	public String getCup() {
		return getSelectedCup();
	}

	/**
	 * Clears round and session so determineSelected picks the active round again, or the first
	 * round key if none is active, within the still selected cup, stage and region; returns its
	 * result.
	 */
	public boolean resetSelectedRound(SchemaData schemaData) {
		selectedRound = null;
		selectedSession = null;
		return determineSelected(schemaData);
	}

	/**
	 * The list holds at most one map: the round data for roundKey under the selected cup, stage
	 * and region. It is empty when GroupData has none.
	 */
	public List<Map> roundGroups(String roundKey, GroupData groupData, SchemaData schemaData) {
		Map<String,Object> roundData = groupData.round(getSelectedCup(), getSelectedStage(), getSelectedRegion(), roundKey);
		List<Map> result = new ArrayList<Map>();
	    if (roundData != null) {
	    	result.add(roundData);
	    }
		return result;
	}

	/**
	 * Reads the current path, not the selected one: the rounds map for the current cup, stage and
	 * region is looked up by currentRound, and the size of the session map under it is returned,
	 * or 0 when that round has no entry.
	 */
	public int currentNumberOfSession(SchemaData schemaData) {
        Map<String, Object> sessions = (Map)schemaData.rounds(currentCup, currentStage, currentRegion).get(currentRound);
        return sessions!=null ? sessions.size() : 0;
	}

	public int numberOfSessionsForSelectedRound(SchemaData schemaData) {
		return (schemaData.sessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound)).size();
	}
	
	public String sessionKeyAtIndexForSelectedRound(SchemaData schemaData, int index) {
		// The index counts into the sorted session keys; an index outside 0 to size-1 throws from
		// List.get.
		return schemaData.sortedSessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound).get(index);
	}

	public int indexOfSessionKeyForSelectedRound(SchemaData schemaData) {
		// Position within the sessionKeys list, or -1 when the selected session is not among them.
		return schemaData.sessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound).indexOf(selectedSession);
	}

	public List<String> playDatesForSelectedRound(SchemaData schemaData) {
		List<String> dates = new ArrayList<String>();
		List<String> sessionKeys = schemaData.sortedSessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound);
		if (sessionKeys == null) {
			Log.e("playDatesForSelectedRound", "sessionKeys == null");
			// Collections.EMPTY_LIST is immutable, so callers must not add to the result in this
			// case.
			dates = Collections.EMPTY_LIST;
		} else {
			for (String sessionKey : schemaData.sortedSessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound)) {
				List<String> sessionDates = new ArrayList<String>();
				// A session whose dates cannot be read is logged under its key and skipped, so the
				// other sessions' dates still reach the list.
				try {
					sessionDates.addAll(schemaData.playDates(selectedCup, selectedStage, selectedRegion, selectedRound, sessionKey));
				} catch (Exception ex) {
					Log.e(sessionKey, ex.toString());
				}
				// merge without duplicates, keeping session order
				for (String date : sessionDates) {
					// Example: sessions with dates [a, b] then [b, c] give [a, b, c].
					if (!dates.contains(date)) {
						dates.add(date);
					}
				}
				
			}
		}
		return dates;
	}

	public List<String> playDatesForSelectedSession(SchemaData schemaData) {
		return schemaData.playDates(selectedCup, selectedStage, selectedRegion, selectedRound, selectedSession);
	}

	/**
	 * Same as the one-argument form but for the given session key within the selected round;
	 * selectedSession is left unchanged.
	 */
	public List<String> playDatesForSelectedSession(SchemaData schemaData, String sessionKey) {
		return schemaData.playDates(selectedCup, selectedStage, selectedRegion, selectedRound, sessionKey);
	}
	
	public List<String> gameKeysForSelectedRoundAndDate(SchemaData schemaData, String playDate) {
		return schemaData.gameKeysForDate(selectedCup, selectedStage, selectedRegion, selectedRound, playDate);
	}

	public Map playDateInfoForSelectedRoundAndDate(SchemaData schemaData, String playDate) {
		return schemaData.playDateInfo(selectedCup, selectedStage, selectedRegion, selectedRound, playDate);
	}

	/**
	 * Clears the whole current path and rebuilds it from the first sorted cup and the active or
	 * first keys below it.
	 */
	public void resetCurrent(SchemaData schemaData) {
		currentCup = null;
		currentStage = null;
		currentRegion = null;
		currentRound = null;
		currentSession = null;
		determineCurrent(schemaData);
	}

	public void resetSelected(SchemaData schemaData) {
		selectedCup = null;
		selectedStage = null;
		selectedRegion = null;
		selectedRound = null;
		selectedSession = null;
		determineSelected(schemaData);
	}

	/**
	 * Fills each null level in turn. The cup is the first sorted key; lower levels take the active
	 * key and fall back to the first key. A level already set is kept, and its children are looked
	 * up under it. At the first null level with no keys it returns false and fills nothing
	 * beneath. Example: with cup and stage set and region null, only region, round and session are
	 * resolved.
	 */
	public boolean determineCurrent(SchemaData schemaData) {
		if (currentCup == null) {
			List<String> cupKeys = schemaData.sortedCupKeys();
			if (cupKeys.size() > 0 ) {
				currentCup = cupKeys.get(0);
			} else {
				return false;
			}
		}
		if (currentStage == null) {
			List<String> stageKeys = schemaData.stageKeys(currentCup);
			if (stageKeys.size() > 0 ) {	
			  currentStage = schemaData.activeStageKey(currentCup);
			  if (currentStage == null) {
				  currentStage = stageKeys.get(0);
			  }
			} else {
			  return false;
			}
		}
		if (currentRegion == null) {
		  List<String> regionKeys = schemaData.regionKeys(currentCup, currentStage);
		  if (regionKeys.size() > 0 ) {
		    currentRegion = schemaData.activeRegionKey(currentCup, currentStage);
		    if (currentRegion == null) {
		    	currentRegion = regionKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		if (currentRound == null) {
		  List<String> roundKeys = schemaData.roundKeys(currentCup, currentStage, currentRegion);
		  if (roundKeys.size() > 0 ) {
		    currentRound = schemaData.activeRoundKey(currentCup, currentStage, currentRegion);
		    if (currentRound == null) {
		    	currentRound = roundKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		if (currentSession == null) {
		  List<String> sessionKeys = schemaData.sessionKeys(currentCup, currentStage, currentRegion, currentRound);
		  if (sessionKeys.size() > 0 ) {
		    currentSession = schemaData.activeSessionKey(currentCup, currentStage, currentRegion, currentRound);
			if (currentSession == null) {
				currentSession = sessionKeys.get(0);
			}
		  } else {
		    return false;
		  }
		}
		return true;
	}

	/**
	 * Same resolution as determineCurrent, applied to the selected path.
	 */
	public boolean determineSelected(SchemaData schemaData) {
		if (selectedCup == null) {
		  List<String> cupKeys = schemaData.sortedCupKeys();
		  if (cupKeys.size() > 0 ) {
		    selectedCup = cupKeys.get(0);
		  } else {
		    return false;
		  }
		}
		if (selectedStage == null) {
		  List<String> stageKeys = schemaData.stageKeys(selectedCup);
		  if (stageKeys.size() > 0 ) {
		    selectedStage = schemaData.activeStageKey(selectedCup);
		    if (selectedStage == null) {
		    	selectedStage = stageKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		if (selectedRegion == null) {
		  List<String> regionKeys = schemaData.regionKeys(selectedCup, selectedStage);
		  if (regionKeys.size() > 0 ) {
		    selectedRegion = schemaData.activeRegionKey(selectedCup, selectedStage);
		    if (selectedRegion == null) {
		    	selectedRegion = regionKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		if (selectedRound == null) {
		  List<String> roundKeys = schemaData.roundKeys(selectedCup, selectedStage, selectedRegion);
		  if (roundKeys.size() > 0 ) {
			selectedRound = schemaData.activeRoundKey(selectedCup, selectedStage, selectedRegion);
		    if (selectedRound == null) {
		    	selectedRound = roundKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		if (selectedSession == null) {
		  List<String> sessionKeys = schemaData.sessionKeys(selectedCup, selectedStage, selectedRegion, selectedRound);
		  if (sessionKeys.size() > 0 ) {
	        selectedSession = schemaData.activeSessionKey(selectedCup, selectedStage, selectedRegion, selectedRound);
		    if (selectedSession == null) {
		    	selectedSession = sessionKeys.get(0);
		    }
		  } else {
		    return false;
		  }
		}
		return true;
	}

	public String getCurrentCup() {
		return currentCup;
	}

	public String getCurrentStage() {
		return currentStage;
	}

	public String getCurrentRegion() {
		return currentRegion;
	}

	/**
	 * Region is the only current level with a setter; it clears round and session, which stay null
	 * until determineCurrent runs.
	 */
	public void setCurrentRegion(String currentRegion) {
		this.currentRegion = currentRegion;
		currentRound = null;
	    currentSession = null;
	}

	public String getCurrentRound() {
		return currentRound;
	}

	public String getCurrentSession() {
		return currentSession;
	}

	public String getSelectedCup() {
		return selectedCup;
	}

	/**
	 * Each selected setter nulls every level below the one it sets, keeping the path consistent;
	 * call determineSelected afterwards to fill them.
	 */
	public void setSelectedCup(String selectedCup) {
		this.selectedCup = selectedCup;
		selectedStage = null;
		selectedRegion = null;
		selectedRound = null;
		selectedSession = null;
	}

	public String getSelectedStage() {
		return selectedStage;
	}

	public void setSelectedStage(String selectedStage) {
		this.selectedStage = selectedStage;
		selectedRegion = null;
		selectedRound = null;
		selectedSession = null;
	}

	public String getSelectedRegion() {
		return selectedRegion;
	}

	public void setSelectedRegion(String selectedRegion) {
		this.selectedRegion = selectedRegion;
		selectedRound = null;
		selectedSession = null;
	}

	public String getSelectedRound() {
		return selectedRound;
	}

	public void setSelectedRound(String selectedRound) {
		this.selectedRound = selectedRound;
		selectedSession = null;
	}

	public String getSelectedSession() {
		return selectedSession;
	}

	public void setSelectedSession(String selectedSession) {
		this.selectedSession = selectedSession;
	}

}
