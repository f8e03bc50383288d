/*
 * Starts with nothing listening on the proxy port, so the ad request fails. The test checks that a
 * Form titled Note appears and that its Ok command ends the MIDlet.
 */
package app;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;
import org.junit.Test;

public class NoServerTest {

    @Test
    public void failedConnectionShowsTheNoteWhoseOkEndsTheMidlet() throws Exception {
        VMidlet midlet = Emulator.start(null);
        Emulator.waitFor("the Note", () -> midlet.display.getCurrent() instanceof Form, 5000);
        Thread.sleep(500);
        Form note = (Form) midlet.display.getCurrent();
        assertEquals("Note", note.getTitle());
        Emulator.press(note, "Ok");
        Emulator.waitFor("the MIDlet to end", Emulator::ended, 3000);
    }
}
