/*
 * Stand-in for the GCM client library (not served by any registry): the receiver that the app's
 * manifest declares. GCM delivers the registration answer and every message to it as a broadcast,
 * and it hands the intent on to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts the service directly, without the wake lock that the GCM library's receiver takes.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
