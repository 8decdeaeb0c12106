/*
 * Exercises three calls of the shared base against the Robolectric application. These are the
 * preference calls for the user and the friends list, a cached data set's switch to fetched data,
 * and the placeholder list of a detail text.
 */
package nl.renmelix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import net.minidev.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Preferences;

/** The library calls of the shared base that other callers use. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void theUserAndTheFriendsAreKeptInThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // With no user stored, getUser returns the shared empty user object itself.
        assertSame(Gebruiker.EMPTY_GEBRUIKER, Preferences.getUser(context));
        Preferences.addRemoveFriend(context, "u3");
        // While no user is stored, toggling a friend leaves no friend recorded.
        assertFalse(Preferences.isFriend(context, "u3"));

        Gebruiker user = new Gebruiker(new JSONObject());
        user.setUID("u1");
        user.setNickName("Fan");
        Preferences.setUser(context, user);
        assertEquals("Fan", Preferences.getUser(context).getNickName());
        assertEquals(user, Preferences.getUser(context));

        assertFalse(Preferences.isFriend(context, "u2"));
        Preferences.addRemoveFriend(context, "u2");
        assertTrue(Preferences.isFriend(context, "u2"));
        // The user's own id counts as a friend without ever being added.
        assertTrue(Preferences.isFriend(context, "u1"));
        Preferences.addRemoveFriend(context, "u2");
        assertFalse(Preferences.isFriend(context, "u2"));
        // Toggling u2 twice removed it again, so the list holds only the user's own id.
        assertEquals(Arrays.asList("u1"), Preferences.getFriendsIncMyself(context));
    }

    @Test
    public void aSetWhoseBundledResourceFailedTakesTheFetchedData() {
        // No bundled resource exists under this name, so the set starts without data.
        CachedData data = new CachedData(FootballApplication.getApplication(), "no_such_data_set", null);
        JSONObject header = new JSONObject();
        header.put("version", "2");
        JSONObject fetched = new JSONObject();
        fetched.put("header", header);
        fetched.put("body", new JSONObject());
        data.connectionSuccesfulWithData(fetched);
        // Once the failed bundled load is replaced, the version is read from the fetched header.
        assertEquals("2", data.version());
    }

    @Test
    public void aDetailTextNamesItsPlaceholders() {
        DetailData detail = new DetailData(FootballApplication.getApplication(), "detail_rules", null);
        // Placeholders come back in order of appearance, and a repeated name is listed each time
        // it appears.
        assertEquals(Arrays.asList("name", "team", "name"), detail.getVars());
    }
}
