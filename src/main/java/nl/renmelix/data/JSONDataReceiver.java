/*
 * Callback for JSON requests: parsed data or an error, each with the request's tag.
 */
package nl.renmelix.data;

import net.minidev.json.JSONAware;

public interface JSONDataReceiver {
	public void onDataReceived(JSONAware json, Object requestInfo);
	public void onErrorReceived(Throwable error, String errorString, Object requestInfo);
}
