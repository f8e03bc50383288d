/*
 * Starts with the no-ads feed, moves three rows down from Play to Exit, and checks that select,
 * sent through the emulator's event thread, ends the MIDlet.
 */
package app;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void selectOnExitEndsTheMidlet() throws Exception {
        VMidlet midlet = Emulator.startToMenu(Emulator.ERROR_FEED);
        for (int i = 0; i < 3; i++) {
            midlet.mainCanvas.keyPressed(-2);
        }
        assertFalse(Emulator.ended());
        Emulator.key(-5);
        Emulator.waitFor("the MIDlet to end", Emulator::ended, 3000);
    }
}
