/*
 * Runs AdManager.refresh, so startRefresh can fetch ads on its own thread.
 */
package unnamed;

final class RefreshTask implements Runnable {
	public final void run() {
		AdManager.refresh();
	}
}
