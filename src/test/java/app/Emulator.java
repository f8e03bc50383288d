package app;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import unnamed.AdManager;

/**
 * Starts the MIDlet in MicroEmulator's Headless host, as the emulator does, with the JVM's http
 * proxy pointed at a loopback server of the tests' own, which answers every URL the MIDlet asks.
 */
final class Emulator {

    static final String ERROR_FEED = "<Ads><Error>No ads</Error></Ads>";

    /** Every request the server got, as its absolute-form URI. */
    static final List<String> requests = new Vector<>();

    static volatile String feed;

    /** The selected menu row's colour ("menu bar.png"). */
    static final int MENU_BAR = 0x3366cc;

    /** Starts the server with this feed (null: nothing listens on the proxy port) and the MIDlet. */
    static VMidlet start(String adFeed) throws Exception {
        feed = adFeed;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            byte[] body = new byte[0];
            int status = 200;
            if (path.equals("/MAPS/Advert.aspx")) {
                body = feed.getBytes();
            } else if (path.equals("/go/ad.png")) {
                exchange.getResponseHeaders().set("Location", "http://ads.example/img/ad.png");
                status = 302;
            } else if (path.equals("/img/ad.png")) {
                body = Emulator.class.getResourceAsStream("/logo.png").readAllBytes();
            } else if (!path.equals("/MAPS/SetAppData.aspx")) {
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        if (adFeed == null) {
            server.stop(0);
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "app.VMidlet"});
        return (VMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet and waits for the main canvas, its silent-mode notice gone and the ads fetched. */
    static VMidlet startToMenu(String adFeed) throws Exception {
        VMidlet midlet = start(adFeed);
        waitFor("the main canvas", () -> midlet.display.getCurrent() == midlet.mainCanvas, 15000);
        waitFor("the silent-mode notice to close", () -> !MainCanvas.silentMode, 6000);
        waitFor("the ad fetch", () -> AdManager.adsDone, 6000);
        return midlet;
    }

    static void waitFor(String what, BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static boolean ended() {
        return !(MIDletBridge.getCurrentMIDlet() instanceof VMidlet);
    }

    /** Presses a key the way the emulator does: on its event thread, for the current screen. */
    static void key(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
    }

    /** What the canvas paints, as 0xRRGGBB pixels of a screen-sized image, row by row. */
    static int[] paint(MainCanvas canvas) {
        int w = MainCanvas.screenWidth, h = MainCanvas.screenHeight;
        Image screen = Image.createImage(w, h);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[w * h];
        screen.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /** The middle of a menu row (0 Play .. 3 Exit), with no bottom ad bar; rows are 20 px, 3 apart. */
    static int rowY(int row) {
        return MainCanvas.screenHeight - 92 + row * 23 + 10;
    }

    static int pixel(int[] screen, int x, int y) {
        return screen[y * MainCanvas.screenWidth + x];
    }

    /** Fires a command of the current screen the way the emulator does when its key is pressed. */
    static void press(Displayable screen, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector<?>) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                press(screen, (Command) command);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    static void press(Displayable screen, Command command) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, screen);
    }
}
