package nl.renmelix.infoscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InfoWebView extends Activity{
	WebView infoWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INLOGTION TRANSSITION
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.info_webview);
		
		// Intent info
		Intent intent = getIntent();
		// This default is used when the "url" extra is missing or shorter than two characters.
		String url = getString(R.string.url_renmelix);
		String intentUrl = intent.getStringExtra("url");
		// See if we are starting from intent
		if ((intentUrl != null) && (intentUrl.length() > 1)) {
			url= intentUrl;
		}
		
		infoWebView = (WebView) findViewById(R.id.infoWebView);
		infoWebView.getSettings().setJavaScriptEnabled(true);
		infoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    // Without this client, clicked links would leave the app for an external browser.
	    infoWebView.setWebViewClient(new InfoWebViewClient());
	    
	    //load the page
	    infoWebView.loadUrl(url);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The exit transition is set for every key press, not only Back.
    	overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        // Back steps through the page history first and only closes the screen when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && infoWebView.canGoBack()) {
        	infoWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
    
    private class InfoWebViewClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// False lets the WebView load every link itself.
    		return false;
    	}
    }
}
