/*
 * Holds the ad state that the fetcher and parser fill through static fields: texts, images, links
 * and the adsDone flag. The constructor must run before refresh or startRefresh, because it
 * creates the one static fetcher they call; startRefresh runs refresh on a new thread through
 * RefreshTask.
 */
package unnamed;

import app.VMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class AdManager {
	public Display display;
	private static AdFetcher adFetcher;
	public AdParser adParser;
	public static String topAdText = null;
	public static String bottomAdText = null;
	public static Image topImage = null;
	public static Image bottomImage = null;
	public static String topAdLink = null;
	public static String bottomAdLink = null;
	public static boolean adsDone = false;
	public static int adWidth = 0;
	private VMidlet midlet;

	
	public AdManager(VMidlet midlet, int Ad_Width) {
		this.midlet = midlet;
		this.display = this.midlet.display;
		adWidth = Ad_Width;
		adFetcher = new AdFetcher(this);

	}

	public final void exit() {
		System.gc();
		midlet.notifyDestroyed();
	}

	public final void loadAds(String xml) {
		adParser = new AdParser(xml, adFetcher, this);
	}

	public static void refresh() {
		// Cleared so a caller polling it waits; fetchAds and parse set it true again.
		adsDone = false;
		adFetcher.fetchAds();
	}

	public static void startRefresh() {

		try {
			Thread thread = new Thread(new RefreshTask());
			thread.start();
		} catch (Exception e) {
			System.out.println("Tinvokeapp: Exception Found = " + e);
		}


	}
}
