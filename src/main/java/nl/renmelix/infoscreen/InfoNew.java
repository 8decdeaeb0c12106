/*
 * Shows an info screen with the app name, the installed version, and buttons that open web pages,
 * an email draft, the phone dialer or a showcase screen. onCreate sets the slide-in transition and
 * the layout, fills in the texts and wires each button to an intent. Any exception during this
 * setup is only logged, so buttons wired after the failing step do nothing. The mail button builds
 * a plain text message with version, package, device and OS details and offers a chooser. The
 * phone button opens the dialer only on devices that report telephony. Leaving by the back key, or
 * pausing the screen, plays the slide-out animation.
 */
package nl.renmelix.infoscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class InfoNew extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INLOGTION TRANSSITION
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// This comes after requestWindowFeature because Android accepts window features only
		// before the content view is set.
		setContentView(R.layout.info_form);
		
		try {
			TextView version = (TextView) findViewById(R.id.version);
			TextView info = (TextView) findViewById(R.id.info_01);
			Resources res = getResources();
			// The info string resource is a format string; its placeholder receives the app name.
			String infoText = String.format(res.getString(R.string.info_eredivisie_01),res.getString(R.string.app_name));
			// Set google play button click handler
			ImageButton googlePlayShowcaseImgButton = (ImageButton) findViewById(R.id.google_play_showcase_image_button);
			googlePlayShowcaseImgButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InfoNew.this, GooglePlayShowcase.class);
					startActivity(intent);				
				}
			});
			
			info.setText(infoText);
			// getVersionFromManifest can throw NameNotFoundException, which is caught below. It
			// runs after the showcase button is wired but before the others, so a throw here
			// leaves the home, mail, phone and Twitter buttons without handlers.
			version.setText("v."+ getVersionFromManifest());
			
			// Click handlers
			// As the home button clicked
			ImageButton homeImgButton = (ImageButton)findViewById(R.id.home_image_button);
			homeImgButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InfoNew.this, InfoWebView.class);
					// InfoWebView reads this url extra and falls back to its default page when the
					// extra is missing or at most one character long.
					intent.putExtra("url", InfoNew.this.getString(R.string.url_renmelix));
					startActivity(intent);				
				}
			});

			// As the mail button clicked
			ImageButton mailImgButton = (ImageButton)findViewById(R.id.mail_image_button);
			mailImgButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					mailContact();			
				}
			});

			// As the phone button clicked
			ImageButton phoneImgButton = (ImageButton)findViewById(R.id.phone_image_button);
			phoneImgButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					makePhoneCall();			
				}
			});

			// Click handlers
			// As the Twitter button clicked
			ImageButton twitterImgButton = (ImageButton)findViewById(R.id.twitter_image_button);
			twitterImgButton.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InfoNew.this, InfoWebView.class);
					intent.putExtra("url", InfoNew.this.getString(R.string.urlTwitter_renmelix));
					startActivity(intent);				
				}
			});
			
		} catch (NameNotFoundException e) {
			Log.e("InfoScreen.PackageManager", e.toString());
		} catch (Exception e) {
			Log.e("InfoScreen", e.toString());
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the exit animation and finishes the activity before passing the key on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
			finish();        		
        	return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

	}

	/**
	 * Static entry point for starting this screen from any context.
	 */
	public static void show(Context context)
	{
		Intent intent = new Intent(context,InfoNew.class);
		context.startActivity(intent);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    // Applies the slide-out animation to whatever transition is pending when the screen
	    // pauses, including when one of its buttons opens another screen.
	    overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
	}

	@Override
	public void onBackPressed(){
	    super.onBackPressed();
	}
	
    public String getVersionFromManifest() throws NameNotFoundException
    {
    	// Flags 0 requests only the basic package info; versionName comes from the manifest.
    	return (getPackageManager().getPackageInfo(getPackageName(), 0)).versionName;
    }

    /**
     * Any failure, including an unresolved version name, shows a short toast instead of opening
     * the chooser.
     */
    public void mailContact() {
		try {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_renmelix) });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Contact");
			// The body starts with two blank lines so the user can type above the device details;
			// the runs of tabs line up the values in the mail client.
			String body = "";
			body = body + "\n";
			body = body + "\n";
			body = body + "version:\t\t\t\t" + getVersionFromManifest() + "\n";
			body = body + "identifier:\t\t\t" + getApplicationContext().getPackageName() + "\n";
			body = body + "model:\t\t\t\t\t" + "Android" + "\n";
			body = body + "type:\t\t\t\t\t\t\t" + getDeviceName() + "\n";
			body = body + "os version:\t\t" + Build.VERSION.RELEASE + "\n";
			body = body + "\n";
			body = body + "\n";
			body = body + "\n";
			body = body + "Sent from my Android phone";
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(emailIntent, "Mail..."));
		} catch (NameNotFoundException e) {
			Log.e("InfoNew.mailContact()", e.toString());
			Toast.makeText(this, "Cannot send mail!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e("InfoNew.mailContact()", e.toString());
			Toast.makeText(this, "Cannot send mail!", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Avoids repeating the maker name. For example, manufacturer acme with model X1 gives Acme X1,
     * while model acme X1 already starts with the maker name and is only capitalized, giving Acme
     * X1. The startsWith check is case-sensitive.
     */
    public String getDeviceName() {
    	  String manufacturer = Build.MANUFACTURER;
    	  String model = Build.MODEL;
    	  if (model.startsWith(manufacturer)) {
    	    return capitalize(model);
    	  } else {
    	    return capitalize(manufacturer) + " " + model;
    	  }
    	}
    	
    	/**
    	 * Uppercases only the first character and leaves the rest as is; null or empty input gives
    	 * an empty string.
    	 */
    	private String capitalize(String s) {
    	  if (s == null || s.length() == 0) {
    	    return "";
    	  }
    	  char first = s.charAt(0);
    	  if (Character.isUpperCase(first)) {
    	    return s;
    	  } else {
    	    return Character.toUpperCase(first) + s.substring(1);
    	  } 
    	} 
    	
        /**
         * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. On
         * a device without telephony nothing happens and no toast is shown.
         */
        public void makePhoneCall()
        {
    		try
    		{
			    if (checkPhoneHardware(this))
			    {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
		            callIntent.setData(Uri.parse("tel:"+ getString(R.string.phone_renmelix)));
		            startActivity(callIntent);		            	
			    }
    		} catch (Exception e) {
    			Log.e("InfoNew.makePhoneCall()", e.toString());
    			Toast.makeText(this, "Cannot make call!", Toast.LENGTH_SHORT).show();
    		}
        }   	
        
    	/**
    	 * Devices without the telephony feature, such as WiFi-only tablets, return false.
    	 */
    	private boolean checkPhoneHardware(Context context)
    	{
    		PackageManager packageManager = context.getPackageManager();
    		if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
    		{
    			// ok
    			return true;
    		}
    		return false;
    	}
}
