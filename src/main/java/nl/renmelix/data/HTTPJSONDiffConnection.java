/*
 * Fetches a JSON diff over HTTP in the background and reports the outcome to a delegate. request
 * and requestFromCloud first check connectivity with isDataAvailable and checkInternetConnection.
 * They then start a JSONRequestTask, whose doInBackground does the GET through HTTPRequest and
 * parses the body, and whose onPostExecute hands the parsed JSON or the failure to a
 * JSONDataReceiver. The shared receiver field turns those callbacks into
 * diffConnectionSuccesfulWithData or diffConnectionFailed on the delegate. With no connection the
 * same error path fires at once with the no_data_connection_available text.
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONAware;
import net.minidev.json.parser.JSONParser;

import nl.renmelix.wk2014_base.R;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class HTTPJSONDiffConnection {

  private Context context;

  private HTTPJSONDiffConnectionDelagate delegate;

  /**
   * Bridges task results to the delegate and ignores the requestInfo tag. On error it prefers the
   * explicit text, then the exception's localized message, and otherwise passes null, so the
   * delegate can receive a null message.
   */
  private JSONDataReceiver receiver = new JSONDataReceiver() {
    @Override
    public void onDataReceived(JSONAware json, Object requestInfo) {
      delegate.diffConnectionSuccesfulWithData(json);
    }

    @Override
    public void onErrorReceived(Throwable error, String errorString, Object requestInfo) {
      if (errorString != null) {
        delegate.diffConnectionFailed(errorString);
      }
      else if (error != null) {
        delegate.diffConnectionFailed(error.getLocalizedMessage());
      }
      else {
        delegate.diffConnectionFailed(null);
      }
    }
  };

  private JSONDataReceiver pushreceiver = new JSONDataReceiver() {
    @Override
    public void onDataReceived(JSONAware json, Object requestInfo) {

    }

    @Override
    public void onErrorReceived(Throwable error, String errorString, Object requestInfo) {
    }
  };

  public HTTPJSONDiffConnection(Context context, HTTPJSONDiffConnectionDelagate delegate) {
    this.delegate = delegate;
    this.context = context;
  }

  /**
   * True when mobile data is connected or Wi-Fi is switched on. Wi-Fi only has to be enabled, not
   * associated, so this alone does not prove a route exists, which is why the request methods also
   * call checkInternetConnection. A null manager makes that source count as unavailable.
   */
  public static boolean isDataAvailable(Context context) {

    boolean returnValue = false;

    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    if (telephonyManager != null
        && telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
      returnValue = true;
    }

    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Reads getActiveNetworkInfo up to three times and returns true only when an active network
   * exists that is both available and connected; otherwise it logs and returns false.
   */
  public static boolean checkInternetConnection(Context context) {

    ConnectivityManager conn = (ConnectivityManager) (context
        .getSystemService(Context.CONNECTIVITY_SERVICE));

    if (conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isAvailable()
        && conn.getActiveNetworkInfo().isConnected()) {
      return true;

    } else {
      Log.v("IJoinUtils.checkInternetConnection()", "Internet Connection Not Present");
      return false;

    }

  }

  /**
   * Sends a GET to the url resource plus /php/diff.php with name, version and the current time in
   * milliseconds as query parameters, so each call produces a distinct URL. The HashMap gives no
   * fixed parameter order. The name doubles as the requestInfo tag.
   */
  public void request(Context context, String name, String version) {

    if (isDataAvailable(context) && checkInternetConnection(context)) {

      Map<String, String> params = new HashMap<>();
      params.put("name", name);
      params.put("version", version);
      params.put("time", String.valueOf(System.currentTimeMillis()));

      JSONRequestTask task = new JSONRequestTask(receiver, params, name);

      String url = context.getText(R.string.url) + "/php/diff.php";
      task.execute(new String[] { url });

    } else {
      receiver.onErrorReceived(null, context.getText(R.string.no_data_connection_available).toString(),
          name);

    }

  }

  /**
   * Asks the cloud host for the diff of one version. If that request fails for any reason, a
   * second request for the latest diff is issued, and only the second request's result or failure
   * reaches the delegate. With a null version both requests use the latest URL.
   */
  public void requestFromCloud(Context context, String cloudUrl, String name, String version) {

    if (isDataAvailable(context) && checkInternetConnection(context)) {

      JSONRequestTask task = new JSONRequestTask(new JSONDataReceiver() {
        @Override
        public void onDataReceived(JSONAware json, Object requestInfo) {
          receiver.onDataReceived(json, requestInfo);
        }

        @Override
        public void onErrorReceived(Throwable error, String errorString, Object requestInfo) {
          //
          // error occured: fall back to the latest diff
          //
          try {
            JSONRequestTask latestTask = new JSONRequestTask(receiver, null, name);
            // URLEncoder encodes the whole path, so "/" becomes %2F and "#" becomes %23: name
            // "abc" gives cloudUrl + "%2Fabc%2Fdiff%23latest.json", appended to cloudUrl as one
            // encoded segment.
            String dataUrl = cloudUrl + URLEncoder.encode("/" + name + "/diff#latest.json", "utf-8");
            Log.e("requestFromCloud - dataUrl error 404: ", "dataUrl: " + dataUrl);
            latestTask.execute(new String[] { dataUrl });

          } catch (Exception e) {
            Log.e("requestFromCloud - urlencoding error", e.toString());
          }

        }
      }, null, name);

      try {
        String dataUrl;
        // For name "abc", version "3" yields cloudUrl + "%2Fabc%2Fdiff%233.json".
        if (version == null)
          dataUrl = cloudUrl + URLEncoder.encode("/" + name + "/diff#latest.json", "utf-8");
        else
          dataUrl = cloudUrl + URLEncoder.encode("/" + name + "/diff#" + version + ".json", "utf-8");

        Log.e("requestFromCloud dataUrl: ", "dataUrl: " + dataUrl);
        task.execute(new String[] { dataUrl });

      } catch (Exception e) {
        // An encoding failure is only logged, so no callback reaches the delegate in that case.
        Log.e("requestFromCloud - urlencoding error", e.toString());
      }

    } else {
      receiver.onErrorReceived(null, context.getText(R.string.no_data_connection_available).toString(),
          name);

    }

  }

  public interface HTTPJSONDiffConnectionDelagate {

    void diffConnectionFailed(String error);

    void diffConnectionSuccesfulWithData(Object data);

  }

  /**
   * The result type is Object so that one value can carry either the parsed JSON or the Throwable
   * that stopped the request; onPostExecute runs on the main thread and sorts the two. Being
   * static, the task holds no reference to the enclosing connection, only to the receiver it is
   * given.
   */
  private static class JSONRequestTask extends AsyncTask<String, Void, Object> {

    JSONDataReceiver receiver;

    Object requestInfo;

    Map<String, String> parameters;

    private JSONRequestTask(JSONDataReceiver receiver, Map<String, String> parameters,
                            Object requestInfo) {
      this.receiver = receiver;
      this.requestInfo = requestInfo;
      this.parameters = parameters;
    }

    @Override
    protected Object doInBackground(String... urls) {

      Log.e(HTTPJSONDiffConnection.class.getName(), "doInBackground: " + urls[0] + ", params: " + parameters);

      HTTPRequest httpRequest = new HTTPRequest();

      HttpEntity data;
      try {
        // Any failure here is returned as the result rather than thrown, including a non-200
        // status that HTTPRequest turns into an IOException carrying the reason phrase.
        data = httpRequest.sendGet(urls[0], parameters);

      } catch (SocketTimeoutException se) {
        // A timeout is rewrapped so that the message reaching the delegate is "Timeout".
        return new IOException("Timeout", se);

      } catch (Throwable t) {
        return t;

      }

      // The flags tolerate a trailing comma and extra data after the first complete value; the
      // float flag governs how decimal numbers are read.
      JSONParser parser = new JSONParser(JSONParser.ACCEPT_USELESS_COMMA | JSONParser.USE_HI_PRECISION_FLOAT | JSONParser.ACCEPT_TAILLING_DATA);

      Object result;
      try {
        // parse returns Object. A body that parses to something other than a JSON object or array
        // fails this cast with ClassCastException, which the catch below turns into an error
        // result.
        result = (JSONAware) parser.parse(new InputStreamReader(data.getContent()));

      } catch (Throwable t) {
        Log.e(DataRequests.class.getName(), t.getMessage(), t);
        result = t;

      } finally {
        // The entity is drained in every case, after the parser has read it, so the connection can
        // be released.
        EntityUtils.consumeQuietly(data);
      }

      return result;
    }

    protected void onPostExecute(Object result) {

      // A JSON value goes to onDataReceived, null becomes an error with fixed text, and a
      // Throwable becomes an error carrying its message.
      if (result != null && !(result instanceof Throwable)) {
        if (result instanceof JSONAware) {
          receiver.onDataReceived((JSONAware) result, requestInfo);
        } else {
          receiver.onErrorReceived(null, "Request returned no json", requestInfo);
        }
      } else if (result == null) {
        receiver.onErrorReceived(null, "Request returned null", requestInfo);
      } else {
        receiver.onErrorReceived((Throwable) result, ((Throwable) result).getMessage(), requestInfo);
      }

    }

  }

}
