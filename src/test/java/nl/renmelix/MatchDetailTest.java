/*
 * Drives the match detail screen the way a user reaches it. A tap on a schedule row yields an
 * intent that carries the game keys of that session, the intent is started, and each pager page is
 * found by its home team label and read field by field. Each test starts from a fresh schedule
 * from Host.start. Intents that screens fire are taken with Host.nextStarted and started with
 * Host.open. Two tests edit the game data held by FootballApplication, one before the tap and one
 * after it, to see how the detail copes with changed games.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.wk2014_base.EditorialActivity;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.MatchDetailFragmentActivity;
import nl.renmelix.wk2014_base.PlayerDetailFragmentActivity;
import nl.renmelix.wk2014_base.R;

/**
 * Robolectric runs the activities, views and intents on the JVM, so every test builds its screens
 * in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {

    /** The page of the pager whose home team reads so. */
    static View page(ViewPager pager, String homeTeam) {
        // Only pages that the pager currently holds as children are searched, so the wanted page
        // must already have been created around the current item.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView home = (TextView) pager.getChildAt(i).findViewById(R.id.label1);
            // Children without a label1 view are skipped instead of failing on a null.
            if (home != null && home.getText().toString().equals(homeTeam))
                return pager.getChildAt(i);
        }
        // When no page matches, the test fails and the message names the missing home team.
        throw new AssertionError("no page of " + homeTeam);
    }

    static String text(View page, int id) {
        // The id must exist on the page and be a TextView, otherwise a NullPointerException or
        // ClassCastException fails the test.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the first match of the first matchday, as a tap on its row does. */
    static Activity openOpeningMatch() {
        return Host.open(tapOpeningMatch(Host.start()));
    }

    static Intent tapOpeningMatch(Activity schedule) {
        ViewPager sessions = (ViewPager) schedule.findViewById(R.id.pager);
        // Moving the sessions pager to item 0 selects the first matchday before its list is
        // searched.
        sessions.setCurrentItem(0);
        Host.settle();
        // The list comes from the pager's last child, which the test expects to be the first
        // matchday's page after the move above.
        ListView list = Host.find(sessions.getChildAt(sessions.getChildCount() - 1), ListView.class);
        // Row 1 of that list is the opening match, and the click passes 1 as both position and id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = Host.nextStarted(schedule);
        // The intent carries every game of the session, in order, which the detail pager pages
        // through: g1 first, then g2.
        assertEquals(Arrays.asList("g1", "g2"), intent.getSerializableExtra("gameKeys"));
        return intent;
    }

    @Test
    public void aTapOnAScheduleRowOpensThatMatchWithItsTeamsAndScore() {
        Activity detail = openOpeningMatch();
        assertTrue(detail instanceof MatchDetailFragmentActivity);
        View page = page((ViewPager) detail.findViewById(R.id.pager), "Morocco*");
        assertEquals("Comoros", text(page, R.id.label2));
        assertEquals("2", text(page, R.id.stand1));
        assertEquals("0", text(page, R.id.stand2));
        assertEquals("Full time", text(page, R.id.wsLabel));
        // The attendance is shown as a bare number.
        assertEquals("60180", text(page, R.id.attendees_detail));
        String shown = Host.texts(page);
        // Goals read as "name minute" and substitutions as "name (minute')", so these contains
        // checks also pin the format.
        assertTrue(shown, shown.contains("Brahim Diaz 55"));
        assertTrue(shown, shown.contains("Pierre Atcho"));
        assertTrue(shown, shown.contains("Ayoub El Kaabi (80')"));

        // Each part that Host.close reports for the closed activity must have stopped listening,
        // so closing leaves nothing registered.
        for (Object part : Host.close(detail))
            assertFalse(Host.listens(part));
    }

    @Test
    public void goalsShowInMinuteOrder() {
        Activity schedule = Host.start();
        ((Map) FootballApplication.getApplication().getSchemaData().game("g1").get("d1")).put("Achraf Hakimi", "9");
        String shown = Host.texts(page((ViewPager) Host.open(tapOpeningMatch(schedule)).findViewById(R.id.pager), "Morocco*"));
        // The >= 0 check is needed because indexOf returns -1 when the text is missing, which
        // would pass the less-than test.
        assertTrue(shown, shown.indexOf("Achraf Hakimi 9") >= 0 && shown.indexOf("Achraf Hakimi 9") < shown.indexOf("Brahim Diaz 55"));
    }

    @Test
    public void aKickOffWithoutZoneStillOpensTheMatch() {
        Intent tapped = tapOpeningMatch(Host.start());
        // The time is replaced after the tap but before the detail starts, and it drops the +0100
        // offset the bundled data carries, so the detail must handle a kick-off with no zone.
        FootballApplication.getApplication().getSchemaData().game("g1").put("tijd", "20:00");
        View page = page((ViewPager) Host.open(tapped).findViewById(R.id.pager), "Morocco*");
        assertEquals("Comoros", text(page, R.id.label2));
    }

    @Test
    public void swipingShowsTheNextMatchOfTheSession() {
        Activity detail = openOpeningMatch();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Page 1 is g2, the second key in the intent.
        pager.setCurrentItem(1);
        Host.settle();
        View page = page(pager, "Mali");
        assertEquals("Zambia", text(page, R.id.label2));
        assertEquals("1", text(page, R.id.stand2));
    }

    @Test
    public void theEditorialLabelOpensTheReviewRatherThanThePreview() {
        Activity detail = openOpeningMatch();
        View page = page((ViewPager) detail.findViewById(R.id.pager), "Morocco*");
        // The game has been played, so the label offers the review; an unplayed match shows
        // "Preview" instead.
        assertEquals("Review", text(page, R.id.editorial_label));
        page.findViewById(R.id.editorial_label).performClick();
        Intent intent = Host.nextStarted(detail);
        assertEquals(EditorialActivity.class.getName(), intent.getComponent().getClassName());
        // The editorial text travels in the body extra, not as a key to look up.
        assertTrue(intent.getStringExtra("body").contains("winning start"));
        Activity editorial = Host.open(intent);
        assertNotNull(editorial.findViewById(R.id.webview));
    }

    @Test
    public void aTapOnAPlayerOfTheLineUpOpensThatPlayer() {
        Activity detail = openOpeningMatch();
        View page = page((ViewPager) detail.findViewById(R.id.pager), "Morocco*");
        ViewGroup lineup = (ViewGroup) page.findViewById(R.id.t1_lineup);
        View hakimi = null;
        // The whole lineup is scanned, so if the name appears in more than one row the last such
        // row is tapped; when none matches, the assertion below reports the lineup text.
        for (int i = 0; i < lineup.getChildCount(); i++)
            if (Host.texts(lineup.getChildAt(i)).contains("Achraf Hakimi"))
                hakimi = lineup.getChildAt(i);
        assertNotNull(Host.texts(lineup), hakimi);
        hakimi.performClick();
        Intent intent = Host.nextStarted(detail);
        assertEquals(PlayerDetailFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The player extra is a Map, with the name under the key "naam".
        assertEquals("Achraf Hakimi", ((Map<?, ?>) intent.getSerializableExtra("player")).get("naam"));
        Activity player = Host.open(intent);
        assertTrue(Host.texts(player.getWindow().getDecorView()), Host.texts(player.getWindow().getDecorView()).contains("Achraf Hakimi"));
        ImageView flag = (ImageView) shadowOf(player).getOptionsMenu().findItem(R.id.country_flag).getActionView().findViewById(R.id.actionbar_country_flag_imageview);
        // The flag image is not set at once, so the test waits until the action bar view has a
        // drawable.
        Host.idleUntil(() -> flag.getDrawable() != null);
    }

    @Test
    public void aMatchNotYetPlayedShowsNoEmptySection() {
        Activity schedule = Host.start();
        // Position 2 of this list is Zambia against Morocco, a game without a score.
        ListView list = Host.find(schedule.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Activity detail = Host.open(Host.nextStarted(schedule));
        String shown = Host.texts(page((ViewPager) detail.findViewById(R.id.pager), "Zambia"));
        // The whole page text is compared exactly, so any extra section, even an empty heading for
        // goals, lineups or attendance, breaks the equality.
        assertEquals("Monday, December 29, 2025 19:00 Matchday 3 Zambia   -   Morocco   Preview Rabat", shown.trim());
    }
}
