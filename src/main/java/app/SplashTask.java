/*
 * Background loop that adds one to MainCanvas's tick count each second until it reaches 3. It then
 * hides the volume overlay, clears silent mode and repaints once. Setting the count to 2 from
 * outside cuts the wait to one more tick.
 */
package app;

final class SplashTask implements Runnable {
    private MainCanvas canvas;

    SplashTask(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (MainCanvas.getSplashCount(canvas) < 3) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                System.out.println("InterruptedException in spalashThread " + ie);
            }
            MainCanvas.setSplashCount(canvas, MainCanvas.getSplashCount(canvas) + 1);
            if (MainCanvas.getSplashCount(canvas) == 3) {
                if (MainCanvas.isVolumeVisible(canvas)) {
                    MainCanvas.hideVolume(canvas, false);
                }
                if (MainCanvas.silentMode) {
                    MainCanvas.silentMode = false;
                }

                canvas.refresh();
            }
        }
    }
}
