/*
 * Callbacks a CachedData sends when an update starts, succeeds or fails.
 */
package nl.renmelix.data;

public interface CachedDataDelegate {
	public void updateStarted(CachedData _cachedData);
	public void updatedData(CachedData _cachedData);
	public void updateFailed(CachedData _cachedData);
}
