/*
 * Keeps one push-registration flag in a private SharedPreferences file named after the package,
 * which both methods share. The getter returns false until the setter has stored a value, and
 * commit() writes synchronously before returning.
 */
package nl.renmelix.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {

    private static final String REGISTERED_FOR_PUSH_PREF = "registeredForPush";

    public static Boolean registeredForPush(Context ctx) {
        String prefName = ctx.getApplicationContext().getPackageName();
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(REGISTERED_FOR_PUSH_PREF, false);
    }


    public static void setRegisteredForPush(Context ctx, Boolean isRegistered) {
        String prefName = ctx.getApplicationContext().getPackageName();
        SharedPreferences settings = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        settings.edit().putBoolean(REGISTERED_FOR_PUSH_PREF, isRegistered).commit();
    }

}
