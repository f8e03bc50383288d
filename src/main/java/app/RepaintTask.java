/*
 * Timer task that repaints the main canvas on each tick. Exceptions are swallowed so they cannot
 * end the Timer thread.
 */
package app;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {

    private MainCanvas canvas;

    public RepaintTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            canvas.refresh();
        } catch (Exception e) {
        }
    }
}
