/*
 * Stand-in for the GCM client library (not served by any registry). There is no Google server:
 * register makes a registration id on the device, keeps it, and broadcasts it as the registration
 * answer to the app's GCMBroadcastReceiver, as the real service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Only the API level is checked. The GCM library also requires the Google Services Framework
     * package to be installed.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
    }

    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    /**
     * Returns the stored id unchanged. The GCM library also returns an empty string when the app
     * version has changed since registration.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0)
            throw new IllegalArgumentException("No senderIds");
        String regId = "stand-in-" + UUID.randomUUID();
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).commit();
        Intent intent = new Intent(GCMBaseIntentService.INTENT_REGISTRATION);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }
}
