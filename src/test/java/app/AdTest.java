/*
 * Checks how the MIDlet fetches, parses, shows and follows ads. The MIDlet is started once for the
 * whole class with a feed holding two ads. The top ad's source is an image URL that the test
 * server redirects to an image. The bottom ad's source is plain text. The tests share that MIDlet
 * and the static ad fields of AdManager and AdParser, so any test that changes the served feed
 * puts it back before it ends.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import unnamed.AdManager;
import unnamed.AdParser;

/** Ads and ad clicks: the top ad is an image behind a redirect, the bottom one text. */
public class AdTest {

    /**
     * The raw "&" in this link is left unescaped in FEED, and the parser test escapes it as
     * "&amp;" to check that the parsed link comes out the same either way.
     */
    private static final String TOP_LINK = "http://shop.example/offer?ad=101&from=top";

    /**
     * Each ad is a Src, Link, Id triple in that order. The first triple fills the top bar and the
     * second fills the bottom bar.
     */
    private static final String FEED = "<Ads><Src>http://ads.example/go/ad.png</Src><Link>" + TOP_LINK + "</Link><Id>101</Id>"
            + "<Src>Ringtones</Src><Link>http://shop.example/offer?ad=102</Link><Id>102</Id></Ads>";

    private static VMidlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.startToMenu(FEED);
    }

    /**
     * Checks the state the first FEED leaves behind: the top bar holds an image and no text, and
     * the bottom bar holds text.
     */
    private static void assertFeedShown() {
        // The fetched top image is scaled to 10 px less than the screen width and to 60 px high.
        assertEquals(MainCanvas.screenWidth - 10, AdManager.topImage.getWidth());
        assertEquals(60, AdManager.topImage.getHeight());
        assertNull(AdManager.topAdText);
        assertEquals(TOP_LINK, AdManager.topAdLink);
        assertEquals("101", AdParser.topAdId);
        assertEquals("Ringtones", AdManager.bottomAdText);
        assertEquals("http://shop.example/offer?ad=102", AdManager.bottomAdLink);
        assertEquals("102", AdParser.bottomAdId);
    }

    @Test
    public void barsShowTheFeedAndKeepItOnErrorAndForeignReplies() throws Exception {
        assertFeedShown();
        // Samples the top bar at (7, 30) to check that the redirected image is drawn there.
        assertEquals("the logo scaled into the top bar", 0xc0c0c0, Emulator.pixel(Emulator.paint(midlet.mainCanvas), 7, 30));

        // The first reply is an error feed and the second has a root element other than Ads. After
        // each one the fetch must still finish and the ads already shown must stay unchanged.
        for (String reply : new String[] {"<Ads><Error>No ads</Error><Link>none</Link><Id>0</Id></Ads>",
                "<Feed><Src>Other</Src><Link>none</Link><Id>0</Id></Feed>"}) {
            Emulator.feed = reply;
            AdManager.refresh();
            assertTrue(AdManager.adsDone);
            assertFeedShown();
        }
        // Restores the shared feed so later fetches by other tests still get the two ads.
        Emulator.feed = FEED;
    }

    private static void assertSelectReportsAndOpens(MainCanvas canvas, Vector<String> messages, String id, String link)
            throws InterruptedException {
        // Key code -5 is select. The click is reported to SetAppData with the ad's Id, and the
        // link reaches the emulator as a platform request message, so both checks poll for up to 3
        // s each.
        canvas.keyPressed(-5);
        Emulator.waitFor("the click report", () -> Emulator.requests.contains(
                "http://www.northwind-mobile.example/MAPS/SetAppData.aspx?Id=" + id), 3000);
        Emulator.waitFor("the link", () -> messages.contains(
                "MIDlet requests that the device handle the following URL: " + link), 3000);
    }

    @Test
    public void selectOnAHighlightedBarReportsItsIdAndOpensItsLink() throws Exception {
        Vector<String> messages = new Vector<>();
        // Collects the text of every emulator message so the platform request for each link can be
        // seen.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        MainCanvas canvas = midlet.mainCanvas;
        // Four ups from any menu row get past Play into the top ad bar.
        for (int i = 0; i < 4; i++) {
            canvas.keyPressed(-1);
        }
        assertTrue(MenuBarRenderer.topHighlight);
        // With the top bar highlighted, the pixel at (7, 60), just under the 60 px image, is red.
        assertEquals("the highlight below the image", 0xff0000, Emulator.pixel(Emulator.paint(canvas), 7, 60));
        assertSelectReportsAndOpens(canvas, messages, "101", TOP_LINK);

        // Five downs from the top bar pass Play, Sound Level, About and Exit and land on the
        // bottom ad bar.
        for (int i = 0; i < 5; i++) {
            canvas.keyPressed(-2);
        }
        assertTrue(MenuBarRenderer.bottomHighlight);
        assertSelectReportsAndOpens(canvas, messages, "102", "http://shop.example/offer?ad=102");
    }

    @Test
    public void parserJoinsTextInSeveralPartsAndClosesTheRedirectProbe() throws Exception {
        // Escaping "&" makes the link arrive as several text pieces, which must be joined back
        // into TOP_LINK. Null is passed for the other two arguments.
        new AdParser(FEED.replace("&", "&amp;"), null, null).parse();
        assertFeedShown();

        // A raw socket with a backlog of 1 on an ephemeral loopback port, so the test can see
        // whether the client closes its side.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String src = "http://127.0.0.1:" + server.getLocalPort() + "/moved";
            // The parser runs on its own thread because it blocks while probing the image URL, and
            // the test thread has to answer that probe.
            new Thread(() -> new AdParser("<Ads><Src>" + src + "</Src></Ads>", null, null).parse()).start();
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request headers up to the blank line that ends them.
                while (!request.readLine().isEmpty()) {
                }
                socket.getOutputStream().write("HTTP/1.1 302 Found\r\nLocation: /ad\r\nContent-Length: 5\r\n\r\nMoved".getBytes());
                socket.setSoTimeout(5000);
                // After the 302 reply, read() returning -1 within 5 s shows the parser closed the
                // probe connection. A timeout instead throws and fails the test.
                assertEquals("the probe's connection closed", -1, request.read());
            }
        }
    }
}
