package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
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
import nl.renmelix.wk2014_base.R;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DataServer server;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new DataServer(folder.getRoot(), Uri.parse(context.getString(R.string.url)).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MenuItem refreshItem(Activity activity) {
        return shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
    }

    @Test
    public void aNewerScoreOnTheServerReachesTheScheduleAfterARefresh() throws Exception {
        Activity schedule = Host.start();
        ListView list = Host.find(schedule.getWindow().getDecorView(), ListView.class);
        assertTrue(Host.rows(list).get(2).startsWith("Zambia -  -  - Morocco"));

        String bundled = new String(Files.readAllBytes(new File("src/main/resources/json/africancup_finals_speelschema.json").toPath()), StandardCharsets.UTF_8);
        String played = bundled.replace("\"version\": \"1\"", "\"version\": \"2\"")
                .replace("\"t2_id\": \"ma\",", "\"t2_id\": \"ma\", \"stand\": {\"t1\": \"0\", \"t2\": \"3\"},");
        Files.write(new File(folder.getRoot(), "africancup_finals_speelschema.json").toPath(), played.getBytes(StandardCharsets.UTF_8));

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        assertNotNull(refreshItem(schedule).getActionView());
        Host.idleUntil(() -> Host.rows(list).get(2).startsWith("Zambia 0  -  3 Morocco"));
        assertNull(refreshItem(schedule).getActionView());
        assertEquals("2", FootballApplication.getApplication().getSchemaData().version());
    }

    @Test
    public void theStartRegistersTheDeviceForPushAtTheServer() {
        Activity schedule = Host.start();
        Host.idleUntil(() -> SharedPreferencesSettings.registeredForPush(schedule));
        Map<String, String> registration = server.devices().get(0);
        assertEquals("register", registration.get("method"));
        assertTrue(registration.get("device"), registration.get("device").contains("\"pushToken\":\"" + GCMRegistrar.getRegistrationId(schedule) + "\""));
    }

    @Test
    public void aDataSetIsFetchedWholeOrAsADiffFromTheCloudHost() throws Exception {
        FootballApplication app = FootballApplication.getApplication();
        Files.write(new File(folder.getRoot(), "qualified.json").toPath(),
                "{\"header\": {\"version\": \"2\"}, \"body\": {\"q\": [\"MA\", \"ML\", \"ZM\"]}}".getBytes(StandardCharsets.UTF_8));
        String host = app.getString(R.string.url) + "/";

        QualifiedData qualified = app.getQualifiedData();
        qualified.fetchFromCloud(app, host, "cloud/");
        Host.idleUntil(() -> "2".equals(qualified.version()));
        assertEquals(Arrays.asList("MA", "ML", "ZM"), qualified.qualified());

        QualifiedData whole = new QualifiedData(app, "qualified", null);
        new HTTPJSONConnection(app, whole).request(new URL(host + "cloud/qualified.json"));
        assertEquals("2", whole.version());
        assertEquals(3, whole.qualified().size());
    }

    @Test
    public void withoutAConnectionTheRefreshFailsAndTheIndicatorStops() {
        Activity schedule = Host.start();
        ConnectivityManager connectivity = (ConnectivityManager) schedule.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        Host.settle();
        assertNull(refreshItem(schedule).getActionView());
    }

    @Test
    public void whenTheServerDoesNotAnswerTheIndicatorStops() {
        server.stop();
        Activity schedule = Host.start();

        shadowOf(schedule).clickMenuItem(R.id.refresh);
        assertNotNull(refreshItem(schedule).getActionView());
        Host.idleUntil(() -> refreshItem(schedule).getActionView() == null);
        assertEquals("1", FootballApplication.getApplication().getSchemaData().version());
    }
}
