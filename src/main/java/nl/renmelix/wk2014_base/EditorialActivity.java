/*
 * Shows the HTML from the intent's "body" extra in a WebView.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a match preview or review, the HTML of the "body" extra.
 */
public class EditorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editorialcontainer);
		WebView webView = (WebView) findViewById(R.id.webview);
		// loadDataWithBaseURL takes the HTML as plain text, so characters such as # and % need no
		// escaping, unlike with loadData.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("body"), "text/html", "utf-8", null);
	}
}
