/*
 * Turns raw strings from the cached data into display text for the device's locale. Dates and
 * times in fixed server patterns are reparsed and reformatted with locale-aware formats. Keys are
 * translated through body() entries named key_<language>, where the language comes from the
 * header's "languages" list and falls back to "en". Team names combine both kinds of lookup,
 * through %{key} placeholders and %<country code> ids, and the static currentCountry picks the
 * competition or country to show from preferences, resources and the device locale.
 */
package nl.renmelix.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Preferences;
import nl.renmelix.wk2014_base.R;

public class I18nData extends CachedData {

  public static final String BUNDESLIGA = "bundesliga";

  public static final String EREDIVISIE = "eredivisie";

  public static final String ENGLAND = "england";

  public static final String EUROLIVE = "eurolive";

  public static final String GB = "GB";

  public static final String LIGUE_1 = "ligue_1";

  public static final String PREMIER_LEAGUE = "premier_league";

  public static final String PRIMERA_DIVISION = "primera_division";

  public static final String SERIE_A = "serie_a";

  public static final String US = "US";

  public static final String WINNER_BUNDESLIGA = "Bayern München";

  public static final String WINNER_EREDIVISIE =  "Ajax";

  public static final String WINNER_LIGUE_1 = "PSG";

  public static final String WINNER_PREMIER_LEAGUE = "Manchester United";

  public static final String WINNER_PRIMERA_DIVISION = "Barcelona";

  public static final String WINNER_SERIE_A = "Juventus";

  /**
   * These formats capture the default locale when the object is built, so a later locale change
   * shows up only in a newly created I18nData.
   */
  private DateFormat selectedDateFormat = DateFormat.getDateInstance(DateFormat.FULL);

  private DateFormat selectedDateFormatShort = DateFormat.getDateInstance(DateFormat.MEDIUM);

  private DateFormat selectedTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  private DateFormat monthYearDateFormat = new SimpleDateFormat("yyyy-MM");

  private DateFormat selectedMonthFormat = new SimpleDateFormat("MMMM yyyy");

  /**
   * Z takes an offset such as +0200. Parsing yields an absolute instant that the output formats
   * show in the device's time zone, so "20:00+0200" prints as 18:00 on a UTC device.
   */
  private DateFormat timeFormat = new SimpleDateFormat("HH:mmZ");

  private DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");

  public I18nData(Context context, String myName, CachedDataInitialized cachedDataInitialized) {
    super(context, myName, cachedDataInitialized);

  }

  /**
   * Expects header() to hold a "languages" list; a device language that is not listed, e.g. "fr"
   * when only nl and en are, becomes "en".
   */
  private String locale() {
    String language = Locale.getDefault().getLanguage();

    List<String> languages = (List<String>) header().get("languages");

    if (!languages.contains(language)) {
      language = "en";
    }

    return language;
  }

