/*
 * Shows a splash progress screen while the app starts up. It first registers the device for push
 * messages, tied to a team in club and world cup builds, then requests seven data sets through a
 * shared counting callback. When that callback has been called four times, it opens the schedule
 * screen that matches the application class and closes the splash.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataInitialized;

public class Splash extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.splash);        
        setContentView(R.layout.progressbar);
        FootballApplication app = (FootballApplication) getApplication();
        final Context ctx = this;
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        
        // register GCM for push service
        if (app.isClub() || app.isWorldCup()) {
        	String teamId = Preferences.getDefaultTeamId(ctx);
        	// An empty stored team id is replaced by the default from resources and saved; a null
        	// id is left unchanged.
        	if (teamId != null && teamId.length()<= 0) {
        		teamId = getString(R.string.default_team_id);
            	Preferences.setDefaultTeamId(this,getString(R.string.default_team_id));
        	}
        	String regId = GCMRegistrar.getRegistrationId(ctx);
        	// An existing registration id is sent at once together with the team id.
        	if( regId != null && !regId.equals("") ){
        		GCMIntentService.registerForPushTeamsUrl( ctx, regId, teamId );
        	} else {
        		GCMRegistrar.register(ctx, getString(R.string.gcm_sender_id));
        		// Registration may answer later; GCMIntentService.onRegistered then sends the id.
        		regId = GCMRegistrar.getRegistrationId(ctx);
        		if (!regId.equals("")) {
        			GCMIntentService.registerForPushTeamsUrl(ctx, regId, teamId);
        		}
        	}
        } else {
        	// Builds other than club and world cup register for push without a team id, following
        	// the same path: send an existing id, otherwise register and send an id only if one is
        	// already available.
        	String regId = GCMRegistrar.getRegistrationId(ctx);
        	if( regId != null && !regId.equals("") ){
        		GCMIntentService.registerForPush( ctx, regId );
        	} else {
        		GCMRegistrar.register(ctx, getString(R.string.gcm_sender_id));
        		regId = GCMRegistrar.getRegistrationId(ctx);
        		if (!regId.equals("")) {
        			GCMIntentService.registerForPush(ctx, regId);
        		}
        	}
        }

        CachedDataInitialized cachedDataInitialized = new CachedDataInitialized(){
            // Starts at 4 and drops on every loadedData call; the screen change runs only when the
            // value reaches exactly zero, so later calls push it below zero and do nothing.
            private int count=4;
            public void loadedData( CachedData cdata ){
                count--;
                if( count == 0 ){
                    String appName = getApplication().getApplicationInfo().className;
                    Intent intent = null;     
                    // The target depends on the application class name: a name containing any of
                    // the four substrings opens SchemaFragmentActivity, and every other name opens
                    // MainSchemaActivity.
                    if (appName.contains("EkApplication") || appName.contains("Eredivisie") || appName.contains("Bundesliga") || appName.contains("AfricaCup") ) {
                        intent = new Intent(getApplicationContext(), SchemaFragmentActivity.class);                                              
                    } else {
                        intent = new Intent(getApplicationContext(), MainSchemaActivity.class);                        
                    }
                    startActivity( intent );
                    // Finishing removes the splash from the back stack, so pressing back from the
                    // schedule does not return to it.
                    finish();
                }
            }
        };
        app.getI18n(cachedDataInitialized);
        app.getNamesI18n(cachedDataInitialized);
        app.getGroupData(cachedDataInitialized);
        app.getSchemaData(cachedDataInitialized);
        app.getLiveResultData(cachedDataInitialized);
        app.getStatisticsData(cachedDataInitialized);
        app.getEditorialData(cachedDataInitialized);

    }
}
