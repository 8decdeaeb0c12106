/*
 * The settings screen loads its preference list from R.xml.preferences when created; show starts
 * it from the given context.
 */
package nl.renmelix.wk2014_base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the push preferences, kept in the default shared preferences.
 */
public class PrefsActivity extends PreferenceActivity {

	public static void show(Context context) {
		context.startActivity(new Intent(context, PrefsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
