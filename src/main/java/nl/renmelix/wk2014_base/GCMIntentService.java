/*
 * Handles push messages for the app: it turns each received message into a system notification and
 * registers the device with the push server. When registration completes, onRegistered passes the
 * push ID to registerForPush, which builds a register URL with registerForPushUrl and sends it on
 * a PushRequestTask. Team subscriptions follow the same path through registerForPushTeamsUrl.
 * PushRequestTask performs the GET off the main thread, then on the main thread marks the device
 * as registered only when the server's JSON answer has status "OK". Requests go out only when both
 * connectivity checks in HTTPJSONDiffConnection pass; otherwise nothing is sent and the registered
 * flag stays as it was.
 */
package nl.renmelix.wk2014_base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONAware;
import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;
import net.minidev.json.parser.ParseException;

import nl.renmelix.data.DataRequests;
import nl.renmelix.data.HTTPJSONDiffConnection;
import nl.renmelix.data.HTTPRequest;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.ResourceData;
import nl.renmelix.data.SharedPreferencesSettings;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String TAG = "GCMIntentService";

	public GCMIntentService(String senderId) {
		super(senderId);
		Log.d(TAG, "[GCMIntentService] start");
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "onError" + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "onMessage" + intent);
		// The "tag" extra picks the message template, and its format arguments come from extras
		// named arg1, arg2 and so on.
		final String tag = intent.getStringExtra("tag");
		String pushMsg = ResourceData.getResourceString(tag, tag, this);
		List<String> args = new ArrayList<String>();
		int argsCount = 1;
		// Arguments are collected only while the numbering is unbroken: with arg1 and arg2 present
		// and arg3 absent, two arguments are used and any arg4 is ignored.
		while (intent.hasExtra("arg" + argsCount)) {
			final String arg = intent.getStringExtra("arg" + argsCount);
			args.add(arg);
			argsCount++;
		}
		// String.format ignores arguments beyond the template's format specifiers.
		String formattedStr = String.format(pushMsg, args.toArray());
		String title = formattedStr;
		String text = "";
		// A multi-line message is split into a title, the text before the first newline, and a
		// body, the text after the last newline. For "A\nB\nC" the title is "A", the text is "C"
		// and "B" is not shown.
		if (formattedStr.contains("\n")) {
			title = formattedStr.substring(0, formattedStr.indexOf("\n"));
			text = formattedStr.substring(formattedStr.lastIndexOf("\n") + 1);
		}
		generateBigTextStyleNotification(context, title, text);
	}

	@Override
	protected void onRegistered(Context ctx, String pushID) {
		Log.d(TAG, "onRegistrered" + pushID);
		registerForPush(ctx, pushID);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "onUnregistrered" + registrationId);
	}

	/**
	 * Builds an expanded-text notification that opens Splash when tapped and dismisses itself. The
	 * expanded text joins both parts as "msg - submsg". Any failure is logged and swallowed, so a
	 * bad message does not crash the service.
	 */
	public static void generateBigTextStyleNotification(Context context,
			String msg, String submsg) {

		try {
			long when = System.currentTimeMillis();
			Intent notificationIntent = new Intent(context, Splash.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			Notification.Builder builder = new Notification.Builder(
					context);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			builder.setContentTitle(msg).setContentText(submsg).setWhen(when)
					.setSmallIcon(R.string.app_icon).setContentIntent(intent)
					.setAutoCancel(true);
			Notification notification = new Notification.BigTextStyle(builder)
					.bigText(msg + " - " + submsg).build();

			// Default sound and vibration are added on top of whatever defaults the built
			// notification already has.
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// The id comes from the current time, cast to int so only the low 32 bits are kept.
			// Each new notification therefore gets its own id and does not replace earlier ones.
			nm.notify((int) Calendar.getInstance().getTimeInMillis(),
					notification);

		} catch (Throwable t) {
			Log.e(DataRequests.class.getName(), t.getMessage(), t);
		}
	}

	/**
	 * Works like generateBigTextStyleNotification but uses the plain single-line layout with no
	 * expanded text.
	 */
	public static void generateNotification(Context context, String msg,
			String submsg) {

		try {
			long when = System.currentTimeMillis();
			Intent notificationIntent = new Intent(context, Splash.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification.Builder(context)
					.setContentTitle(msg).setContentText(submsg)
					.setSmallIcon(R.string.app_icon).setWhen(when)
					.setContentIntent(intent).setAutoCancel(true).build();

			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			nm.notify((int) Calendar.getInstance().getTimeInMillis(),
					notification);
		} catch (Throwable t) {
			Log.e(DataRequests.class.getName(), t.getMessage(), t);
		}
	}

	/**
	 * Register this device for push messages
	 */
	public static void registerForPush(Context context, String pnsID) {
		// If the package lookup fails, the version stays "0" and registration continues.
		String appName = context.getApplicationContext().getPackageName();
		String appVersion = "0";
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The device ID is the Android secure ID with "ANDROID-" in front of it.
		String deviceID = "ANDROID-"
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		Log.e(TAG, "DeviceId: " + deviceID);
		String deviceLang = Locale.getDefault().getLanguage();
		String country = I18nData.currentCountry(context);
		String url = registerForPushUrl(context, pnsID, appVersion, appName,
				deviceID, deviceLang, country);
		
		// Without data and connectivity the request is skipped, not queued.
		if (HTTPJSONDiffConnection.isDataAvailable(context)
				&& HTTPJSONDiffConnection.checkInternetConnection(context)) {
			new PushRequestTask(context).execute(url);
		}
		
	}

	
	/**
	 * Sends a registration request and marks the device as registered when
	 * the server answers with status OK.
	 */
	private static class PushRequestTask extends AsyncTask<String, Void, Object> {
		
		/**
		 * The task keeps the context so onPostExecute can write the registered flag into shared
		 * preferences.
		 */
		private Context context;
		
		private PushRequestTask(Context context) {
			super();
			this.context = context;
		}

		/**
		 * Failures are returned as the result instead of thrown, so onPostExecute receives either
		 * the parsed JSON or a Throwable. A socket timeout is wrapped as an IOException with the
		 * message "Timeout".
		 */
		@Override
		protected Object doInBackground(String... params) {
			Log.e("HTTPRequest", "url "+params[0]);
				
				HTTPRequest http = new HTTPRequest();
				HttpEntity content;
				try {
					content = http.sendGet(params[0]);
				} catch (SocketTimeoutException e) {
					return new IOException("Timeout", e);
				} catch (Throwable t) {
					return t;
				}
				// The parser tolerates stray commas and trailing data after the JSON value, and it
				// keeps numbers at high precision.
				JSONParser parser = new JSONParser(JSONParser.ACCEPT_USELESS_COMMA | JSONParser.USE_HI_PRECISION_FLOAT | JSONParser.ACCEPT_TAILLING_DATA);
				Object json = null;
				try {
					json = (JSONAware) parser
							.parse(new InputStreamReader(content.getContent()));
				} catch (ParseException e) {
					Log.e(DataRequests.class.getName(), e.getMessage(), e);
					return e;
				} catch (IllegalStateException e) {
					Log.e(DataRequests.class.getName(), e.getMessage(), e);
					return e;
				} catch (Throwable t) {
					Log.e(DataRequests.class.getName(), t.getMessage(), t);
					return t;
				} finally {
					// The entity is consumed whether or not parsing succeeds, which releases the
					// underlying connection.
					EntityUtils.consumeQuietly(content);
				}
				return json;
		}
		

		@Override
		protected void onPostExecute(Object result) {
			Log.e("HTTPRequest", "result "+result);
			// Only a JSON answer whose "status" field equals "OK" marks the device as registered.
			// Null, errors and any other answer leave the flag unchanged.
			if (result != null && !(result instanceof Throwable) && result instanceof JSONAware && "OK".equals(((JSONObject ) result).get("status"))) {
				SharedPreferencesSettings.setRegisteredForPush(context, true);
			}

		}

	}
	
	/*
	 * Get Push registration URL
	 */
	public static String registerForPushUrl(Context context, String pnsID,
			String appVersion, String appName, String deviceID,
			String deviceLang, String country) {
		Map<String, String> parameters = new HashMap<String, String>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole device description is sent as one JSON string in the "device" parameter, next
		// to method=register.
		JSONObject device = new JSONObject();
		device.put("appName", appName);
		device.put("appVersion", appVersion);
		device.put("pushSound", true);
		device.put("deviceUUID", deviceID);
		device.put("pushAlert", true);
		device.put("pushToken", pnsID);
		device.put("pushBadge", true);
		device.put("deviceLang", deviceLang);
		device.put("country", country);
		
		params.add(new BasicNameValuePair("method", "register"));
		params.add(new BasicNameValuePair("device", device.toString()));
		Log.v("HTTPRequest", "Params: " + parameters.toString());
		// Both parameters are URL-encoded as UTF-8 and appended to the pushurl resource. The
		// result has the form pushurl?method=register&device=<encoded JSON>.
		String paramString = URLEncodedUtils.format(params, "utf-8");

		return context.getText(R.string.pushurl) + "?" + paramString;
	}


	/**
	 * Register for team push messages using the push settings from the
	 * preferences
	 */
	public static void registerForPushTeamsUrl(Context context, String pnsID,
			String groupid) {

		// Reads the user's push preferences. With receiving switched off, mode and type are both
		// "0"; with it on, the stored values are used, each defaulting to "1".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean pushReceive = prefs.getBoolean("favs_receive_push_messages", false);
		String pushMode = "0";
		String pushType = "0";
		if (pushReceive) {
			pushMode = prefs.getString("favs_push_messages", "1");
			pushType = prefs.getString("favs_push_type_messages", "1"); 
			
		}
		registerForPushTeamsUrl(context, pnsID, groupid, pushMode, pushType);
	}
	/**
	 * Register for team push messages
	 */
	public static void registerForPushTeamsUrl(Context context, String pnsID,
			String groupid, String pushMode, String pushType) {

		
		String appName = context.getApplicationContext().getPackageName();

		JSONObject device = new JSONObject();
		String appVersion = "0";
		try {
			appVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The group ID is sent as a one-element "teams" array inside the JSON, which forms the
		// single "json" query parameter.
		JSONArray teams = new JSONArray();
		teams.add(groupid);
		device.put("teams", teams);
		device.put("os", 1);
		device.put("lang", Locale.getDefault().getLanguage());
		device.put("appName", appName);
		device.put("pushToken", pnsID);
		device.put("appVersion", appVersion);
		Log.e("registerForPushTeamsUrl", "pushToken: " + pnsID);
		device.put("pushMode", pushMode);
		device.put("pushType", pushType);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("json",
				device.toString()));
		String paramString = null;
		try {
			paramString = URLEncodedUtils.format(params, "utf-8");
		} catch (Exception e) {
			Log.e("registerForPushTeamsUrl", e.toString());

		}
		// The request goes to the pushteamsurl resource and, as in registerForPush, is sent only
		// when both connectivity checks pass. A status "OK" answer sets the registered flag
		// through PushRequestTask.
		String url = context.getText(R.string.pushteamsurl) + "?" + paramString;

		if (HTTPJSONDiffConnection.isDataAvailable(context)
				&& HTTPJSONDiffConnection.checkInternetConnection(context)) {
			Log.e("registerForPushTeamsUrl", url);
			new PushRequestTask(context).execute(url);
		}
		
	}

}
