/*
 * Turns the keys of cups, stages, regions, rounds and sessions into display names, using the
 * optional "name" entry of each level's info map and I18nData. Each ForInfo method takes the map
 * and translator directly; its counterpart without that suffix looks the map up in SchemaData and
 * uses the translator of its football application. Holds only static methods.
 */
package nl.renmelix.main;

import java.util.Map;

import nl.renmelix.data.I18nData;
import nl.renmelix.data.SchemaData;

public class Schema {

	/**
	 * A name of "#Y-m", in any letter case, marks a month session, so the session key itself is
	 * translated as a month. Without a name the key is translated; sessionInfo must not be null.
	 */
	public static String localizedSessionNameForInfo(I18nData i18n, Map sessionInfo, String sessionKey) {
		String name = (String)sessionInfo.get("name");
		if (name != null) {
			if ("#Y-m".equalsIgnoreCase(name)) {
				return i18n.translateMonth(sessionKey);
			} else {
				return i18n.translate(name);
			}
		} else {
			return i18n.translateKey(sessionKey);
		}
	}
	
	/**
	 * A game_week entry wins over the name and yields the translated "playing_round" label, a
	 * space and the week. A "#Y-m" name or missing session info gives null.
	 */
	public static String localizedNoDateSessionName(SchemaData schema, String cup, String stage, String region, String round, String session) {
		String res = null;
		Map sessionInfo = schema.session(cup, stage, region, round, session);
		if (sessionInfo != null) {
			String game_week = (String)sessionInfo.get("game_week");
			if (game_week != null) {
				res = schema.getFootballApplication().getI18n().translateKey("playing_round") + " " + game_week;
			} else {
				String name = (String)sessionInfo.get("name");
				if (name != null) {
					if ("#Y-m".equalsIgnoreCase(name)) {
						res = null;
					} else {
						res =  schema.getFootballApplication().getI18n().translate(name);
					}
				} else {
					res = schema.getFootballApplication().getI18n().translateKey(session);
				}
				
			}
	}
		return res;
	}
	
	public static String localizedSessionName(SchemaData schema, String cup, String stage, String region, String round, String session) {
		Map sessionInfo = schema.session(cup, stage, region, round, session);
		return localizedSessionNameForInfo(schema.getFootballApplication().getI18n(), sessionInfo, session);
	}

	public static String localizedRoundNameForInfo(I18nData i18n, Map roundInfo, String round) {
		String name = (String)roundInfo.get("name");
		return name!=null ? i18n.translate(name) : i18n.translateKey(round);
	}
	
	public static String localizedRoundName(SchemaData schema, String cup, String stage, String region, String round) {
		Map roundInfo = schema.round(cup, stage, region, round);
		// When the round has no info map, the raw round key is returned untranslated.
		return roundInfo !=null ? localizedRoundNameForInfo(schema.getFootballApplication().getI18n(), roundInfo, round) : round;
	}

	/**
	 * Region, stage and cup names follow one rule: translate "name" when present, else translate
	 * the key.
	 */
	public static String localizedRegionNameForInfo(I18nData i18n, Map regionInfo, String region) {
		String name = (String)regionInfo.get("name");
		return name!=null ? i18n.translate(name) : i18n.translateKey(region);
	}

	public static String localizedRegionName(SchemaData schema, String cup, String stage, String region) {
		Map regionInfo = schema.region(cup, stage, region);
		return localizedRegionNameForInfo(schema.getFootballApplication().getI18n(), regionInfo, region);
	}

	public static String localizedStageNameForInfo(I18nData i18n, Map stageInfo, String stage) {
		String name = (String)stageInfo.get("name");
		return name!=null ? i18n.translate(name) : i18n.translateKey(stage);
	}

	public static String localizedStageName(SchemaData schema, String cup, String stage) {
		Map stageInfo = schema.stage(cup, stage);
		return localizedStageNameForInfo(schema.getFootballApplication().getI18n(), stageInfo, stage);
	}

	public static String localizedCupNameForInfo(I18nData i18n, Map cupInfo, String cup) {
		String name = (String)cupInfo.get("name");
		return name!=null ? i18n.translate(name) : i18n.translateKey(cup);
	}

	public static String localizedCupName(SchemaData schema, String cup) {
		Map cupInfo = schema.cup(cup);
		return localizedCupNameForInfo(schema.getFootballApplication().getI18n(), cupInfo, cup);
	}

}
