/*
 * Walks the body's nested maps from cups to stages, regions and rounds by key, with one accessor
 * per level and a matching key-list method. Below cups, each level looks up its parent first and
 * returns null once any parent is missing, so a wrong key at any depth yields null. Static helpers
 * derive a team's logo resource name and its translated name.
 */
package nl.renmelix.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupData extends CachedData {

	private Map<String, Bitmap> images;
	
	public GroupData(Context _applicationContext, String _name, CachedDataInitialized _cachedDataInitializedDelegate) {
		super(_applicationContext,  _name, _cachedDataInitializedDelegate);
		images = new HashMap<String, Bitmap>();
	}
	
	public Map<String, Map> cups() {
		return (Map)body().get("cups");
	}
	
	public List<String> cupKeys() {
		// Copies the key set into a new list, so changing the list leaves the data untouched.
		return new ArrayList<String>(cups().keySet());
	}
	
	public Map<String, Map> cup(String _key) {
		Map<String, Map> cups = cups();
		return cups==null?null:cups.get(_key);
	}
	
	public Map<String, Map> stages(String _cupKey) {
		Map<String, Map> cup = this.cup(_cupKey);
		return cup==null?null:cup.get("stages");
	}
	
	public List<String> stageKeys(String _cupKey) {
		Map<String, Map> stages = this.stages(_cupKey);
		return stages==null?null:new ArrayList<String>(stages.keySet());
	}
	
	public Map<String, Map> stage(String _cupKey, String _stagekey) {
		Map<String, Map> stages = this.stages(_cupKey);
		return stages==null?null:stages.get(_stagekey);
	}
	
	public Map<String, Map> regions(String _cupKey, String _stageKey) {
		Map<String, Map> stage = this.stage(_cupKey, _stageKey);
		return stage==null?null:stage.get("regions");
	}
	
	public List<String> regionKeys(String _cupKey, String _stageKey) {
		Map<String, Map> regions = this.regions(_cupKey, _stageKey);
		return regions==null?null:new ArrayList<String>(this.regions(_cupKey, _stageKey).keySet());
	}
	
	public Map<String, Map> region(String _cupKey, String _stageKey, String _regionKey) {
		Map<String, Map> regions = this.regions(_cupKey, _stageKey);
		return regions==null?null:regions.get(_regionKey);
	}
	
	public Map<String, Map> rounds(String _cupKey, String _stageKey, String _regionKey) {
		Map<String, Map> region = this.region(_cupKey, _stageKey, _regionKey);
		return region==null?null:region.get("rounds");
	}
	
	public List<String> roundKeys(String _cupKey, String _stageKey, String _regionKey) {
		Map<String, Map> rounds = this.rounds(_cupKey, _stageKey, _regionKey);
		return rounds==null?null:new ArrayList<String>(rounds.keySet());
	}
	
	public Map<String, Object> round(String _cupKey, String _stageKey, String _regionKey, String _roundKey) {
		Map<String, Map> rounds = this.rounds(_cupKey, _stageKey, _regionKey);
		return rounds==null?null:rounds.get(_roundKey);
	}
	
	/**
	 * An explicit "logo" entry wins. Otherwise a team value starting with "%" becomes a flag name,
	 * so "%Ivory Coast" gives "flag_ivory_coast", while "Ghana" is returned unchanged.
	 */
	public static String teamLogo(Map _team) {
		if (_team.containsKey("logo"))
			return (String)_team.get("logo");
		else {
			String team = (String)_team.get("team");
			if (team.startsWith("%"))
				return "flag_" + team.substring(1).toLowerCase().replace(" ", "_") ;
			return team;
		}
	}
	
	public static String teamName(I18nData _i18nData, Map _team) {
		// The raw "team" value, including any leading "%", is what goes to the translator.
		String teamName = (String)_team.get("team");
		return _i18nData.translateTeamName(teamName);
	}
	
	public static String teamName(NamesI18nData _namesI18nData, Map _team) {
		String teamName = (String)_team.get("team");
		return _namesI18nData.translateTeamName(teamName);
	}
}
