/*
 * Answers queries over cached squad data: a "teams" map of team records, a "spelers" map of
 * players keyed by number, and country entries at the top level with their own "spelers". Lists
 * are copied from map values and sorted by the inner comparators, one of which uses the I18nData
 * from the constructor. Missing levels give immutable empty collections or null, depending on the
 * method. imageBitmap loads asset images and keeps each one in a map.
 */
package nl.renmelix.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerData extends CachedData {

	/**
	 * Filled by imageBitmap, keyed by the asset name it was asked to open.
	 */
	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

    // needed for sorting
    private I18nData i18n;

    public PlayerData(I18nData i18n, Context context, String myName, CachedDataInitialized cachedDataInitialized) {
        super(context, myName, cachedDataInitialized);
        this.i18n = i18n;
    }


    /**
     * Returns an immutable empty list when the country or its "spelers" map is missing; otherwise
     * returns a new list sorted by PlayersComparator.
     */
    public List countryPlayers(String ctr) {
        Object country = this.body().get(ctr);
        List list;
        if (country != null) {
            Map players = (Map) ((Map) country).get("spelers");
            if (players != null ) {
                list = new ArrayList(players.values());
                Collections.sort(list, new PlayersComparator());
            } else {
                list = Collections.EMPTY_LIST;
            }
        } else {
            list = Collections.EMPTY_LIST;
        }
        return list;
    }

    class PlayersComparator implements Comparator<Map> {

        @Override
        public int compare(Map playerOne, Map playerTwo) {
            // Every player needs "positie". Keys compare as strings with the number right-aligned,
            // so DF 3 ("2  3") sorts before DF 10 ("2 10").
            String one = getPositionValue(playerOne.get("positie").toString()) + String.format("%3s", playerOne.get("nr"));
            // Padding to width 3 keeps numbers up to 999 in numeric order within one position.
            String two = getPositionValue(playerTwo.get("positie").toString()) + String.format("%3s", playerTwo.get("nr"));
            return one.compareTo(two);
        }
    }

    public String getPositionValue(String positie) {
        // GK, DF, MF and FW map to "1" through "4". Any other position maps to "0" and so sorts
        // before goalkeepers.
        return positie.equals("GK") ? "1" : (positie.equals("DF") ? "2" : (positie.equals("MF") ? "3" : (positie.equals("FW") ? "4" : "0")));
    }

    public List sortedCountryPlayers(List countryPlayers) {

        List list = Collections.EMPTY_LIST;

        return list;
    }

    /**
     * Orders by position rank and then by name, compared case-sensitively as one string. A missing
     * position or name counts as an empty string instead of throwing.
     */
    class PlayersByNameAndRankComparator implements Comparator<Map> {

        @Override
        public int compare(Map playerOne, Map playerTwo) {
            String nameOnePrefix = playerOne.get("positie")!= null ? getPositionValue(playerOne.get("positie").toString()) : "";
            String nameOneSuffix = playerOne.get("naam")!=null ? playerOne.get("naam").toString() : "";

            String nameTwoPrefix = playerTwo.get("positie") != null ? getPositionValue(playerTwo.get("positie").toString()) : "";
            String nameTwoSuffix = playerTwo.get("naam")!= null ? playerTwo.get("naam").toString() : "";

            String one = nameOnePrefix + nameOneSuffix;
            String two = nameTwoPrefix + nameTwoSuffix;
            return one.compareTo(two);
        }
        
    }

    /**
     * Sorts the values of "teams" by numeric rank or by translated name. Without a "teams" entry
     * the result is an immutable empty list.
     */
    public List countries(boolean sortByRank) {
        List list;
        if (body() != null && body().containsKey("teams")) {
            Map countries = (Map) body().get("teams");
            if (countries != null) {
                list = new ArrayList(countries.values());
                if (sortByRank) {
                    Collections.sort(list, new CountryRankComparator());
                } else {
                    Collections.sort(list, new CountryComparator());
                }
            } else {
                list = Collections.EMPTY_LIST;
            }
        } else {
            list = Collections.EMPTY_LIST;
        }
        return list;
    }

    class CountryComparator implements Comparator<Map> {

        @Override
        public int compare(Map countryOne, Map countryTwo) {
            // translateTeamName turns a missing team into "", which keeps compareTo from failing
            // on null.
            String one = i18n.translateTeamName((String) countryOne.get("team"));
            String two = i18n.translateTeamName((String) countryTwo.get("team"));

            return one.compareTo(two);
        }
    }

    class CountryRankComparator implements Comparator<Map> {

        @Override
        public int compare(Map countryOne, Map countryTwo) {
            // Ranks are stored as strings and parsed, so "9" sorts before "10". A missing or
            // non-numeric rank throws NumberFormatException.
            Integer oneInteger = Integer.parseInt((String) countryOne.get("rank"));
            Integer twoInteger = Integer.parseInt((String) countryTwo.get("rank"));

            return oneInteger.compareTo(twoInteger);
        }
    }
    
    /**
     * Scans the teams for the matching id and picks the image name in this order: "team_img",
     * "logo", a flag name built from "team", then "ball.png". Returns null when no team matches.
     */
    public String getTeamImageByTeamId(String teamId) {
        String imgName = null;
        if (body() != null && body().containsKey("teams")) {
            Map countries = (Map) body().get("teams");
            if (countries != null) {
                List countryList = new ArrayList(countries.values());
                for (Object acountry : countryList) {
                    Map country = (Map) acountry;
                    // The stored id is compared with equals, so it only matches when it is a
                    // String equal to teamId.
                    if (country.get("team_id").equals(teamId)) {
                        imgName = country.containsKey("team_img") ? (String) country.get("team_img") : ((country.containsKey("logo") ? (String) country.get("logo") : (country.containsKey("team")) ? flagNameForTeam((String) country.get("team")) : "ball.png"));
                        break;
                    }
                }
            }
        }
        return imgName;
    }
    
    public String getTeamByTeamId(String teamId) {
        String teamName = null;
        if (body() != null && body().containsKey("teams")) {
            Map countries = (Map) body().get("teams");
            if (countries != null) {
                List countryList = new ArrayList(countries.values());
                for (Object acountry : countryList) {
                    Map country = (Map) acountry;
                    if (country.get("team_id").equals(teamId)) {
                        // A matched team without a name gives "", while no match gives null.
                        teamName = country.containsKey("team") ? (String) country.get("team") : "";
                        break;
                    }
                }
            }
        }
        return teamName;
    }

    public String flagNameForTeam(String team) {
        String imgName;
        if (team.startsWith("%")) {
            // For example, "%South Korea" becomes "flag_south_korea"; names without "%" are used
            // unchanged.
            imgName = "flag_" + team.substring(1).toLowerCase().replace(" ", "_");
        } else {
            imgName = team;
        }
        return imgName;
    }

    public Map country(String countryName) {
        // Starts as an immutable empty map, so callers get a non-null result when no team has
        // exactly this raw "team" value.
        Map country = Collections.EMPTY_MAP;
        if (body() != null && body().containsKey("teams")) {
            Map countries = (Map) body().get("teams");
            if (countries != null) {
                List countryList = new ArrayList(countries.values());
                for (Object acountry : countryList) {
                    Map country1 = (Map) acountry;
                    if (country1.get("team").equals(countryName)) {
                        country = country1;
                        break;
                    }
                }
            }
        }
        return country;
    }

    /**
     * Only the keys of the argument are used, as player numbers. Numbers missing from "spelers"
     * are skipped, and a null argument returns null.
     */
    public List players(Map playersListNumbers) {
        List playersList = null;
        Map players = null;


        if (playersListNumbers != null) {
            playersList = new ArrayList(playersListNumbers.size());
            players = (Map) body().get("spelers");
        }

        // When body() has no "spelers", this block is skipped and the empty list is returned.
        if (players != null) {

            for (Object player : playersListNumbers.keySet()) {
                Map playerObject;
                if (players.containsKey(player.toString())) {
                    playerObject = (Map) players.get(player);
                    // The number is written as "pid" into the player map taken from body(), so
                    // that map keeps it after this call.
                    playerObject.put("pid",player.toString());
                    playersList.add(playerObject);
                }
            }

            Collections.sort(playersList, new PlayersByNameAndRankComparator());
        }

        return playersList;
    }

    /**
     * Returns null when "spelers" or the number is missing.
     */
    public Map player(String playerNumber) {
        Map players = (Map) body().get("spelers");
        Map playerMap = null;
        if (players != null) {
            if (players.containsKey(playerNumber)) {
                playerMap = (Map) players.get(playerNumber);
            }
        }
        return playerMap;
    }


    public Map playerByName(String countryName, String playerName) {
        // Looks the country up at the top level of body(), like countryPlayers, then finds the
        // player by key inside its "spelers" map.
        Object country = this.body().get(countryName);
        if (country != null) {
            Map players = (Map) ((Map) country).get("spelers");
            if (players != null ) {
                return (Map) players.get(playerName);
            }
        }
        return null;
    }


    public Bitmap imageBitmap(String logo, AssetManager assetManager) {
        System.out.println("name = " + logo);
        try {
            // Opens the asset by its path inside the assets folder. A missing asset becomes a
            // RuntimeException wrapping the IOException.
            BufferedInputStream buf = new BufferedInputStream(assetManager.open(logo));
            // decodeStream returns null for data it cannot decode, and that null is then cached
            // and returned.
            Bitmap result = BitmapFactory.decodeStream(buf);
            buf.close();
            images.put(logo, result);
            return result;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
