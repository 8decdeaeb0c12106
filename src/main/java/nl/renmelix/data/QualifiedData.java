/*
 * Returns the list stored under "q" in the cached body, or null if there is none. A list of
 * another class fails the ArrayList cast.
 */
package nl.renmelix.data;

import android.content.Context;

import java.util.ArrayList;

public class QualifiedData extends CachedData {

    public QualifiedData(Context context, String myName, CachedDataInitialized cachedDataInitialized) {
        super(context, myName, cachedDataInitialized);
    }


    public ArrayList qualified() {
        return (ArrayList) body().get("q");
    }

}
