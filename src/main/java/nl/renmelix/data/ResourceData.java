/*
 * Finds a string resource by its name at run time; getIdentifier gives 0 for an unknown name, and
 * the fallback is then returned.
 */
package nl.renmelix.data;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceData {

	/**
	 * The string resource of that name, or the fallback when there is none.
	 */
	public static String getResourceString(String name, String fallback, Context context) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? fallback : context.getString(id);
	}
}
