/*
 * Keeps one named JSON document in memory as a map with "header" and "body" entries. It is first
 * read from the classpath resource <path>/<name>.json and later replaced with data fetched over
 * HTTP. Loading runs createIfNeeded, then localeData, then initData, either inside the constructor
 * or on an AsyncTask when an initialized callback is given; subclasses override the last two to
 * build their own views of the body. Fetches go through HTTPJSONDiffConnection, and results come
 * back through the callbacks below, as a list of differences to merge or as a whole document.
 * Delegates hear when an update starts, succeeds or fails.
 */
package nl.renmelix.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minidev.json.parser.JSONParser;

import nl.renmelix.wk2014_base.R;

import org.apache.commons.io.IOUtils;

public class CachedData implements HTTPJSONConnection.HTTPJSONConnectionDelagate, HTTPJSONDiffConnection.HTTPJSONDiffConnectionDelagate {

	private Context context;
	/**
	 * Used only as a path string: the JSON is read from the classpath with getResourceAsStream,
	 * not from the file system.
	 */
	private File localJSONFile;
	private static final String DEFAULT_LOCAL_JSONPATH = "/json";
	private String name;
	private boolean failedUpdate;
	private boolean updating;
	/**
	 * Delegates are notified in the order they were added, and the same delegate may appear more
	 * than once.
	 */
	private List<CachedDataDelegate> delegates;
	// dit is de hashmap voor alle informatie uit de fetcher van de json.
	private Map dataDict;
	
	/**
	 * Constructor for the cachedData. This will load the local JSON data
	 * from the classpath, in the background when an initialized callback is given.
	 * 
	 * @param _context
	 * @param _myName
	 * @param _cachedDataInitializedDelegate
	 */
	public CachedData(Context _context, String _myName, CachedDataInitialized _cachedDataInitializedDelegate) {
		this(
				DEFAULT_LOCAL_JSONPATH,
				_context, 
				_myName, 
				_cachedDataInitializedDelegate 
				);
	}
	
	/**
	 * Constructor for the cachedData. This will load the local JSON data
	 * from the classpath, in the background when an initialized callback is given.
	 * 
	 * @param _localJSONpath
	 * @param _context
	 * @param _myName
	 * @param _cachedDataInitializedDelegate
	 */
	public CachedData(String _localJSONpath, Context _context, String _myName, CachedDataInitialized _cachedDataInitializedDelegate) {
		name = _myName;
		context = _context;
		_context.getString(R.string.masterversion);
				
		// With the default path and the name "groups", the resource looked up is
		// "/json/groups.json".
		localJSONFile = new File(_localJSONpath + "/" + name + ".json");
		failedUpdate = false;
		updating = false;
		delegates = new ArrayList<CachedDataDelegate>();
		// With a callback, the three load steps run on a background thread. Without one, they run
		// right here, before any subclass constructor body, so fields a subclass sets in its
		// constructor are not yet set when its localeData or initData runs.
		if (_cachedDataInitializedDelegate!=null) {
			LoaderTask loader = new LoaderTask(_cachedDataInitializedDelegate);
			loader.execute();
		} else {
			createIfNeeded();
			localeData();
			initData();
		}
	}
	
	public Context getContext() {
		return context;
	}


