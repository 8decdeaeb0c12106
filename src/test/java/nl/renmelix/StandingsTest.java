/*
 * Walks from the schedule's result menu item to the group table and then to one team's games. At
 * each step it checks the intent's target and extras and the rows the list shows. Every screen is
 * opened from the intent the previous step produced, so a wrong extra fails at the first assertion
 * that reads it. Closing the standings screen must leave none of its returned parts still
 * listening.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.wk2014_base.GroupListActivity;
import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.SchemaCountryActivity;

@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

    @Test
    public void theResultsItemShowsTheGroupTableAndATeamOpensItsGames() {
        Activity schedule = Host.start();
        Intent intent = Host.menu(schedule, R.id.resultMenu);
        assertEquals(GroupListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("groups", intent.getStringExtra("roundKey"));
        Activity standings = Host.open(intent);

        ListView list = ((GroupListActivity) standings).getListView();
        List<String> rows = Host.rows(list);
        assertEquals(Arrays.asList("Group A P W D L + - +/- Pts",
                "1. Morocco 2 1 1 0 3 1 2 4",
                "2. Mali 2 0 2 0 2 2 0 2",
                "3. Zambia 2 0 2 0 1 1 0 2",
                "4. Comoros 2 0 1 1 0 2 -2 1"), rows);

        // Adapter position 2 is the third row, because the header takes position 0 and the group
        // winner position 1, so the click lands on Mali.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent games = Host.nextStarted(standings);
        assertEquals(SchemaCountryActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("ml", ((Map<?, ?>) games.getSerializableExtra("country")).get("team_id"));
        Activity mali = Host.open(games);
        assertEquals("Mali", mali.getActionBar().getTitle().toString());
        String shown = Host.rows(((SchemaCountryActivity) mali).getListView()).toString();
        // Splitting on the name and subtracting one counts its occurrences. The list text ends in
        // a bracket, so split drops no trailing match.
        assertEquals(3, shown.split("Mali").length - 1);

        for (Object part : Host.close(standings))
            assertFalse(Host.listens(part));
    }
}