  /**
   * Unlike the other translators, a malformed time here is rethrown as an unchecked
   * RuntimeException.
   */
  public String translateTime(String in) {
    if (in == null) {
      return null;
    }

    try {
      Date tijd = timeFormat.parse(in);

      return selectedTimeFormat.format(tijd);

    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  public String translateTimeExtended(String in) {
    if (in == null) {
      return null;
    }

    try {
      Date tijd = timeFormatExtended.parse(in);

      return selectedTimeFormat.format(tijd);

    } catch (ParseException e) {
      // A time without the zone offset that the pattern expects shows no time.
      return "";
    }
  }

  /**
   * "2014-06" becomes "June 2014" under an English default locale. Parsing reads from the start
   * and ignores trailing text, so "2014-06-15" also works, while text that does not begin with the
   * pattern returns the literal "incorrect date format".
   */
  public String translateMonth(String in) {
    if (in == null) {
      return null;
    }

    String result = "incorrect date format";

    try {
      Date date = monthYearDateFormat.parse(in);
      result = selectedMonthFormat.format(date);

    } catch (ParseException e) {
    }

    return result;
  }

  public String translateDateShort(String in) {
    if (in == null) {
      return null;
    }

    String result = "incorrect date format";

    try {
      Date date = dateFormat.parse(in);
      result = selectedDateFormatShort.format(date);

    } catch (ParseException e) {
    }

    return result;
  }

  /**
   * Same parse as translateMonth, but the month name comes from String.format with the default
   * locale at call time rather than at construction.
   */
  public String translateMonthYearDate(String in) {
    if (in == null) {
      return null;
    }

    String result = "incorrect date format";

    try {
      Date date = monthYearDateFormat.parse(in);
      result = String.format("%tB", date) + " " + String.format("%tY", date);

    } catch (ParseException e) {
    }

    return result;
  }

  public String translateDate(String in) {
    if (in == null) {
      return null;
    }

    String result = "incorrect date format";

    try {
      Date date = dateFormat.parse(in);
      result = selectedDateFormat.format(date);

    } catch (ParseException e) {
    }

    return result;
  }

  /**
   * Only values prefixed with "%" are treated as keys: "%win" looks up "win", while "win" comes
   * back unchanged.
   */
  public String translate(String in) {
    if (in == null) {
      return null;
    }

    if (in.startsWith("%")) {
      return translateString(in.substring(1));
    }

    return in;
  }

  /**
   * For key "win" on a Dutch device with nl listed, the lookup order is "win_nl", then "win_en",
   * then the bare key "win" itself, so a missing translation shows the key and never null.
   */
  public String translateString(String in) {
    if (in == null) {
      return null;
    }

    String key = in + "_" + locale();

    String translation = (String) body().get(key);

    if (translation == null) {
      key = in + "_en";

      translation = (String) body().get(key);

      if (translation != null) {
        return translation;
      }

    }
    else {
      return translation;

    }

    return in;
  }

  public String translateKey(String key) {
    return translateString(key);
  }

  public String translateERROR(String key) {
    return translateString(key);
  }

  /**
   * Uses the id, minus a leading "%", as the country code of a Locale in the device language, so
   * "%DE" shows "Germany" on an English device. For an unknown code, getDisplayCountry returns the
   * code itself.
   */
  public static String countryName(String id) {

    if (id.startsWith("%")) {
      Locale locale = new Locale(Locale.getDefault().getLanguage(), id.substring(1));
      return locale.getDisplayCountry();
    } else {
      Locale locale = new Locale(Locale.getDefault().getLanguage(), id);
      return locale.getDisplayCountry();
    }

  }

  /**
   * The lazy .*? ends each match at its first "}", so "%{a} vs %{b}" yields ["a", "b"]. findInLine
   * searches only up to the next line break, so placeholders after a newline are not collected.
   */
  public List parseString(String in) {

    List<String> vars = new ArrayList<>();

    Scanner theScanner = new Scanner(in);

    String t;

    while ((t = theScanner.findInLine("\\%\\{.*?\\}")) != null) {
      t = t.substring(2, t.length() - 1);
      vars.add(t);
    }

    return vars;

  }

  /**
   * Text with %{key} placeholders has each one replaced by its translation. A "%"-prefixed id
   * becomes a country name, falling back to the string table when the Locale lookup only echoes
   * the code: "%XX" gives "XX", so translate then looks up "XX". Other text is returned as is, and
   * null gives an empty string.
   */
  public String translateTeamName(String in) {
    if (in != null) {
      if (in.indexOf("%{") >= 0) {
        List<String> vars = parseString(in);
        String t = in;
        for (String v : vars) {
          String tv = translateString(v);
          String sv = "%{" + v + "}";
          t = t.replace(sv, tv);
        }
        return t;
      } else if (in.startsWith("%")) {

        String t = countryName(in);
        if (t == null || t.length() == 0 || in.substring(1).equals(t)) {
          t = translate(in);
        }

        return t;
      }
    } else {
      return "";
    }

    return in;
  }

  /**
   * Only an Activity whose application is a FootballApplication allows the stored preference; any
   * other context fails the cast, is logged, and default_country applies. The mapping below runs
   * only when that first choice is null. eurolive then follows the device country (GB and US
   * become england, others stay a code such as "NL"), each league id maps to its WINNER_ constant,
   * and an empty string becomes england. A non-null first choice, even eurolive from resources, is
   * returned unchanged.
   */
  public static String currentCountry(Context context) {
    FootballApplication app = null;
    try {
      app = ((FootballApplication) ((Activity) context).getApplication());
    } catch (Exception e) {
      Log.e("I18nData.currentCountry: ", e.toString());
    }

    String country;

    if (app != null && app.isCurrentCountrySelectable()) {
      country = Preferences.getCurrentCountry(context);
    } else {
      country = context.getString(R.string.default_country);
    }

    if (country == null) {
      country = context.getString(R.string.default_country);

      if (EUROLIVE.equals(country)) {

        country = Locale.getDefault().getCountry();

        if (country.equals(GB)) {
          country = ENGLAND;

        } else if (country.equals(US)) {
          country = ENGLAND;

        }

      } else if (EREDIVISIE.equals(country)) {
        country = WINNER_EREDIVISIE;

      } else if (BUNDESLIGA.equals(country)) {
        country = WINNER_BUNDESLIGA;

      } else if (LIGUE_1.equals(country)) {
        country = WINNER_LIGUE_1;

      } else if (PREMIER_LEAGUE.equals(country)) {
        country = WINNER_PREMIER_LEAGUE;

      } else if (PRIMERA_DIVISION.equals(country)) {
        country = WINNER_PRIMERA_DIVISION;

      } else if (SERIE_A.equals(country)) {
        country = WINNER_SERIE_A;

      } else if (country.length() <= 0) {
        country = ENGLAND;

      }

    }

    return country;
  }

}