	public Reader getJSONLocalContent() {
		InputStream is;
		
		is = CachedData.class.getResourceAsStream(localJSONFile.getPath());
		if (is==null)
			throw new RuntimeException("Classpath resource not found "+localJSONFile.getPath());
		
		try {
			return new BufferedReader(new InputStreamReader(is));			
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}

	public void addDelegate(CachedDataDelegate _delegate) {
		delegates.add(_delegate);
	}

	/**
	 * Removes every registration of the delegate, so a screen that is closed hears no more updates.
	 */
	public void removeDelegate(CachedDataDelegate _delegate) {
		delegates.removeAll(Collections.singleton(_delegate));
	}

	public boolean containsDelegate(CachedDataDelegate _delegate) {
		return delegates.contains(_delegate);
	}

	public void localeData() {
	}

	protected void createIfNeeded() {
		// Any failure, whether a missing resource or bad JSON, leaves an empty map. body() and
		// header() then return null, and version() returns "".
		try (Reader r = getJSONLocalContent()) {
			// Lenient parsing: stray commas and trailing data after the document are accepted, and
			// decimals keep high precision.
			JSONParser jp = new JSONParser(JSONParser.ACCEPT_USELESS_COMMA | JSONParser.USE_HI_PRECISION_FLOAT | JSONParser.ACCEPT_TAILLING_DATA);
			dataDict = (Map)jp.parse(r);
		} catch (Throwable t) {
			Log.e(CachedData.class.getName(), t.getMessage(), t);
			dataDict = new HashMap();
		}
			
	}

	
	/**
	 * Every delegate gets updateStarted before the request, which asks for the changes since the
	 * version in the current header.
	 */
	public	void fetchWithDiff(Context _context) {
		updating = true;

		for (CachedDataDelegate cachedDelegate : delegates) {
			cachedDelegate.updateStarted(this);
		}
		String currentVersion = version();
	    HTTPJSONDiffConnection connection = new HTTPJSONDiffConnection(context, this);
	    connection.request(_context, name, currentVersion);		
	}

	public	void fetchFromCloud(Context _context, String _cloudHost, String _cloudpath) {
		updating = true;

		for (CachedDataDelegate cachedDelegate : delegates) {
			cachedDelegate.updateStarted(this);
		}
		String currentVersion = version();
		try {
			// A relative path is resolved against the host URL: a host ending in "/a/" with the
			// path "b" gives ".../a/b", while the path "/b" replaces the host's whole path.
			if (_cloudpath!=null) {
				URL rootURL = new URL(_cloudHost);
				URL url = new URL(rootURL, _cloudpath);				
				_cloudHost = url.toString();
			}
				
		    HTTPJSONDiffConnection connection = new HTTPJSONDiffConnection(context, this);
		    connection.requestFromCloud(_context, _cloudHost, name, currentVersion);
		} catch (MalformedURLException e) {
			Log.e(CachedData.class.getName(), "fetchFromCloud: "+e.getMessage());
		}		
	}

	/**
	 * Tests for a file in the app's private storage by trying to open it, closing the stream at
	 * once.
	 */
	public	boolean exists(String _filename) {
		boolean result;
		try {
			FileInputStream fis = context.openFileInput(_filename);
			try {
				fis.close();
			} catch (IOException e) {
			}
			result = true;
		} catch (FileNotFoundException e) {
			result = false;
		}
		return result;
	}
	
	public	void delete(String _filename) {
		context.deleteFile(_filename);
	}
	
	/**
	 * Reads the whole private file as a string in the platform default charset. Any error,
	 * including a missing file, is rethrown unchecked.
	 */
	public	String readContent(String _filename) {
		try (FileInputStream fis = context.openFileInput(_filename)) {
			return IOUtils.toString(fis);
		} catch (Exception e) {
			throw new RuntimeException(e); 	
		}
	}

	public	void writeContent(String _filename, String _value) {
		try (FileOutputStream fos = context.openFileOutput(_filename, Context.MODE_PRIVATE)) {
			fos.write(_value.getBytes());
			exists(_filename);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void handleError(String msg) {
	}

	
	// HTTPJSONDiffConnectionDelagate / HTTPJSONConnectionDelagate
	public void diffConnectionFailed(String _error) {
		failedUpdate = true;
		updating = false;
		for  (CachedDataDelegate cachedDelegate : delegates) {
			cachedDelegate.updateFailed(this);
		}
	}

	@Override
	public void diffConnectionSuccesfulWithData(Object differences) {
		// Merge data
		try {
			// The differences are applied to the current map, and the result takes the same path
			// as a full download. A failed merge is logged and reported as a failed update.
			Object merged = Merge.merge(dataDict, (List)differences);
			connectionSuccesfulWithData((Map)merged);
		} catch (Throwable t) {
			t.printStackTrace();
			Log.e(this.getClass().getName(), t.getLocalizedMessage(), t);
			diffConnectionFailed(t.getLocalizedMessage());
		}
	}

	
	@Override
	public void connectionFailed(String _error) {
		this.handleError(_error);
		failedUpdate = true;
		updating = false;		
		for (CachedDataDelegate cachedDelegate : delegates) {
			cachedDelegate.updateFailed(this);
		}
	}

	@Override
	public String connectionIsReceivedDataValid(Map newDict) {
		Set newSet = newDict.keySet();
		boolean bh = newSet.contains("header") && newSet.contains("body");
		if (bh)
			return null;
		return "No body and/or header found in received data["+name+"]";
	}
	
	public void initData() {
	}

	public void connectionSuccesfulWithData(Map newDict) {
		updating = false;
		// When the new map is the current one itself, clearing it would wipe the data before
		// putAll. The copy and initData are therefore skipped, and the existing map object is kept
		// in all other cases.
		if (dataDict!=newDict) {
			if (dataDict!=null)
				dataDict.clear();
			else
				dataDict = new HashMap();
			dataDict.putAll(newDict);
			initData();
		}
		// localeData runs on every success, even when initData was skipped. Delegates are told
		// last, so they see the derived state.
		localeData();
		for (CachedDataDelegate cachedDelegate : delegates) {
			cachedDelegate.updatedData(this);
		}
	}

	public Map body() {
		Map result = null;
		if (dataDict!=null)
			result = (Map) dataDict.get("body");
		return result;
	}

	public Map header() {
		Map result = null;
		if (dataDict!=null)
			result = (Map) dataDict.get("header");
		return result;
	}

	/**
	 * Returns "" when the header is missing or the version is not a string, since the exception is
	 * caught and printed. It returns null when a header exists without a "version" key.
	 */
	public String version() {
		String version = "";
		try {
			version = (String)header().get("version");
		} catch(Exception e) {
			System.out.println(getName()+" - Error: "+e.toString());
		}
		
		return version;
	}

	public boolean isFailedUpdate() {
		return failedUpdate;
	}

	public boolean isUpdating() {
		return updating;
	}

	public String getName() {
		return name;
	}

	private class LoaderTask extends AsyncTask<String, Void, Object> {

		private CachedDataInitialized cachedDataInitialized;

		private LoaderTask(CachedDataInitialized _cachedDataInitialized) {
			cachedDataInitialized = _cachedDataInitialized;
			for (CachedDataDelegate cachedDelegate : delegates) {
				cachedDelegate.updateStarted(CachedData.this);
			}
		}

		@Override
		protected Object doInBackground(String... urls) {
			createIfNeeded();
			localeData();
			initData();
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground: the initialized callback first, then
		 * updatedData to each delegate registered by that time.
		 */
		protected void onPostExecute(Object data) {
			if (cachedDataInitialized!=null)
				cachedDataInitialized.loadedData(CachedData.this);
			for (CachedDataDelegate cachedDelegate : delegates) {
				cachedDelegate.updatedData(CachedData.this);
			}
	     }

	}
}
