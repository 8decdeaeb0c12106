/*
 * Runs a local DataServer, serving files from a temporary folder per test, on the port of the
 * app's url string, and checks how screens pick up newer data sets from it. Each test starts from
 * the bundled sets at version 1. serve writes an edited copy with a higher version into the
 * folder. A refresh is started from the menu, and Host.idleUntil waits for the visible result or
 * for the set's version. The refresh item's action view serves as the busy indicator: it is set
 * while a refresh runs and cleared when it ends, whether the fetch worked, found no network or got
 * no answer.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;

import dataserver.DataServer;
import nl.renmelix.data.HTTPJSONConnection;
import nl.renmelix.data.QualifiedData;
import nl.renmelix.data.SharedPreferencesSettings;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.GroupListActivity;
import nl.renmelix.wk2014_base.MainSchemaActivity;
import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.SchemaCountryActivity;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    /**
     * A fresh, empty folder per test means sets served in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DataServer server;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The port comes from R.string.url so the app's requests reach this server, and the folder
        // is what it serves.
        server = new DataServer(folder.getRoot(), Uri.parse(context.getString(R.string.url)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping after every test frees the port for the next one's server.
        server.stop();
    }

    private static MenuItem refreshItem(Activity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
    }

    /** Drops a newer version of a bundled set into the server's folder, with one text replaced. */
    private void serve(String name, String version, String text, String replacement) throws IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        String bundled = new String(Files.readAllBytes(new File("src/main/resources/json/" + name + ".json").toPath()), StandardCharsets.UTF_8);
        // Both replacements change every occurrence of the exact text and do nothing if it is
        // absent; for example version "2" turns "\"version\": \"1\"" into "\"version\": \"2\"".
        String newer = bundled.replace("\"version\": \"1\"", "\"version\": \"" + version + "\"").replace(text, replacement);
        Files.write(new File(folder.getRoot(), name + ".json").toPath(), newer.getBytes(StandardCharsets.UTF_8));
    }

    private static final String SCHEDULE = "africancup_finals_speelschema";
    /** Zambia - Morocco, the last game of matchday 3, moves to a day of its own. */
    private static final String MOVED_FROM = "\"datum\": \"2025-12-29\",\n    \"tijd\": \"20:00+0100\",\n    \"t1\": \"%ZM\"";
    /**
     * The snippet matches on day, time and home team together, so only this game moves, one day
     * later.
     */
    private static final String MOVED_TO = MOVED_FROM.replace("12-29", "12-30");

    @Test
    public void aNewerScoreOnTheServerReachesTheScheduleAfterARefresh() throws Exception {
        Activity schedule = Host.start();
        ListView list = Host.find(schedule.getWindow().getDecorView(), ListView.class);
        // Dashes in place of a score mean the game has none yet.
        assertTrue(Host.rows(list).get(2).startsWith("Zambia -  -  - Morocco"));

        // String.replace edits every game whose t2_id is "ma", giving each of them a 0-3 score.
        serve(SCHEDULE, "2", "\"t2_id\": \"ma\",", "\"t2_id\": \"ma\", \"stand\": {\"t1\": \"0\", \"t2\": \"3\"},");

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        // The indicator is set as soon as the refresh starts, before any answer arrives.
        assertNotNull(refreshItem(schedule).getActionView());
        Host.idleUntil(() -> Host.rows(list).get(2).startsWith("Zambia 0  -  3 Morocco"));
        assertNull(refreshItem(schedule).getActionView());
        // The shared schedule now holds the served version.
        assertEquals("2", FootballApplication.getApplication().getSchemaData().version());
    }

    @Test
    public void theStartRegistersTheDeviceForPushAtTheServer() {
        Activity schedule = Host.start();
        // The test waits until the settings record the push registration, and only then reads what
        // the server received.
        Host.idleUntil(() -> SharedPreferencesSettings.registeredForPush(schedule));
        Map<String, String> registration = server.devices().get(0);
        assertEquals("register", registration.get("method"));
        // The device record sent to the server must carry the GCM registration id as its
        // pushToken.
        assertTrue(registration.get("device"), registration.get("device").contains("\"pushToken\":\"" + GCMRegistrar.getRegistrationId(schedule) + "\""));
    }

    @Test
    public void aDataSetIsFetchedWholeOrAsADiffFromTheCloudHost() throws Exception {
        FootballApplication app = FootballApplication.getApplication();
        Files.write(new File(folder.getRoot(), "qualified.json").toPath(),
                "{\"header\": {\"version\": \"2\"}, \"body\": {\"q\": [\"MA\", \"ML\", \"ZM\"]}}".getBytes(StandardCharsets.UTF_8));
        String host = app.getString(R.string.url) + "/";

        QualifiedData qualified = app.getQualifiedData();
        // The fetch through the "cloud/" prefix is answered with the file at the folder root.
        qualified.fetchFromCloud(app, host, "cloud/");
        Host.idleUntil(() -> "2".equals(qualified.version()));
        assertEquals(Arrays.asList("MA", "ML", "ZM"), qualified.qualified());

        QualifiedData whole = new QualifiedData(app, "qualified", null);
        // The same file is also fetched whole, by a direct request on a fresh QualifiedData.
        new HTTPJSONConnection(app, whole).request(new URL(host + "cloud/qualified.json"));
        assertEquals("2", whole.version());
        assertEquals(3, whole.qualified().size());
    }

    @Test
    public void withoutAConnectionTheRefreshFailsAndTheIndicatorStops() {
        Activity schedule = Host.start();
        ConnectivityManager connectivity = (ConnectivityManager) schedule.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh gives up without a request, so one settle is enough
        // before checking the indicator.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        Host.settle();
        assertNull(refreshItem(schedule).getActionView());
    }

    @Test
    public void whenTheServerDoesNotAnswerTheIndicatorStops() {
        // With the server down before the start, the refresh gets no answer; the indicator must
        // still clear and the version stays "1".
        server.stop();
        Activity schedule = Host.start();

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        assertNotNull(refreshItem(schedule).getActionView());
        Host.idleUntil(() -> refreshItem(schedule).getActionView() == null);
        assertEquals("1", FootballApplication.getApplication().getSchemaData().version());
    }

    @Test
    public void theStandingsShowTheNewerTableAfterTheirRefresh() throws Exception {
        GroupListActivity standings = Host.open(Host.menu(Host.start(), R.id.resultMenu));
        ListView list = standings.getListView();
        // Row 1 is the group leader, with points as the last column, 4 here.
        assertEquals("1. Morocco 2 1 1 0 3 1 2 4", Host.rows(list).get(1));

        // Every "\"pts\": \"4\"" in the groups set becomes 7.
        serve("africancup_finals_groepen", "2", "\"pts\": \"4\"", "\"pts\": \"7\"");
        shadowOf(standings).clickMenuItem(R.id.refresh);
        Host.idleUntil(() -> "2".equals(FootballApplication.getApplication().getGroupData().version()));
        // The list already shown updates without reopening the screen.
        assertEquals("1. Morocco 2 1 1 0 3 1 2 7", Host.rows(list).get(1));
    }

    @Test
    public void aCountrysGamesFollowAGameThatMoved() throws Exception {
        SchemaCountryActivity morocco = Host.open(Host.menu(Host.start(), R.id.countryMenu));
        serve(SCHEDULE, "2", MOVED_FROM, MOVED_TO);
        shadowOf(morocco).clickMenuItem(R.id.refresh);
        Host.idleUntil(() -> "2".equals(FootballApplication.getApplication().getSchemaData().version()));
        String games = Host.rows(morocco.getListView()).toString();
        // The country's list follows the game to its new day.
        assertTrue(games, games.contains("Tuesday, December 30, 2025 Matchday 3, Zambia -  -  - Morocco"));
    }

    @Test
    public void theScheduleTakesALaterRefreshAfterASessionGainedAPlayDate() throws Exception {
        Activity schedule = Host.start();
        ListView list = Host.find(schedule.getWindow().getDecorView(), ListView.class);
        serve(SCHEDULE, "2", MOVED_FROM, MOVED_TO);
        shadowOf(schedule).clickMenuItem(R.id.refresh);
        // The list grows to four rows once the moved game sits on a day of its own.
        Host.idleUntil(() -> Host.rows(list).size() == 4);

        serve(SCHEDULE, "3", MOVED_FROM, MOVED_TO.replace("20:00", "21:00"));
        shadowOf(schedule).clickMenuItem(R.id.refresh);
        // The second refresh only changes the time. The expected 8:00 PM is 21:00 at offset +0100
        // read as 20:00 UTC, so this row shows that a later refresh still reaches a session that
        // gained a play date.
        Host.idleUntil(() -> Host.rows(list).get(3).startsWith("Zambia -  -  - Morocco 8:00 PM"));
    }

    @Test
    public void aPullOnACountrysGamesStopsItsIndicator() {
        SchemaCountryActivity morocco = Host.open(Host.menu(Host.start(), R.id.countryMenu));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) morocco.findViewById(R.id.swipe_container);
        long now = SystemClock.uptimeMillis();
        // Simulates a drag from y 10 downward in steps of 20 up to the layout's height, all
        // sharing one timestamp.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y < swipe.getHeight(); y += 20)
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        Host.settle();
        // Once the pull has been handled, the indicator must not keep spinning.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aSetHoldingANullIsServedAndMerged() throws Exception {
        Activity schedule = Host.start();
        // The served set holds a JSON null for "sd"; the test passes only if parsing and merging
        // reach version 2.
        serve(SCHEDULE, "2", "\"sd\": \"Rabat\"", "\"sd\": null");
        shadowOf(schedule).clickMenuItem(R.id.refresh);
        Host.idleUntil(() -> "2".equals(FootballApplication.getApplication().getSchemaData().version()));
    }

    @Test
    public void homeOnTheMainScheduleGoesToTheActiveRoundFromAnotherRound() throws Exception {
        MainSchemaActivity schedule = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainSchemaActivity.class));
        // Adds a knock-out round ahead of the group stage and gives the group stage its start and
        // end, so the rounds spinner gains a second entry.
        serve(SCHEDULE, "2", "\"rounds\": {\n          \"groups\": {", "\"rounds\": {\"ko\": {\"name\": \"Knock-out\", \"start\": \"2025-12-30\","
                + " \"sessions\": {\"qf\": {\"name\": \"Quarter-finals\", \"matches\": {}}}}, \"groups\": {\"start\": \"2025-12-21\", \"end\": \"2025-12-29\",");
        shadowOf(schedule).clickMenuItem(R.id.refresh);
        Spinner rounds = (Spinner) schedule.getActionBar().getCustomView();
        Host.idleUntil(() -> rounds.getCount() == 2);
        assertEquals("Group stage", rounds.getItemAtPosition(0).toString());

        // Selecting position 0, the group stage, puts the matchday tabs back.
        rounds.setSelection(0);
        Host.settle();
        assertEquals("Matchday 1", schedule.getActionBar().getTabAt(0).getText().toString());

        // Home returns to position 1, the knock-out round, whose first tab is its only session.
        shadowOf(schedule).clickMenuItem(android.R.id.home);
        Host.settle();
        assertEquals(1, rounds.getSelectedItemPosition());
        assertEquals("Quarter-finals", schedule.getActionBar().getTabAt(0).getText().toString());
    }
}
