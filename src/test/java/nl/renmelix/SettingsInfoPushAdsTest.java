/*
 * Covers settings, the info screen, push messages and ads, each reached through the app's own
 * entry points. A push is sent as a broadcast to the app's package. The service the receiver
 * starts is then run by hand, and the one notification it posts is read back. Ads are checked
 * through the AdView inside each screen's placeholder layout.
 */
package nl.renmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.ads.AdView;

import java.util.MissingFormatArgumentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import nl.renmelix.africa_cup.GCMIntentService;
import nl.renmelix.infoscreen.InfoNew;
import nl.renmelix.infoscreen.InfoWebView;
import nl.renmelix.wk2014_base.R;
import nl.renmelix.wk2014_base.Splash;

@RunWith(RobolectricTestRunner.class)
public class SettingsInfoPushAdsTest {

    @Test
    public void aChangedSettingIsKept() {
        Activity schedule = Host.start();
        PreferenceActivity settings = Host.open(Host.menu(schedule, R.id.settings));
        ListView list = settings.getListView();
        // Row 1 of the settings list is the push messages preference.
        assertEquals("Push messages", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.title)).getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // One click turns the preference from its false default to true, and the value is kept in
        // the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("favs_receive_push_messages", false));
    }

    @Test
    public void theInfoScreenShowsTheVersionAndItsWebButtonOpensTheSite() {
        Activity schedule = Host.start();
        Intent intent = Host.menu(schedule, R.id.info);
        assertEquals(InfoNew.class.getName(), intent.getComponent().getClassName());
        Activity info = Host.open(intent);
        // InfoNew prefixes the version with "v.".
        assertEquals("v.1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
        info.findViewById(R.id.home_image_button).performClick();
        Intent web = Host.nextStarted(info);
        assertEquals(InfoWebView.class.getName(), web.getComponent().getClassName());
        // The web screen gets the site address as its "url" extra.
        assertEquals(info.getString(R.string.url_renmelix), web.getStringExtra("url"));
        Host.open(web);
    }

    /** Sends the message as GCM does, a broadcast to the app's receiver, and runs the service that it starts. */
    private static Notification push(String tag, String... args) {
        Application app = RuntimeEnvironment.getApplication();
        // The category is the app's package name, so the broadcast reaches only this app's
        // receiver.
        Intent message = new Intent(GCMBaseIntentService.INTENT_RECEIVE).addCategory(app.getPackageName());
        message.putExtra("tag", tag);
        // Arguments become arg1, arg2 and so on by position, and null ones are skipped without
        // renumbering: ("Morocco", "Comoros", null, "Brahim Diaz") gives arg1, arg2 and arg4.
        for (int i = 0; i < args.length; i++)
            if (args[i] != null)
                message.putExtra("arg" + (i + 1), args[i]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications are cancelled first, so index 0 below is the one this message posted.
        manager.cancelAll();
        app.sendBroadcast(message);
        Host.settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The service is built, created and handed the started intent directly, so its
        // notification exists when this returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aScoreMessageBecomesANotificationThatOpensTheApp() {
        Notification notification = push("push_score_message", "Morocco", "Comoros", "1-0", "Brahim Diaz");
        // The score message's text has a line break: the part before it becomes the title and the
        // part after it the content text.
        assertEquals("Goal! Morocco - Comoros 1-0", shadowOf(notification).getContentTitle().toString());
        assertEquals("Brahim Diaz scores", shadowOf(notification).getContentText().toString());
        // Tapping the notification starts Splash.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(notification.getSmallIcon().loadDrawable(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aMessageWithoutALineBreakIsAllTitleAndAnUnknownTagIsShownItself() {
        Notification notification = push("push_start_message", "Zambia", "Morocco");
        assertEquals("Kick-off: Zambia - Morocco", shadowOf(notification).getContentTitle().toString());
        // The start message has no line break, so all of it is title and the content text is
        // empty.
        assertEquals("", shadowOf(notification).getContentText().toString());
        // A tag that names no message is shown as the title itself.
        assertEquals("A quiet day", shadowOf(push("A quiet day")).getContentTitle().toString());
    }

    @Test(expected = MissingFormatArgumentException.class)
    public void theArgumentsStopAtTheFirstGap() {
        // Because arg3 is missing, only arg1 and arg2 are read, and formatting the score message
        // runs out of arguments.
        push("push_score_message", "Morocco", "Comoros", null, "Brahim Diaz");
    }

    /** The text of the banner that the screen shows. */
    private static String banner(Activity screen) {
        RelativeLayout placeholder = (RelativeLayout) screen.findViewById(R.id.placeholder);
        // The placeholder must be visible, not just present.
        assertTrue(placeholder.isShown());
        return ((AdView) placeholder.getChildAt(0)).getText().toString();
    }

    @Test
    public void bannersAreShownAndEveryFifthMatchTapShowsAnInterstitial() {
        Activity schedule = Host.start();
        assertEquals("Ad", banner(schedule));
        ViewPager pager = (ViewPager) schedule.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        Host.settle();
        ListView list = Host.find(pager.getChildAt(pager.getChildCount() - 1), ListView.class);

        // The same row is tapped five times. The latest dialog must be a showing interstitial with
        // the text "Ad" only on the fifth tap, so taps 1 to 4 must show none.
        for (int tap = 1; tap <= 5; tap++) {
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Dialog ad = ShadowDialog.getLatestDialog();
            assertEquals(tap == 5, ad != null && ad.isShowing() && Host.texts(ad.getWindow().getDecorView()).trim().equals("Ad"));
        }

        // The match detail opened by these taps also shows a banner.
        assertEquals("Ad", banner(Host.open(Host.nextStarted(schedule))));
    }
}
