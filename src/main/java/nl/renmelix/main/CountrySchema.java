/*
 * Gathers play dates, game keys and first-game info for one country, whose code is set at
 * construction or by setCountryCode and passed to every SchemaData query. playDatesForCountry
 * narrows each cup to its active stage through activeStage before asking for that country's dates.
 */
package nl.renmelix.main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.SchemaData;

public class CountrySchema extends Schema {
	private String countryCode;

	public CountrySchema(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Dates from all cups are appended and the list is re-sorted after each cup, so it ends in
	 * string order but can hold the same date twice when two cups play on it.
	 */
	public List<String> playDatesForCountry(SchemaData schemaData) {
		List<String> playDates = new ArrayList<String>();
		List<String> cupKeys = schemaData.cupKeys();
		for(String cupKey : cupKeys) {
			String stageKey = activeStage(schemaData, cupKey);
			playDates.addAll(schemaData.playDatesForCountry(countryCode, cupKey, stageKey));
			Collections.sort(playDates);
		}
		if (playDates.isEmpty()) { // no dates in the active stages: fall back to all dates of the country
			playDates.addAll(schemaData.playDatesForCountry(countryCode));
		}
		return playDates;
	}

	public void setCountryCode(String countryCode) {	
	    this.countryCode = countryCode;
	}

	public List<String> gameKeysForCountryAndDate(SchemaData schemaData, String playDate) {
		return schemaData.gameKeysForCountry(countryCode, playDate);
	}

	public Map playDateInfoForCountryAndDate(SchemaData schemaData, String playDate) {
		List<String> gameKeys = gameKeysForCountryAndDate(schemaData, playDate);
	    // Only the first game of the date is used; with no games the immutable
	    // Collections.EMPTY_MAP is returned.
	    return gameKeys.size()>0 ? schemaData.game(gameKeys.get(0)) : Collections.EMPTY_MAP;
	}

	public String activeStage(SchemaData schemaData, String cupKey) {
		List<String> stageKeys = schemaData.stageKeys(cupKey);
		// Gives null for a cup without stages, without asking SchemaData for an active stage.
		return stageKeys.size() > 0  ? schemaData.activeStageKey(cupKey) : null;
	}
}
