/*
 * Callbacks VersionsData sends; failed can also arrive alone, without started, when fetch is
 * refused.
 */
package nl.renmelix.data;

public interface VersionsDataDelegate {
	public void updateVersionsStarted(VersionsData versionsData);
	public void updateVersionsFailed(VersionsData versionsData);
	public void updatedVersionsData(VersionsData versionsData);
}
