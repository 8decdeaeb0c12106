/*
 * Wraps an Apache DefaultHttpClient with 30-second connect and read timeouts for GET and POST
 * calls that return the response entity only on HTTP 200. Each instance keeps one client, one
 * HttpContext and the last request and response in fields. Cookies and context therefore carry
 * across successive calls on the same instance until clearCookies. The short overloads delegate to
 * the three-argument sendPost or sendGet, which set the cookie policy and the User-Agent, Accept
 * and Content-Type headers, execute, and on a non-200 status drain the body and throw IOException
 * with the reason phrase. getHttpStream is a separate HttpURLConnection path that shares none of
 * this state.
 */
package nl.renmelix.data;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.renmelix.wk2014_base.FootballApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HTTPRequest {
    /**
     * Overwritten by every send; it holds the last response so its entity stays reachable after
     * the method returns.
     */
    HttpResponse response = null;

    DefaultHttpClient httpClient;

    HttpContext localContext;

    /**
     * Set by each sendPost and read by abort, so abort targets the most recent POST on this
     * instance.
     */
    HttpPost httpPost = null;

    HttpGet httpGet = null;

    public HTTPRequest() {

        HttpParams httpParams = new BasicHttpParams();
        // Both values are milliseconds. 30000 bounds the time to open the connection and, through
        // SoTimeout, the wait between incoming data; a read timeout surfaces as
        // SocketTimeoutException from execute.
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000); // 30s
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        httpClient = new DefaultHttpClient(httpParams);
        localContext = new BasicHttpContext();

    }

    public void clearCookies() {
        httpClient.getCookieStore().clear();
    }

    /**
     * Any exception here is printed and swallowed, including the case where no POST has been made
     * yet and httpPost is still null.
     */
    public void abort() {

        try {
            if (httpClient != null) {
                System.out.println("Abort.");
                httpPost.abort();
            }
        } catch (Exception e) {
            System.out.println(HTTPRequest.class.getName() + e);
        }
    }

    public HttpEntity sendPost(String url, String data) throws IOException {
        return sendPost(url, data, null);
    }

    public HttpEntity sendPost(String url, Map<String, String> parameters) throws IOException {
        return sendPost(url, parameters, null);
    }

    /**
     * data.toString() is sent as a UTF-8 body with Content-Type application/json.
     */
    public HttpEntity sendJSONPost(String url, JSONObject data) throws IOException {
        return sendPost(url, data.toString(), "application/json");
    }

    public HttpEntity sendGet(String url) throws IOException {
        return sendGet(url, null, null);
    }

    public HttpEntity sendGet(String url, Map<String, String> parameters) throws IOException {
        return sendGet(url, parameters, null);
    }

    /**
     * Sends data as a raw UTF-8 string body. Without an explicit contenttype the header still says
     * application/x-www-form-urlencoded, so callers must pre-encode form data themselves, e.g.
     * "a=1&b=2". The caller owns the returned entity and must consume it to free the connection; a
     * null entity comes back only if execute returned null.
     */
    public HttpEntity sendPost(String url, String data, String contenttype) throws IOException {
        HttpEntity responseEntity = null;

        // Reapplied on every send; the policy controls how this instance's client parses and keeps
        // cookies.
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "rfc2109");
        httpPost = new HttpPost(url);

        response = null;
        StringEntity entity = null;

        Log.d(HTTPRequest.class.getName(), "Setting httpPost headers");
        httpPost.setHeader("User-Agent", getUserAgentString());

        httpPost.setHeader("Accept", "*/*");
        if (contenttype != null) {
            httpPost.setHeader("Content-Type", contenttype);
        } else {
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        if (data != null) {
            try {

                entity = new StringEntity(data, HTTP.UTF_8);

            } catch (java.nio.charset.UnsupportedCharsetException e) {

                Log.e(HTTPRequest.class.getName(), "HttpUtils : UnsupportedEncodingException : " + e);
            }

            httpPost.setEntity(entity);

            Log.d(HTTPRequest.class.getName(), url + "?" + data);

        }

        // execute blocks until the response headers arrive or a timeout fires, so none of the send
        // methods may run on the main thread.
        response = httpClient.execute(httpPost, localContext);

        if (response != null) {
            // Any status other than 200, such as 201 or 404, becomes an IOException; the body is
            // consumed first so the connection is released.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                EntityUtils.consumeQuietly(response.getEntity());
                throw new IOException(response.getStatusLine().getReasonPhrase());
            }

            responseEntity = response.getEntity();
        }

        return responseEntity;
    }

    /**
     * Form-encodes the map into the body as UTF-8 name=value pairs; a null or empty map sends a
     * POST with no body. Pairs follow keySet order, so a HashMap gives no fixed order.
     */
    public HttpEntity sendPost(String url, Map<String, String> parameters, String contentType) throws IOException {
        HttpEntity responseEntity = null;

        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "rfc2109");
        httpPost = new HttpPost(url);

        if (parameters != null && parameters.size() > 0) {
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            for (String paramName : parameters.keySet()) {
                params.add(new BasicNameValuePair(paramName, parameters.get(paramName)));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            Log.d(HTTPRequest.class.getName(), url);
        }

        response = null;

        Log.d(HTTPRequest.class.getName(), "Setting httpPost headers");

        httpPost.setHeader("User-Agent", getUserAgentString());

        httpPost.setHeader("Accept", "*/*");
        if (contentType != null) {
            httpPost.setHeader("Content-Type", contentType);
        } else {
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        response = httpClient.execute(httpPost, localContext);

        if (response != null) {
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                EntityUtils.consumeQuietly(response.getEntity());
                throw new IOException(response.getStatusLine().getReasonPhrase());
            }

            responseEntity = response.getEntity();
        }

        return responseEntity;
    }

    public HttpEntity sendGet(String url, Map<String, String> parameters, String contentType)
            throws IOException {
        HttpEntity responseEntity = null;

        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "rfc2109");

        // Parameters are form-encoded and appended to the URL. For {"a":"1 2"}, path "/p" becomes
        // "/p?a=1+2", "/p?x=1" becomes "/p?x=1&a=1+2", and a URL already ending in "?" gets no
        // separator inserted.
        if (parameters != null && parameters.size() > 0) {
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            for (String paramName : parameters.keySet()) {
                params.add(new BasicNameValuePair(paramName, parameters.get(paramName)));
            }

            String paramString = URLEncodedUtils.format(params, "utf-8");

            if (!url.contains("?")) {
                url += "?";
            } else if (!url.endsWith("?")) {
                url += "&";
            }

            url += paramString;

            Log.e(HTTPRequest.class.getName(), url);
        }

        // HttpGet rejects a malformed URL with an unchecked IllegalArgumentException, which this
        // method does not declare.
        httpGet = new HttpGet(url);

        response = null;

        Log.d(HTTPRequest.class.getName(), "Setting httpPost headers");

        httpGet.setHeader("User-Agent", getUserAgentString());
        httpGet.setHeader("Accept", "*/*");
        if (contentType != null) {
            httpGet.setHeader("Content-Type", contentType);
        } else {
            // A GET carries no body, yet the form Content-Type header is still sent unless
            // contentType overrides it.
            httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        response = httpClient.execute(httpGet, localContext);

        if (response != null) {
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                EntityUtils.consumeQuietly(response.getEntity());
                throw new IOException(response.getStatusLine().getReasonPhrase());
            }

            responseEntity = response.getEntity();
        }

        return responseEntity;
    }

    /**
     * Plain HttpURLConnection GET that follows redirects. It returns null on a non-200 status,
     * after disconnecting. Any failure while connecting becomes IOException "Error connecting"
     * with no cause attached.
     */
    public InputStream getHttpStream(String urlString) throws IOException {
        InputStream in = null;

        int response = -1;

        URL url = new URL(urlString);

        URLConnection conn = url.openConnection();

        // The URL constructor and this check both run before the try, so their own exceptions and
        // messages survive. A scheme such as file: or jar: opens a non-HTTP connection and is
        // rejected here.
        if (!(conn instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }

        try {

            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // HttpURLConnection follows redirects only while the protocol stays the same, so an
            // http-to-https hop ends with a non-200 code and a null result.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            } else {
                httpConn.disconnect();
            }

        } catch (Exception e) {
            throw new IOException("Error connecting");
        }

        return in;
    }

    /**
     * Builds "<package>/<versionName> (Android <release>)", e.g. "x.y/2.1 (Android 4.4)". If the
     * application object or the package lookup throws, a fixed fallback string is used instead. It
     * runs, and logs its result, on every send.
     */
    public String getUserAgentString() {

        String returnString = "";

        try {
            String packageName = FootballApplication.getApplication().getPackageName();
            returnString += packageName;
            returnString += "/";
            returnString += FootballApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0).versionName;
            returnString += " (Android ";
            returnString += Build.VERSION.RELEASE;
            returnString += ")";
        } catch (Exception e) {
            return "Android - Football";
        }

        Log.e("HTTPRequest", "userAgentString: " + returnString);

        return returnString;
    }

}
