/*
 * Reads a URL once, joins the response lines, parses them as a JSON object and passes it to the
 * delegate after the delegate has accepted it. Only an exception from openConnection reaches
 * connectionFailed. Read, connect, parse and validation failures are thrown to the caller as
 * RuntimeException.
 */
package nl.renmelix.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import net.minidev.json.JSONValue;

public class HTTPJSONConnection {

	public interface HTTPJSONConnectionDelagate {
		public void connectionSuccesfulWithData(Map _data);
		public void connectionFailed(String _error);
		public String connectionIsReceivedDataValid(Map _data);
	}
	
	private URLConnection conn;
	private HTTPJSONConnectionDelagate delegate;
	private Context context;

	public HTTPJSONConnection(Context _context, HTTPJSONConnectionDelagate _delegate) {
		delegate = _delegate;
		context = _context;
	}

	public void request(URL _url) {
		try {
			conn = _url.openConnection();
		} catch (Exception e) {
			// if the connection cannot be opened, report the failure and return
			delegate.connectionFailed(e.getLocalizedMessage());		
			return;
		}
		String str = readData();

		// A null result means the text did not parse as JSON at all.
		Map jsonObj = (Map)JSONValue.parse(str);
		if (jsonObj == null) {
			throw new RuntimeException("data_error for request "+_url);
		}
		String errorMsg = delegate.connectionIsReceivedDataValid(jsonObj);
		// A non-null message from the delegate means the data was rejected; the message itself is
		// not passed on.
		if (errorMsg!=null) {	// invalid
			throw new RuntimeException("invalid_data");
		}
		delegate.connectionSuccesfulWithData(jsonObj);
	}

	private String readData() {
	    StringBuffer result = new StringBuffer();

		// readLine drops line terminators, so the lines are joined with no separator.
		// getInputStream is also where the actual connect happens, so network errors surface here.
		try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String l;
			while ( (l=rd.readLine())!=null) {
				result.append(l);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return result.toString();
	}

}
