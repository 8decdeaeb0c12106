/*
 * Shows a fixed layout without a title bar, sliding in from the left.
 */
package nl.renmelix.infoscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the showcase of the maker's other apps.
 */
public class GooglePlayShowcase extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_play_showcase);
	}
}
