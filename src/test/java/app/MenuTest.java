/*
 * Drives the main menu of one MIDlet shared by all the tests, started with the error feed so that
 * no ad bar is up. Each test first calls moveTo so it does not depend on where an earlier test
 * left the highlight. Results are read from painted pixels: the colour of each row, the play icon,
 * and the cells of the sound overlay. The About test reads the current Displayable instead.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, Play/Stop, Sound Level and About on one started MIDlet, whose feed has no ads. */
public class MenuTest {

    /**
     * OTHER is an unhighlighted row. PLAY and STOP are the colours of the icon at the bottom
     * centre, which shows what select on Play will do next.
     */
    private static final int OTHER = 0xcccccc, PLAY = 0x00aa00, STOP = 0xaa0000;

    private static VMidlet midlet;

    private static MainCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.startToMenu(Emulator.ERROR_FEED);
        canvas = midlet.mainCanvas;
    }

    /** Up to Play (with no ad bar up stays there), then down to the row. */
    private static void moveTo(int row) {
        // With no ad bar, up on Play stays on Play, so four ups reach row 0 from any of the four
        // rows.
        for (int i = 0; i < 4; i++) {
            canvas.keyPressed(-1);
        }
        for (int i = 0; i < row; i++) {
            canvas.keyPressed(-2);
        }
    }

    /**
     * Samples x = 40 at the middle of each row. It asserts that at most one row has the highlight
     * colour and that every other row is OTHER, and returns -1 when no row is highlighted.
     */
    private static int highlightedRow() {
        int[] screen = Emulator.paint(canvas);
        int highlighted = -1;
        for (int row = 0; row < 4; row++) {
            int colour = Emulator.pixel(screen, 40, Emulator.rowY(row));
            if (colour == Emulator.MENU_BAR) {
                assertEquals("one row highlighted", -1, highlighted);
                highlighted = row;
            } else {
                assertEquals(OTHER, colour);
            }
        }
        return highlighted;
    }

    private static int icon() {
        return Emulator.pixel(Emulator.paint(canvas), MainCanvas.screenWidth / 2, MainCanvas.screenHeight - 2);
    }

    /** The red cells of the sound level overlay, or -1 when it is not shown. */
    private static int redCells() {
        int[] screen = Emulator.paint(canvas);
        int red = 0;
        for (int i = 0; i < 10; i++) {
            // Samples ten cells 12 px apart, 5 px into each, starting 58 px left of centre. For
            // example, cell 0 is at x = width/2 - 53. Any colour other than red or grey means the
            // overlay is not drawn.
            int colour = Emulator.pixel(screen, MainCanvas.screenWidth / 2 - 58 + 12 * i + 5, MainCanvas.screenHeight / 2);
            if (colour == 0xff0000) {
                red++;
            } else if (colour != 0x808080) {
                return -1;
            }
        }
        return red;
    }

    private static Displayable shown(Class<?> type) throws InterruptedException {
        // Screen changes go through the display, so this polls up to 3 s for the new screen.
        Emulator.waitFor(type.getSimpleName(), () -> type.isInstance(midlet.display.getCurrent()), 3000);
        return midlet.display.getCurrent();
    }

    @Test
    public void upAndDownMoveTheHighlightAmongTheFourRows() {
        moveTo(0);
        assertEquals(0, highlightedRow());
        // Up on the first row leaves the highlight in place.
        canvas.keyPressed(-1);
        assertEquals(0, highlightedRow());
        for (int row = 1; row < 4; row++) {
            canvas.keyPressed(-2);
            assertEquals(row, highlightedRow());
        }
        // Down on Exit also stays put, since there is no bottom ad bar below it.
        canvas.keyPressed(-2);
        assertEquals(3, highlightedRow());
        canvas.keyPressed(-1);
        assertEquals(2, highlightedRow());
    }

    @Test
    public void selectOnPlayStartsTheSoundAndSelectWhileStartedStopsIt() throws Exception {
        moveTo(0);
        assertEquals(PLAY, icon());
        canvas.keyPressed(-5);
        assertEquals(STOP, icon());

        // Reads the private soundPlayer and gives it a proxy Player that records every call and
        // reports STARTED. This way the stop path is checked without real audio.
        Field field = MainCanvas.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        SoundPlayer sound = (SoundPlayer) field.get(canvas);
        Vector<String> calls = new Vector<>();
        sound.player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getState") ? Player.STARTED : null;
                });
        // The number 5 key acts like select here, and since the player says it is started, select
        // stops it.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals("[getState, stop]", calls.toString());
        assertEquals(PLAY, icon());
    }

    @Test
    public void soundLevelOverlayStepsWithinZeroToTenAndCloses() throws Exception {
        moveTo(1);
        // The overlay opens at level 5. Right (-4) raises the level and left (-3) lowers it.
        canvas.keyPressed(-5);
        assertEquals(5, redCells());
        canvas.keyPressed(-4);
        canvas.keyPressed(-4);
        assertEquals(7, redCells());
        // Eight lefts from 7 stop at 0, so the level never goes below zero.
        for (int i = 0; i < 8; i++) {
            canvas.keyPressed(-3);
        }
        assertEquals(0, redCells());
        canvas.keyPressed(-4);
        assertEquals(1, redCells());
        // Ten rights from 1 stop at 10.
        for (int i = 0; i < 10; i++) {
            canvas.keyPressed(-4);
        }
        assertEquals(10, redCells());
        canvas.keyPressed(-3);
        assertEquals(9, redCells());
        canvas.keyPressed(-5);
        assertEquals(-1, redCells());

        // Reopening keeps level 9, and the overlay then closes on its own within 5 s.
        canvas.keyPressed(-5);
        assertEquals(9, redCells());
        Emulator.waitFor("the overlay to close by itself", () -> redCells() == -1, 5000);
    }

    @Test
    public void aboutListShowsEachPageAndBackReturns() throws Exception {
        moveTo(2);
        canvas.keyPressed(-5);
        List list = (List) shown(List.class);
        assertEquals("About Company", list.getString(0));
        // Selects the first entry and fires the list's implicit select command.
        list.setSelectedIndex(0, true);
        Emulator.press(list, List.SELECT_COMMAND);
        Form company = (Form) shown(Form.class);
        assertEquals("About Company", company.getTitle());
        assertTrue("the logo", company.get(0) instanceof ImageItem);

        Emulator.press(company, "Back");
        list = (List) shown(List.class);
        list.setSelectedIndex(1, true);
        Emulator.press(list, "Select");
        Form product = (Form) shown(Form.class);
        assertEquals("About Product", product.getTitle());
        // The product page holds a single item and no logo image.
        assertEquals("no logo", 1, product.size());

        Emulator.press(product, "Back");
        // Back on the list returns to the main canvas.
        Emulator.press(shown(List.class), "Back");
        Emulator.waitFor("the main canvas", () -> midlet.display.getCurrent() == canvas, 3000);
    }
}
