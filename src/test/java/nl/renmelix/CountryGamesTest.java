/*
 * Robolectric tests of the country games screen. Each test starts the app through Host, follows
 * the schedule's country menu item and reads the list rows as text. They check three things: that
 * the current country's games are listed and the change-country dialog stores a new country and
 * reloads the list; that a country missing from the player data still gets its games; and that a
 * long press on a coming game inserts one calendar event and doesn't offer it again. The first
 * test also closes the screen and checks that no data set keeps it or its fragments as delegates.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nl.renmelix.data.PlayerData;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Preferences;
import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.SchemaCountryActivity;

@RunWith(RobolectricTestRunner.class)
public class CountryGamesTest {

    private static SchemaCountryActivity openFromSchedule(String futureGame) {
        android.app.Activity schedule = Host.start();
        // Runs after the app has loaded the schedule and before the screen opens, so the moved
        // date is already in the data the screen reads.
        if (futureGame != null)
            ((Map<String, Object>) FootballApplication.getApplication().getSchemaData().game(futureGame)).put("datum", "2099-12-29");
        Intent intent = Host.menu(schedule, R.id.countryMenu);
        // Checks that the menu item really started the country screen before opening it.
        assertEquals(SchemaCountryActivity.class.getName(), intent.getComponent().getClassName());
        return Host.open(intent);
    }

    private static String games(SchemaCountryActivity activity) {
        return Host.rows(activity.getListView()).toString();
    }

    @Test
    public void theCountryItemListsTheCurrentCountrysGamesAndTheDialogPicksAnother() {
        SchemaCountryActivity country = openFromSchedule(null);
        assertEquals("Morocco", country.getActionBar().getTitle().toString());
        String morocco = games(country);
        assertTrue(morocco, morocco.contains("Morocco* 2  -  0 Comoros") && morocco.contains("Zambia -  -  - Morocco"));
        // Mali against Zambia doesn't involve Morocco, so that game must be absent before the
        // switch.
        assertTrue(morocco, !morocco.contains("Mali 1  -  1 Zambia"));

        shadowOf(country).clickMenuItem(R.id.change_country);
        // Lets the dialog appear after the menu click.
        Host.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView countries = (ListView) dialog.findViewById(android.R.id.list);
        List<String> names = Host.rows(countries);
        int zambia = names.indexOf("Zambia");
        // Picks Zambia by clicking its row in the dialog's list; the positive button then confirms
        // the choice.
        countries.performItemClick(countries.getAdapter().getView(zambia, null, countries), zambia, zambia);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.settle();

        // The stored value is the country's key, not its name.
        assertEquals("%ZM", Preferences.getCurrentCountry(country));
        assertEquals("Zambia", country.getActionBar().getTitle().toString());
        String zambiaGames = games(country);
        assertTrue(zambiaGames, zambiaGames.contains("Mali 1  -  1 Zambia") && !zambiaGames.contains("Morocco* 2  -  0 Comoros"));

        // After Back, neither the activity nor any of its fragments may still be a delegate of a
        // data set.
        for (Object part : Host.close(country))
            assertFalse(Host.listens(part));
    }

    @Test
    public void aCountryWithoutASquadStillListsItsGames() {
        android.app.Activity schedule = Host.start();
        PlayerData players = FootballApplication.getApplication().getPlayerData();
        ((Map) players.body().get("teams")).values().remove(players.country("%ZM"));
        // Set before the screen opens, so the screen starts on Zambia.
        Preferences.setCurrentCountry(schedule, "%ZM");
        SchemaCountryActivity zambia = Host.open(Host.menu(schedule, R.id.countryMenu));
        String games = games(zambia);
        assertTrue(games, games.contains("Mali 1  -  1 Zambia") && games.contains("Zambia -  -  - Morocco"));
    }

    @Test
    public void aLongPressOnAComingGameAddsItToTheCalendarOnce() {
        // The bundled games are all played; Zambia - Morocco is moved into the future.
        SchemaCountryActivity country = openFromSchedule("g5");
        ListView list = country.getListView();
        List<String> rows = Host.rows(list);
        int position = rows.indexOf("Zambia -  -  - Morocco 7:00 PM - Rabat 7:00 PM");
        // Also fails when the row is missing, because indexOf then gives -1.
        assertTrue(rows.toString(), position > 0);

        // Calls the listener directly, which then gets a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(country.getString(R.string.add_to_calendar), shadowOf(dialog).getTitle().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Host.settle();

        // The event is inserted through the content resolver, and its title names the two teams.
        assertEquals("Zambia - Morocco", shadowOf(country.getContentResolver()).getInsertStatements().get(0).getBulkContentValues()[0].getAsString("title"));
        // The game's key, stored under itself, marks the game as added.
        assertEquals("g5", PreferenceManager.getDefaultSharedPreferences(country).getString("g5", null));
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // No new dialog appears, so the same game can't be added twice.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
