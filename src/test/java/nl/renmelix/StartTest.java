/*
 * Checks three things: launching ends on the schedule screen with the bundled matches, moving the
 * pager back shows an earlier session's games, and a recreated schedule opens on the same matchday
 * again.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.SchemaFragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLeadsToTheScheduleWithTheBundledMatches() {
        Activity schedule = Host.start();

        assertTrue(schedule instanceof SchemaFragmentActivity);
        assertEquals("Group stage", schedule.getActionBar().getTitle().toString());
        // It opens on the session nearest to today: the last of the bundled three.
        List<String> rows = Host.rows(Host.find(schedule.getWindow().getDecorView(), ListView.class));
        assertEquals("Monday, December 29, 2025 Matchday 3", rows.get(0));
        // Comoros - Mali is live in the bundled live results.
        assertEquals("Comoros 0  -  0 Mali 7:00 PM - Casablanca 7:00 PM 35'", rows.get(1));
        // Only the start of the row is fixed, and the text after the team names is not compared.
        assertTrue(rows.get(2), rows.get(2).startsWith("Zambia -  -  - Morocco"));

        ViewPager pager = (ViewPager) schedule.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        Host.settle();
        // After the page change the list is taken from the pager's last child. contains is used
        // because the row's place in that list is not checked.
        rows = Host.rows(Host.find(pager.getChildAt(pager.getChildCount() - 1), ListView.class));
        assertTrue(rows.toString(), rows.contains("Morocco* 2  -  0 Comoros 7:00 PM - Prince Moulay Abdellah Stadium, Rabat"));

        // The system re-creates the schedule with its pages, as after a rotation.
        Activity again = Robolectric.buildActivity(SchemaFragmentActivity.class).setup().recreate().get();
        Host.settle();
        // The rebuilt activity is read here, not the first one, and it must again open on the
        // third matchday.
        assertEquals("Monday, December 29, 2025 Matchday 3", Host.rows(Host.find(again.getWindow().getDecorView(), ListView.class)).get(0));

        // Closing the first schedule must leave none of the parts that Host.close returns still
        // listening.
        for (Object part : Host.close(schedule))
            assertFalse(Host.listens(part));
    }
}
