/*
 * Looks up display strings in the cached body under keys of the form "<key>_<language>", falling
 * back to the English entry and then to the key itself. It also offers helpers for team names,
 * country names and "%{...}" placeholders. translate only looks up keys marked with a leading "%".
 */
package nl.renmelix.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class NamesI18nData extends CachedData {

    public NamesI18nData(Context context, String myName, CachedDataInitialized cachedDataInitialized) {
        super(context, myName, cachedDataInitialized);
    }

    private String locale() {
        String locale = Locale.getDefault().getLanguage();
        if (locale == null)
            locale = "en";
        return locale;
    }


    /**
     * Translates keys that start with "%"; other keys are returned unchanged.
     */
    public String translate(String key) {
        if (key == null) {
            return null;
        }

        if (key.startsWith("%")) {
            key = key.substring(1);
            key = translateString(key);
        }

        return key;
    }


    public String translateString(String key) {
        if (key == null) {
            return null;
        }

        // For example, key "goal" with language "nl" tries "goal_nl", then "goal_en", and returns
        // "goal" if neither exists.
        String tkey = key + "_" + locale();
        String result = (String) body().get(tkey);
        if (result == null) {
            tkey = key + "_en";
            result = (String) body().get(tkey);
            if (result != null) {
                key = result;
            }
        } else {
            key = result;
        }

        return key;
    }


    public String translateKey(String key) {
        return translateString(key);
    }


    public String translateERROR(String key) {
        return translateString(key);
    }


    public static String countryName(String team) {
        Locale loc;
        if (team.startsWith("%")) {
            // The text after "%", or the whole name, is used as the region code. getDisplayCountry
            // names it in the default display locale, and an unknown code comes back as the code
            // itself.
            loc = new Locale(Locale.getDefault().getLanguage(), team.substring(1));
            return loc.getDisplayCountry();
        }
        else {
            loc = new Locale(Locale.getDefault().getLanguage(), team);
            return loc.getDisplayCountry();
        }
    }


    public List parseString(String string) {
        List<String> result = new ArrayList<String>();
        Scanner theScanner = new Scanner(string);
        while (true) {
            // findInLine stops at a line separator, so placeholders after the first line break are
            // not found. For example, "a %{x} b %{y}" gives [x, y].
            String s = theScanner.findInLine("\\%\\{.*?\\}");
            if (s == null)
                break;
            result.add(s.substring(2, s.length()-1));
        }
        return result;
    }

    public String translateTeamName(String team) {
        if (team != null) {
            if (team.startsWith("%"))
                team = translate(team);
        } else {
            // A null team becomes an empty string, which lets comparators call compareTo on the
            // result.
            team = "";
        }
        return team;
    }

}
