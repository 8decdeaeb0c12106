/*
 * Checks getDateInterval, isToday and isYesterday with times near midnight, and getResId with
 * resources that exist and one that doesn't, under Robolectric.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.R;

@RunWith(RobolectricTestRunner.class)
public class FootballApplicationTest {

    /**
     * Minutes and seconds stay those of the current time; only the day and the hour change.
     */
    private static Calendar daysFromNow(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        return calendar;
    }

    @Test
    public void dateIntervalsCountWholeDaysWhateverTheTimeOfDay() {
        FootballApplication app = FootballApplication.getApplication();
        Calendar now = daysFromNow(0, 23);
        // 23:xx today and 0:xx tomorrow are at most an hour apart, yet they are one day apart.
        assertEquals(1, app.getDateInterval(now, daysFromNow(1, 0)));
        assertEquals(-2, app.getDateInterval(now, daysFromNow(-2, 23)));
        // 23:xx and 0:xx on the same date give 0 whichever comes first.
        assertEquals(0, app.getDateInterval(now, daysFromNow(0, 0)));
        assertTrue(app.isToday(daysFromNow(0, 0)));
        assertTrue(app.isYesterday(daysFromNow(-1, 23)));
        assertFalse(app.isYesterday(daysFromNow(-2, 12)));
        assertFalse(app.isToday(daysFromNow(1, 0)));
    }

    @Test
    public void resourceIdsAreFoundByNameAndAreZeroWhenAbsent() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.splash, FootballApplication.getResId(context, "splash", R.drawable.class));
        assertEquals(R.layout.schemagroup, FootballApplication.getResId(context, "schemagroup", R.layout.class));
        // A drawable name with no resource gives 0, which is the case where setImageDrawable falls
        // back to the assets.
        assertEquals(0, FootballApplication.getResId(context, "outfit_km", R.drawable.class));
    }
}
