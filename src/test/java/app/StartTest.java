/*
 * Follows startup with the error feed. The splash must appear within 2 s and hand over to the main
 * canvas no sooner than 4 s after the start. The silent-mode notice must first cover the menu and
 * then close. The first request the test server records must be the ad feed.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashHandsOverToTheMenuWhoseSilentNoticeClosesAndAdsAreFetched() throws Exception {
        long start = System.currentTimeMillis();
        VMidlet midlet = Emulator.start(Emulator.ERROR_FEED);
        Emulator.waitFor("the splash", () -> midlet.display.getCurrent() instanceof SplashCanvas, 2000);

        Emulator.waitFor("the main canvas", () -> midlet.display.getCurrent() == midlet.mainCanvas, 15000);
        // The start time is taken before the MIDlet is launched, so this bound also includes the
        // launch time.
        assertTrue("handed over after about 6 s", System.currentTimeMillis() - start >= 4000);
        // While the notice is shown, the Play row's sample point is white instead of the highlight
        // colour.
        assertEquals("the silent-mode notice covers the menu", 0xffffff, Emulator.pixel(Emulator.paint(midlet.mainCanvas), 40, Emulator.rowY(0)));

        Emulator.waitFor("the silent-mode notice to close", () -> !MainCanvas.silentMode, 6000);
        assertEquals(Emulator.MENU_BAR, Emulator.pixel(Emulator.paint(midlet.mainCanvas), 40, Emulator.rowY(0)));
        // The proxied request arrives in absolute form with the ads host and carries a query
        // string.
        assertTrue(Emulator.requests.get(0).startsWith("http://ads.example/MAPS/Advert.aspx?"));
    }
}
