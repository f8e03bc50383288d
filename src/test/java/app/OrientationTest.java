/*
 * Checks that a canvas width different from startupWidth replaces the menu with a portrait notice.
 * On that notice the right soft key, code -7, exits, while on the menu the same key does nothing.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrientationTest {

    /**
     * Reports whether anything other than white is drawn in the top 12 rows of the rightmost 30
     * columns, which is where the Exit label goes.
     */
    private static boolean exitLabel(int[] screen) {
        for (int x = MainCanvas.screenWidth - 30; x < MainCanvas.screenWidth; x++) {
            for (int y = 0; y < 12; y++) {
                if (Emulator.pixel(screen, x, y) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anotherWidthShowsThePortraitNoticeWhoseRightSoftKeyExits() throws Exception {
        MainCanvas canvas = Emulator.startToMenu(Emulator.ERROR_FEED).mainCanvas;
        int startWidth = MainCanvas.startupWidth, playRow = Emulator.rowY(0);
        Emulator.key(-7);
        Thread.sleep(1000);
        assertFalse("the right soft key does nothing on the menu", Emulator.ended());

        // Pretending the MIDlet started 40 px wider makes the current width differ from it, so
        // sizeChanged switches to the notice.
        MainCanvas.startupWidth = startWidth + 40;
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        int[] notice = Emulator.paint(canvas);
        assertEquals("no menu row", 0xffffff, Emulator.pixel(notice, 40, playRow));
        assertTrue("the Exit label at the top right", exitLabel(notice));

        // Restoring the startup width brings back the menu with Play highlighted and no Exit
        // label.
        MainCanvas.startupWidth = startWidth;
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        int[] menu = Emulator.paint(canvas);
        assertEquals(Emulator.MENU_BAR, Emulator.pixel(menu, 40, playRow));
        assertFalse(exitLabel(menu));

        // Back to the notice so that -7 can end the MIDlet.
        MainCanvas.startupWidth = startWidth + 40;
        canvas.sizeChanged(canvas.getWidth(), canvas.getHeight());
        Emulator.key(-7);
        Emulator.waitFor("the MIDlet to end", Emulator::ended, 3000);
    }
}
