/*
 * Runs getDataFromUrl off the UI thread and stores the response, or null, in the canvas's
 * dataResult.
 */
package app;

final class UrlFetchTask implements Runnable {
	private MainCanvas canvas;
    private final String url;

	UrlFetchTask(MainCanvas canvas, String url) {
		this.canvas = canvas;
        this.url = url;
	}

	public final void run() {
        canvas.dataResult = MainCanvas.getDataFromUrl(url);
    }
}
