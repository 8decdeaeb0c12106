/*
 * Drives the teams, statistics and trophies menu items through Robolectric. It filters the country
 * list, opens a squad and a player, lists the scorers and opens one, and shows a country's
 * trophies. Pager screens are read through visibleList, which picks a page by its first row, and
 * scorers first moves the statistics pager to the Goals tab. Two tests change the application's
 * loaded data in memory before opening a screen, so that screen shows the altered maps.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.wk2014_base.CountryListView;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.PlayerDetailFragmentActivity;
import nl.renmelix.wk2014_base.PlayersFragmentActivity;
import nl.renmelix.wk2014_base.R;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * The pager may hold several pages as children at once, so the page is chosen by the text of
     * its list's first row. Children without a ListView, or with an empty adapter, are skipped.
     * When nothing matches, the test fails with the prefix in the message.
     */
    static ListView visibleList(ViewPager pager, String firstRow) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = Host.find(pager.getChildAt(i), ListView.class);
            if (list != null && list.getAdapter().getCount() > 0 && Host.rows(list).get(0).startsWith(firstRow))
                return list;
        }
        throw new AssertionError("no page starting with " + firstRow);
    }

    /** The list of the Goals tab, which the statistics screen shows once it is picked. */
    static ListView scorers(Activity statistics) {
        // The tab is found by its text rather than by a fixed index, and the pager is then moved
        // to the page with that same index.
        int goals = 0;
        while (!"Goals".equals(statistics.getActionBar().getTabAt(goals).getText().toString()))
            goals++;
        ((ViewPager) statistics.findViewById(R.id.pager)).setCurrentItem(goals);
        // Settling lets the newly selected page build its list before the lookup, which tells the
        // Goals page apart by its first scorer's row.
        Host.settle();
        return visibleList((ViewPager) statistics.findViewById(R.id.pager), "1. Brahim Diaz");
    }

    @Test
    public void theTeamsItemListsTheCountriesAndTheSearchNarrowsThem() {
        Activity schedule = Host.start();
        CountryListView teams = Host.open(Host.menu(schedule, R.id.teamsMenu));
        assertEquals(Arrays.asList("Comoros", "Mali", "Morocco", "Zambia"), Host.rows(teams.getListView()));

        // The Africa Cup hides the search field (isFifaRankingSeachable), but its filter still
        // answers to the text.
        ((TextView) teams.findViewById(R.id.filter_input)).setText("mo");
        // Filtering completes after setText returns, so the test idles until the list has shrunk
        // below the four countries.
        Host.idleUntil(() -> teams.getListView().getAdapter().getCount() < 4);
        // Morocco matches the lower-case text even though it starts with a capital, while Mali and
        // Zambia, which contain no mo, drop out.
        assertEquals(Arrays.asList("Comoros", "Morocco"), Host.rows(teams.getListView()));
    }

    @Test
    public void aCountryShowsItsSquadAndAPlayerTapShowsThePlayer() {
        Activity schedule = Host.start();
        CountryListView teams = Host.open(Host.menu(schedule, R.id.teamsMenu));
        ListView countries = teams.getListView();
        // Position 2 in the alphabetical list is Morocco, and the same number is passed to the
        // squad screen as the position extra.
        countries.performItemClick(countries.getAdapter().getView(2, null, countries), 2, 2);
        Intent intent = Host.nextStarted(teams);
        assertEquals(PlayersFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        Activity squad = Host.open(intent);
        assertEquals("Morocco", squad.getActionBar().getTitle().toString());

        ListView players = visibleList((ViewPager) squad.findViewById(R.id.pager), "Walid Regragui");
        // The coach comes first, followed by the players from goalkeeper to forward.
        assertEquals(Arrays.asList("Walid Regragui Coach", "Yassine Bounou Goalkeeper", "Achraf Hakimi Defender", "Brahim Diaz Midfielder", "Ayoub El Kaabi Forward"), Host.rows(players));

        // Position 2 is the defender, because the coach holds position 0 and the goalkeeper
        // position 1.
        players.performItemClick(players.getAdapter().getView(2, null, players), 2, 2);
        Intent detail = Host.nextStarted(squad);
        assertEquals(PlayerDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pid_ma2", detail.getStringExtra("pid"));
        Activity player = Host.open(detail);
        // Each check below searches the one string that Host.texts returns for a label followed by
        // its value.
        String shown = Host.texts(player.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Achraf Hakimi"));
        assertTrue(shown, shown.contains("Position Defender"));
        assertTrue(shown, shown.contains("Club Paris Saint-Germain"));
        assertTrue(shown, shown.contains("Date of birth Nov 4, 1998"));

        for (Object part : Host.close(squad))
            assertFalse(Host.listens(part));
    }

    @Test
    public void aCountryWithStaffButNoPlayersShowsItsStaff() {
        Activity schedule = Host.start();
        ((Map) FootballApplication.getApplication().getPlayerData().country("%MA")).remove("spelers");
        CountryListView teams = Host.open(Host.menu(schedule, R.id.teamsMenu));
        ListView countries = teams.getListView();
        countries.performItemClick(countries.getAdapter().getView(2, null, countries), 2, 2);
        Activity squad = Host.open(Host.nextStarted(teams));
        assertEquals(Arrays.asList("Walid Regragui Coach"), Host.rows(visibleList((ViewPager) squad.findViewById(R.id.pager), "Walid Regragui")));
    }

    @Test
    public void theStatisticsListTheScorersInOrderAndARowOpensThePlayer() {
        Activity schedule = Host.start();
        Intent intent = Host.menu(schedule, R.id.statisticsMenu);
        assertEquals("afcon", intent.getStringExtra("cupKey"));
        Activity statistics = Host.open(intent);
        ListView scorers = scorers(statistics);
        List<String> rows = Host.rows(scorers);
        assertEquals(4, rows.size());
        // The first, second and fourth ranks are checked by prefix, and the third row is not
        // compared.
        assertTrue(rows.toString(), rows.get(0).startsWith("1. Brahim Diaz") && rows.get(1).startsWith("2. Lassine Sinayoko") && rows.get(3).startsWith("4. Patson Daka"));

        // Row 1 is the second scorer, whose player map is passed in the player extra.
        scorers.performItemClick(scorers.getAdapter().getView(1, null, scorers), 1, 1);
        Intent detail = Host.nextStarted(statistics);
        assertEquals("Lassine Sinayoko", ((Map<?, ?>) detail.getSerializableExtra("player")).get("naam"));

        for (Object part : Host.close(statistics))
            assertFalse(Host.listens(part));
    }

    @Test
    public void aScorerWhoseTeamHasNoImageShowsTheBall() {
        Activity schedule = Host.start();
        // Scorers sit in the statistics data under cup, stage and region, with goals keyed by rank
        // as strings, so "4" is the fourth scorer.
        Map<String, Map<String, Object>> goals = (Map) FootballApplication.getApplication().getStatisticsData().region("afcon", "finals", "A").get("goals");
        goals.get("4").put("team_id", "cv");
        ListView scorers = scorers(Host.open(Host.menu(schedule, R.id.statisticsMenu)));
        // Child 3 is the fourth row, the scorer whose team id was just changed.
        ImageView ball = (ImageView) scorers.getChildAt(3).findViewById(R.id.statisticsClubImageView);
        // The only check in this test is this wait for the image view to receive a drawable.
        Host.idleUntil(() -> ball.getDrawable() != null);
    }

    @Test
    public void theTrophiesItemShowsACountrysTrophies() {
        Activity schedule = Host.start();
        CountryListView countries = Host.open(Host.menu(schedule, R.id.trophiesMenu));
        assertEquals("Trophies", countries.getActionBar().getTitle().toString());
        ListView list = countries.getListView();
        // Position 3 is Zambia, the last country in the alphabetical list.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent intent = Host.nextStarted(countries);
        assertEquals(3, intent.getIntExtra("position", -1));
        Activity trophies = Host.open(intent);
        assertEquals("Zambia", trophies.getActionBar().getTitle().toString());
        ListView zambia = visibleList((ViewPager) trophies.findViewById(R.id.pager), "Africa Cup of Nations");
        String row = Host.rows(zambia).get(0);
        assertTrue(row, row.startsWith("Africa Cup of Nations(1x) Winner - 2012 Runner-up: "));
    }
}
