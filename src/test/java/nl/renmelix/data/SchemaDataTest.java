/*
 * Tests SchemaData against the small schema_rules fixture and against the bundled schedule. It
 * covers the order of stages, sessions and games, and the choice of the active stage and session.
 * It also checks how MainSchema fills its selected and current levels from those keys, and how a
 * country's play dates and games are found. Each test gets a freshly loaded fixture from load.
 */
package nl.renmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.main.CountrySchema;
import nl.renmelix.main.MainSchema;
import nl.renmelix.wk2014_base.FootballApplication;

/**
 * A cup whose first stage ended long ago and whose second has a session far ahead, beside a region
 * whose round has no sessions yet, and a second cup.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaDataTest {

    private SchemaData schema;

    @Before
    public void load() {
        FootballApplication app = FootballApplication.getApplication();
        schema = new SchemaData(app, app, "schema_rules", null);
    }

    @Test
    public void keysSortByOrderAndGamesOfADateByKickOff() {
        assertEquals(Arrays.asList("s1", "s2"), schema.sortedStageKeys("c"));
        // Sessions are not sorted alphabetically by key, so y comes before x.
        assertEquals(Arrays.asList("y", "x"), schema.sortedSessionKeys("c", "s2", "r", "r1"));
        // Games on one date come in kick-off order, so g4 precedes g3.
        assertEquals(Arrays.asList("g4", "g3"), schema.gameKeysForDate("c", "s2", "r", "r1", "2000-06-01"));
        assertEquals("2000-06-01", schema.stage("c", "s2").get("start"));
        assertEquals("2099-01-01", schema.stage("c", "s2").get("end"));
        // A kick-off without a zone offset still lists the game under its date.
        assertEquals(Arrays.asList("g6"), schema.gameKeysForDate("c", "s1", "r", "r1", "2000-01-02"));
    }

    @Test
    public void theActiveStageIsTheFirstNotEndedAndTheActiveSessionTheComingOne() {
        // s1 has ended, so the active stage is s2, the first stage not yet ended.
        assertEquals("s2", schema.activeStageKey("c"));
        assertEquals("x", schema.activeSessionKey("c", "s2", "r", "r1"));
        // An ended stage still yields a session, here one.
        assertEquals("one", schema.activeSessionKey("c", "s1", "r", "r1"));
        assertNull(schema.activeStageKey("unknown"));
        // A region whose round has no sessions gives null.
        assertNull(schema.activeSessionKey("c", "s2", "z", "r0"));
    }

    @Test
    public void determineFillsTheEmptyLevelsFromTheActiveKeys() {
        MainSchema main = new MainSchema();
        // determineSelected fills every empty level from the active keys and reports true.
        assertTrue(main.determineSelected(schema));
        assertEquals(Arrays.asList("s2", "r", "r1", "x"), Arrays.asList(main.getSelectedStage(), main.getSelectedRegion(), main.getSelectedRound(), main.getSelectedSession()));

        main.setSelectedStage("s1");
        // Choosing a stage clears the session below it, and the next determineSelected fills it
        // from that stage.
        assertNull(main.getSelectedSession());
        assertTrue(main.determineSelected(schema));
        assertEquals("one", main.getSelectedSession());

        // The current levels follow the active keys, whatever stage is selected, here s1.
        assertTrue(main.determineCurrent(schema));
        assertEquals("s2", main.getCurrentStage());
        assertEquals("x", main.getCurrentSession());
    }

    @Test
    public void aCountrysGamesAreFoundByIdThenByCodeThenByTeam() {
        SchemaData bundled = FootballApplication.getApplication().getSchemaData();
        List<String> dates = Arrays.asList("2025-12-21", "2025-12-26", "2025-12-29");
        assertEquals(dates, new CountrySchema("ma").playDatesForCountry(bundled));
        // The team id ma through CountrySchema and the team code %MA used directly give the same
        // three dates.
        assertEquals(dates, bundled.playDatesForCountry("%MA"));
        assertEquals(Arrays.asList("g4"), new CountrySchema("ma").gameKeysForCountryAndDate(bundled, "2025-12-26"));
        // An unknown id gives an empty list, not null.
        assertTrue(new CountrySchema("xx").playDatesForCountry(bundled).isEmpty());
        // Senegal plays only in a stage that has ended, and there are two cups.
        assertEquals(Arrays.asList("2000-01-03"), new CountrySchema("%SN").playDatesForCountry(schema));
    }

    @Test
    public void determineStopsAtTheFirstLevelWithoutKeys() {
        FootballApplication app = FootballApplication.getApplication();
        SchemaData empty = new SchemaData(app, app, "no_such_data_set", null);
        MainSchema main = new MainSchema();
        // Without data no level has keys, so both determine calls report false and nothing is
        // selected.
        assertFalse(main.determineSelected(empty));
        assertFalse(main.determineCurrent(empty));
        assertNull(main.getSelectedCup());
    }
}
