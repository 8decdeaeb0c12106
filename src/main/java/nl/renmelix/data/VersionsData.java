/*
 * Fetches a JSON object from the server named by the app's url string resource and keeps it as a
 * string-to-string lookup table. A caller registers delegates and then calls fetch. Fetch refuses
 * to start while another request is running or when the network checks fail; otherwise it tells
 * each delegate the update started and runs the request on an AsyncTask. The background step
 * downloads and parses the response, returning either the parsed JSON or the Throwable it hit.
 * onPostExecute then runs on the UI thread, clears the updating flag, refills the table and tells
 * the delegates whether it worked.
 */
package nl.renmelix.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONAware;
import net.minidev.json.parser.JSONParser;

import nl.renmelix.wk2014_base.R;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

// Downloads versions data from servers...

public class VersionsData {
	/**
	 * Used by the background task to read the server url resource; fetch takes its own context
	 * argument only for the network checks.
	 */
	private Context context;
	/**
	 * Delegates are notified in the order they were added; duplicates are kept, so a delegate
	 * added twice gets each callback twice.
	 */
	private List<VersionsDataDelegate> delegates;
	/**
	 * Null until the first successful fetch; after that the same map is cleared and refilled, so a
	 * caller holding it sees its contents change.
	 */
	private Map<String,String> dataDict;
	/**
	 * Set by fetch and cleared in onPostExecute; while it is set, another fetch call reports
	 * failure instead of starting a second request.
	 */
	private boolean updating;
	
	public VersionsData(Context context) {
		this.context = context;
		updating = false;
		delegates = new ArrayList<VersionsDataDelegate>();
	}
	
	public void addDelegate(VersionsDataDelegate delegate) {
		delegates.add(delegate);
	}
	
	/**
	 * True if the mobile data state is connected or WiFi is enabled; either check alone sets the
	 * flag, and a missing system service just skips that check.
	 */
	public static boolean isDataAvailable(Context context) {
	    boolean isDataAvailable = false;
	    TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    if (manager != null) {
	    	// Check data connection
	    	if (manager.getDataState() == TelephonyManager.DATA_CONNECTED) {
	    		isDataAvailable = true;
	    	}
	    }
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			// Check WiFi
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				isDataAvailable = true;
			}
		}
	    return isDataAvailable;
	}

	
	/**
	 * True only when an active network exists and reports both available and connected;
	 * getActiveNetworkInfo is queried up to three times.
	 */
	public static boolean checkInternetConnection(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean result = false;
	    // ARE WE CONNECTED TO THE NET
	    if ((conMgr.getActiveNetworkInfo() != null) && (conMgr.getActiveNetworkInfo().isAvailable()) && (conMgr.getActiveNetworkInfo().isConnected())) {
	        result = true;
	    } else {
	        Log.v("VersionData.checkInternetConnection()", "Internet Connection Not Present");
	    }
	    return result;
	}
	
	/**
	 * When the start is refused (already updating, or either network check false), delegates get
	 * updateVersionsFailed at once and never get updateVersionsStarted.
	 */
	public void fetch(Context context) {
		if (updating == false && isDataAvailable(context) && checkInternetConnection(context) ) {
			updating = true;
			// Notify delegates
			for(VersionsDataDelegate delegate : delegates) {
				delegate.updateVersionsStarted(this);
			}			
			// Open JSON connection...
			JSONRequestTask task = new JSONRequestTask();
			task.execute();
		} else {
			// Notify delegates
			for(VersionsDataDelegate delegate : delegates) {
				delegate.updateVersionsFailed(this);
			}				
		}
	}
	
	public boolean isUpdating()
	{
		return updating;
	}

	public Map<String, String> getDataDict() {
		return dataDict;
	}
	
	/**
	 * Returns an Object so one channel carries both the parsed JSON and any Throwable;
	 * onPostExecute tells them apart with instanceof.
	 */
	private class JSONRequestTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			// Prepare the HTTP get url
			String getURL = context.getText(R.string.url) + "/php/versions_2.php";
			// Make an http request
			HTTPRequest request = new HTTPRequest();
			HttpEntity entity;
			try {
				// A timeout is wrapped as an IOException with the message Timeout, and any other
				// throwable is returned as is; onPostExecute treats both as failures.
				entity = request.sendGet(getURL);
			} catch (SocketTimeoutException e) {
				return new IOException("Timeout", e);
			} catch (Throwable t) {
				// Return with failure
				return t;
			}
			// Lenient parser flags: a trailing comma and data after the JSON value are accepted,
			// and floats are kept at high precision.
			JSONParser parser = new JSONParser(JSONParser.ACCEPT_USELESS_COMMA | JSONParser.USE_HI_PRECISION_FLOAT | JSONParser.ACCEPT_TAILLING_DATA);
			Object result;
			try {
				result = (JSONAware) parser.parse(new InputStreamReader(entity.getContent()));
			} catch (Throwable t) {
				result = t;
			} finally {
				// Runs on both success and failure, so the response entity is consumed either way.
				EntityUtils.consumeQuietly(entity);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Update updating state
			updating = false;
			// updating is cleared before the callbacks run, so a delegate may call fetch again
			// from inside them.
			if ((result == null) || (result instanceof Throwable)) {
				for (VersionsDataDelegate delegate : delegates) {
					delegate.updateVersionsFailed(VersionsData.this);
				}
			} else {
				if (result instanceof JSONAware) {
					// Convert to lookup table for later use
					if (dataDict != null) dataDict.clear(); else dataDict = new HashMap<String, String>();
					dataDict.putAll((Map<String, String>)result);
					// Success!
					for(VersionsDataDelegate delegate : delegates) {
						delegate.updatedVersionsData(VersionsData.this);
					}					
				} else {
					// Error
					// Notify delegates
					for(VersionsDataDelegate delegate : delegates) {
						delegate.updateVersionsFailed(VersionsData.this);
					}
				}
			}
		}
	}
}
