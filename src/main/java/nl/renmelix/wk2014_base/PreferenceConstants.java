/*
 * Names of the shared preferences file and of the keys under which Preferences stores the user,
 * the friend lists and the default country, region, team and team id.
 */
package nl.renmelix.wk2014_base;

public interface PreferenceConstants {

	public static final String PREFS_NAME = "PREFERENCES";
	public static final String PREF_USER = "USER";
	public static final String PREF_FRIENDS = "MY_FRIENDS";

	public static final String PREF_DEFAULT_COUNTRY = "DEFAULT_COUNTRY";
	public static final String PREF_DEFAULT_REGION = "DEFAULT_REGION";
	public static final String PREF_DEFAULT_TEAM = "DEFAULT_TEAM";
	public static final String PREF_DEFAULT_TEAM_ID = "DEFAULT_TEAM_ID";

}
