/*
 * Starts screens directly with intents built by hand rather than through menus, filling their
 * extras from the application's bundled schedule and player data. Maps taken from the shared data
 * sets are copied into new HashMaps before any key is changed. That keeps the edits out of the
 * data FootballApplication hands to other screens. Screen text is then read from named views, from
 * list rows via Host.rows, or from the whole window.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Info;
import nl.renmelix.wk2014_base.MainSchemaActivity;
import nl.renmelix.wk2014_base.MatchDetail;
import nl.renmelix.wk2014_base.PlayerDetail;
import nl.renmelix.wk2014_base.PlayersListView;
import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.StatisticsListView;

/** Screens of the shared base that the Africa Cup menus do not reach, started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OtherFlavourTest {

    private static Intent intent(Class<?> screen) {
        // Every screen is started against the test application, with no calling activity.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String shown(Activity activity) {
        // Collects the text of the whole window, so checks do not depend on which view holds a
        // line.
        return Host.texts(activity.getWindow().getDecorView());
    }

    private static Map morocco() {
        // Morocco's country map, stored under "%MA", is copied shallowly so that callers can
        // remove top-level keys.
        return new HashMap(FootballApplication.getApplication().getPlayerData().country("%MA"));
    }

    @Test
    public void mainSchemaShowsTheSessionTabsAndTheMatches() {
        MainSchemaActivity schedule = Host.open(intent(MainSchemaActivity.class));
        // The options menu is rebuilt, and work is then allowed to run before the action bar is
        // inspected.
        schedule.invalidateOptionsMenu();
        Host.settle();
        // The action bar shows one tab per matchday, three in all.
        assertEquals(3, schedule.getActionBar().getTabCount());
        assertEquals("Matchday 1", schedule.getActionBar().getTabAt(0).getText().toString());
        List<String> rows = Host.rows(schedule.getListView());
        // A played 0-0 game appears with its score between the team names.
        assertTrue(rows.toString(), rows.toString().contains("Comoros 0  -  0 Mali"));
    }

    @Test
    public void matchDetailShowsTheTeamsScoreAndADateWithoutTime() {
        Map game = new HashMap(FootballApplication.getApplication().getSchemaData().game("g1"));
        // Removing "tijd" leaves only a date, so the header below shows the date with no time.
        game.remove("tijd");
        // The outer copy is shallow, so d1 is copied too, and the goal added next does not reach
        // the shared game.
        game.put("d1", new HashMap((Map) game.get("d1")));
        ((Map) game.get("d1")).put("Achraf Hakimi", "9");
        // The game map goes in "values" and its key in "wedstrijdkey".
        Activity detail = Host.open(intent(MatchDetail.class).putExtra("values", (Serializable) game).putExtra("wedstrijdkey", "g1"));
        assertEquals("Sunday, December 21, 2025", ((TextView) detail.findViewById(R.id.gamedateandtime)).getText().toString());
        assertEquals("Morocco*", ((TextView) detail.findViewById(R.id.label1)).getText().toString());
        assertEquals("Comoros", ((TextView) detail.findViewById(R.id.label2)).getText().toString());
        assertEquals("2", ((TextView) detail.findViewById(R.id.stand1)).getText().toString());
        assertEquals("60180", ((TextView) detail.findViewById(R.id.attendees_detail)).getText().toString());
        String shown = shown(detail);
        // This is the same ordering check as in MatchDetailTest: the minute 9 goal must exist and
        // come before the minute 55 one.
        assertTrue(shown, shown.indexOf("Achraf Hakimi 9") >= 0 && shown.indexOf("Achraf Hakimi 9") < shown.indexOf("Brahim Diaz 55"));

        for (Object part : Host.close(detail))
            assertFalse(Host.listens(part));
    }

    @Test
    public void playerDetailShowsThePlayer() {
        Map player = new HashMap(FootballApplication.getApplication().getPlayerData().player("pid_ma10"));
        // The player detail needs the player, their country and a statType to open.
        Activity detail = Host.open(intent(PlayerDetail.class).putExtra("player", (Serializable) player).putExtra("country", (Serializable) morocco()).putExtra("statType", "goals"));
        assertEquals("Brahim Diaz", ((TextView) detail.findViewById(R.id.player)).getText().toString());
    }

    @Test
    public void playersListShowsTheSquad() {
        ListActivity squad = Host.open(intent(PlayersListView.class).putExtra("country", (Serializable) morocco()));
        // The title comes from the country's name.
        assertEquals("Morocco", squad.getActionBar().getTitle().toString());
        assertTrue(Host.rows(squad.getListView()).toString(), Host.rows(squad.getListView()).contains("Achraf Hakimi Defender"));

        Map withoutStaff = morocco();
        // Removing "staff" checks that the squad list still builds its player rows when that key
        // is missing.
        withoutStaff.remove("staff");
        ListActivity players = Host.open(intent(PlayersListView.class).putExtra("country", (Serializable) withoutStaff));
        assertTrue(Host.rows(players.getListView()).toString(), Host.rows(players.getListView()).contains("Achraf Hakimi Defender"));
    }

    @Test
    public void statisticsListShowsTheScorers() {
        // cupKey, stageKey and regionKey together pick the statistics set, and statType "goals"
        // picks the ranking.
        ListActivity scorers = Host.open(intent(StatisticsListView.class).putExtra("statType", "goals")
                .putExtra("cupKey", "afcon").putExtra("stageKey", "finals").putExtra("regionKey", "A"));
        // The first row starts with rank 1 and the top scorer.
        assertTrue(Host.rows(scorers.getListView()).get(0).startsWith("1. Brahim Diaz"));
    }

    @Test
    public void infoShowsItsText() {
        Activity info = Host.open(intent(Info.class));
        // This older Info screen prefixes the version with "Version: ", while InfoNew shows "v.".
        assertEquals("Version: 1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
    }
}
