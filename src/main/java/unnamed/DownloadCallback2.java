/*
 * Lifecycle events for one download, each named by a string key; progress also carries a percent
 * and a speed.
 */
package unnamed;

public interface DownloadCallback2 {
	public void onDownloadStart(String key);

	public void onDownloadProgress(String key, int percent, long speed);

	public void onDownloadComplete(String key);

	public void onDownloadPause(String key);

	public void onDownloadError(String key);
}
