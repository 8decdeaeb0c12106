/*
 * Test helper that drives the app under Robolectric in real time. idleUntil and settle repeatedly
 * run the main looper's pending tasks, with short sleeps in between, so work on other threads can
 * post its results back. nextStarted and menu catch the intents that screens start. open builds
 * the named activity and keeps its controller so close can later take it through pause, stop and
 * destroy. rows, texts and find read the shown views, and listens asks the application's data sets
 * whether a screen or fragment is still one of their delegates.
 */
package nl.renmelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.wk2014_base.FootballApplication;
import nl.renmelix.wk2014_base.Splash;

/**
 * Does the host's part for the app under Robolectric: runs the main looper while background loads
 * finish, and follows the intents that the screens start.
 */
public final class Host {

    /**
     * Weak keys let activities that are never closed be collected; close needs the entry, so it
     * only works for activities opened through open.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<Activity, ActivityController<?>>();

    private Host() {
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Uses the wall clock, not Robolectric's, so the background threads get real time to
        // finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so results posted to it are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                // Short sleeps give the other threads time between runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, so background work can finish. */
    public static void settle() {
        // A fixed 300 ms, for cases where there is no condition to wait for.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent that the activity started next, waiting for it. */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity removes the
        // intent it returns, so it is read once and kept.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Picks the menu item and returns the intent of the screen that it starts. */
    public static Intent menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return nextStarted(activity);
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, as launching it would.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            T activity = controller.get();
            controllers.put(activity, controller);
            // Settles so that loads started in onCreate can deliver.
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the activity as Back does, and returns it with the fragments that it held. */
    public static List<Object> close(Activity activity) {
        List<Object> parts = new ArrayList<Object>();
        parts.add(activity);
        // Fragments are collected before destroy, while the fragment manager still lists them;
        // getFragments can hold null entries.
        if (activity instanceof FragmentActivity)
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments())
                if (fragment != null)
                    parts.add(fragment);
        // remove gives null for an activity that open didn't start, and the call then fails.
        controllers.remove(activity).pause().stop().destroy();
        settle();
        return parts;
    }

    /** Whether one of the app's data sets still reports its updates to this screen or fragment. */
    public static boolean listens(Object part) {
        FootballApplication app = FootballApplication.getApplication();
        // Calling the getters creates any data set that doesn't exist yet.
        for (CachedData data : new CachedData[] { app.getSchemaData(), app.getLiveResultData(), app.getPlayerData(), app.getGroupData(), app.getStatisticsData() })
            if (part instanceof CachedDataDelegate && data.containsDelegate((CachedDataDelegate) part))
                return true;
        return false;
    }

    /** Starts the app from its launcher activity and follows Splash to the schedule. */
    public static Activity start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash starts the next screen itself; that intent is followed and opened.
        return open(nextStarted(splash));
    }

    /** The texts of every row of the list, each row's TextViews joined by spaces. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(texts(adapter.getView(i, null, list)).trim());
        return rows;
    }

    /** The texts of the visible TextViews in the view, joined by spaces. */
    public static String texts(View view) {
        // A view that isn't visible adds nothing, and neither do its children.
        if (view == null || view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isShown also requires every ancestor to be visible; a match that isn't shown is skipped,
        // but its children are still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
