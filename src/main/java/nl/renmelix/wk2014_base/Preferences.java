/*
 * Static helpers that keep user settings in the private shared preferences file PREFS_NAME. The
 * user is stored as one JSON string. Friends are stored per user under PREF_FRIENDS plus "_" plus
 * the user id, as ids joined with commas; the user's own id is appended on reading and removed
 * before writing. The default country, region, team and team id are plain strings, and an empty
 * stored value reads back as null. Every write uses commit, which stores the value before
 * returning.
 */
package nl.renmelix.wk2014_base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;

import nl.renmelix.data.Gebruiker;

import org.apache.commons.lang.StringUtils;

public class Preferences implements PreferenceConstants {

	/**
	 * An id containing a comma would be read back as several ids.
	 */
	public static final char SEPARATOR_CHAR = ',';
	
	public static Gebruiker getUser(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String uString = pref.getString(PREF_USER, "");
	    // The parser is lenient: it accepts extra commas and trailing data, and keeps floats at
	    // high precision.
	    JSONParser parser = new JSONParser(JSONParser.ACCEPT_USELESS_COMMA | JSONParser.USE_HI_PRECISION_FLOAT | JSONParser.ACCEPT_TAILLING_DATA);
	    Gebruiker gebruiker = Gebruiker.EMPTY_GEBRUIKER;
	    try {
	    	// Any error while parsing or building the user is swallowed, and EMPTY_GEBRUIKER is
	    	// returned.
	    	JSONObject jsonData = (JSONObject) parser.parse(uString);
	    	gebruiker = new Gebruiker(jsonData);
	    } catch (Throwable e) {
	    }
		return gebruiker;
	}

	public static void setUser(Context context, Gebruiker gebruiker) {
	    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREF_USER, gebruiker.toJSONObject().toJSONString()).commit();
	}

	@SuppressWarnings("unchecked")
	public static List getFriendsIncMyself(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Gebruiker gebruiker = getUser(context);
		// For a user id "42" the key is "MY_FRIENDS_42", so each user keeps a separate list.
		String prefFriends = PREF_FRIENDS + "_" + gebruiker.getUID();
	    List list = new ArrayList();
	    // Compares by identity with the shared fallback instance, so only the case where no user
	    // could be read yields an empty list.
	    if (gebruiker != Gebruiker.EMPTY_GEBRUIKER) {
	    	String arrayString = pref.getString(prefFriends, "");
    		// StringUtils.split drops empty tokens, so "a,,b" gives [a, b] and an empty string
    		// gives no ids. Wrapping the result in an ArrayList makes it changeable.
    		list = new ArrayList(Arrays.asList(StringUtils.split(arrayString, SEPARATOR_CHAR)));
    		list.add(gebruiker.getUID());
	    }
		return list;
	}

	public static void setFriends(Context context, List users) {
		Gebruiker gebruiker = getUser(context);
		String prefFriends = PREF_FRIENDS + "_" + gebruiker.getUID();
	    SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(prefFriends, StringUtils.join(users, SEPARATOR_CHAR)).commit();
	}

	public static void addRemoveFriend(Context context, String userId) {
		List list = getFriendsIncMyself(context);
		// Toggle example: stored "a,b" for user u reads as [a, b, u]. Toggling "a" gives [b, u],
		// and after u is removed "b" is stored.
		if (list.contains(userId)) {
			list.remove(userId);
		} else {
			list.add(userId);
		}
		// The user's own id is added on reading, so it is not stored.
		list.remove(getUser(context).getUID());
		setFriends(context, list);
	}

	public static boolean isFriend(Context context, String userId) {
		List list = getFriendsIncMyself(context);
		// The user's own id always counts as a friend once a user is stored.
		return list.contains(userId);
	}

	public static String getCurrentCountry(Context context) {
		String currentCountry = null;
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			String countryString = pref.getString(PREF_DEFAULT_COUNTRY, "");
			// An empty or absent value reads as null. The catch also covers a value stored under
			// this key with another type.
			if (!countryString.equals("")) {
				currentCountry = countryString;
			}
		} catch (Throwable t) {
		}
		return currentCountry;
	}

	public static void setCurrentCountry(Context context, String country) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREF_DEFAULT_COUNTRY, country).commit();
	}

	public static String getDefaultRegion(Context context) {
		String currentRegion = null;
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			String defaultString = pref.getString(PREF_DEFAULT_REGION, "");
			if (!defaultString.equals("")) {
				currentRegion = defaultString;
			}
		} catch (Throwable t) {
		}
		return currentRegion;
	}

	public static void setDefaultRegion(Context context, String region) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREF_DEFAULT_REGION, region).commit();
	}

	public static String getDefaultTeam(Context context) {
		String defaultTeam = null;
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			String defaultString = pref.getString(PREF_DEFAULT_TEAM, "");
			if (!defaultString.equals("")) {
				defaultTeam = defaultString;
			}
		} catch (Throwable t) {
		}
		return defaultTeam;
	}

	public static void setDefaultTeam(Context context, String team) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREF_DEFAULT_TEAM, team).commit();
	}

	public static String getDefaultTeamId(Context context) {
		String defaultTeamId = null;
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			String defaultString = pref.getString(PREF_DEFAULT_TEAM_ID, "");
			if (!defaultString.equals("")) {
				defaultTeamId = defaultString;
			}
		} catch (Throwable t) {
		}
		return defaultTeamId;
	}

	public static void setDefaultTeamId(Context context, String team) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(PREF_DEFAULT_TEAM_ID, team).commit();
	}

}
