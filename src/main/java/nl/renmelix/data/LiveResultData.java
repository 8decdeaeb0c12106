/*
 * Treats the cached body as a map from game key to that game's result map, and selects keys by the
 * result's "status" string. Each method calls body() again, so it sees whatever the cache holds at
 * call time.
 */
package nl.renmelix.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveResultData extends CachedData {

    public LiveResultData(Context context, String myName, CachedDataInitialized cachedDataInitialized) {
        super(context, myName, cachedDataInitialized);
    }

    public Map<String, Object> result(String gameKey) {
        // The cast is checked against Map at runtime, so a non-map value throws
        // ClassCastException; a missing key yields null.
        return (Map<String, Object>) body().get(gameKey);
    }

    public boolean contains(String gameKey) {
        return body().containsKey(gameKey);
    }

    public Set<String> gameKeys() {
        return body().keySet();
    }

    public List<String> gameKeysList() {
        List<String> result = new ArrayList();
        for (String gameKey : gameKeys()) {
            result(gameKey);
            result.add(gameKey);
        }
        return result;
    }

    public List<String> liveGameKeys() {
        List<String> result = new ArrayList();
        for (String gameKey : gameKeys()) {
            Map<String, Object> model = result(gameKey);
            String status = (String) model.get("status");
            // Comparing from the literal side means a result with no "status" is skipped instead
            // of throwing.
            if ("live".equals(status)) {
                result.add(gameKey);
            }
        }
        return result;
    }

    public List<String> liveOrLineUpGameKeys() {
        List<String> result = new ArrayList();
        for (String gameKey : gameKeys()) {
            Map<String, Object> model = result(gameKey);
            String status = (String) model.get("status");
            // Keeps a game whose status is either "live" or "lineup"; any other status, or none,
            // drops it.
            if ("live".equals(status) || "lineup".equals(status)) {
                result.add(gameKey);
            }
        }
        return result;
    }

}
