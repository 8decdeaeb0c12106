/*
 * Callback a CachedData sends once its background initial load has finished.
 */
package nl.renmelix.data;

public interface CachedDataInitialized {
	public void loadedData(CachedData _cachedData);
}
