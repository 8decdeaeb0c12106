/*
 * Tests the squad order of PlayersComparator and the lookups of the application's bundled player
 * data. The lookups find players by pid, countries by team code, and team codes and flag images by
 * team id. They also cover the country list in two orders and a squad's player list.
 */
package nl.renmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.PlayersComparator;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    /**
     * Builds a person map with the data's type, positie and nr keys, any of which may be null.
     */
    private static Map<String, String> person(String type, String position, String number) {
        Map<String, String> person = new HashMap<String, String>();
        person.put("type", type);
        person.put("positie", position);
        person.put("nr", number);
        return person;
    }

    /**
     * String.valueOf turns a missing value into the text null, which the expectations rely on.
     */
    private static List<String> names(List<Map> people, String key) {
        List<String> names = new ArrayList<String>();
        for (Map person : people)
            names.add(String.valueOf(person.get(key)));
        return names;
    }

    @Test
    public void theSquadOrderIsStaffFirstThenByPositionAndNumber() {
        List<Map> squad = new ArrayList<Map>(Arrays.asList(
                person("player", "FW", "9"), person("staff", null, null), person(null, "GK", "1"),
                person("coach", null, null), person(null, "DF", "3"), person("assistant coach", null, null)));
        Collections.sort(squad, new PlayersComparator());
        // Coach, assistant coach and staff come first, in that order. The two entries without a
        // type sort before the one typed as player.
        assertEquals(Arrays.asList("coach", "assistant coach", "staff", "null", "null", "player"), names(squad, "type"));
        // The last three rows come out as goalkeeper, defender, forward.
        assertEquals(Arrays.asList("GK", "DF", "FW"), names(squad, "positie").subList(3, 6));
    }

    @Test
    public void playersTeamsAndImagesAreFoundByTheirKeys() {
        FootballApplication app = FootballApplication.getApplication();
        PlayerData players = app.getPlayerData();

        assertEquals("Achraf Hakimi", players.player("pid_ma2").get("naam"));
        assertNull(players.player("pid_xx1"));
        assertEquals("zm", players.country("%ZM").get("team_id"));
        // An unknown code gives an empty map, not null as player does for an unknown pid.
        assertTrue(players.country("%XX").isEmpty());
        assertEquals("%ML", players.getTeamByTeamId("ml"));
        assertEquals("flag_km", players.getTeamImageByTeamId("km"));
        assertNull(players.getTeamImageByTeamId("xx"));

        // With false the countries come in name order, Comoros first. With true the order differs
        // and starts with Morocco.
        assertEquals(Arrays.asList("%KM", "%ML", "%MA", "%ZM"), names(players.countries(false), "team"));
        assertEquals(Arrays.asList("%MA", "%ML", "%ZM", "%KM"), names(players.countries(true), "team"));

        List<Map> squad = players.players((Map) players.country("%MA").get("spelers"));
        // The list holds the four players only, so the coach shown on the squad screen is not
        // among them.
        assertEquals(Arrays.asList("Yassine Bounou", "Achraf Hakimi", "Brahim Diaz", "Ayoub El Kaabi"), names(squad, "naam"));
        assertEquals("pid_ma1", squad.get(0).get("pid"));
    }
}
