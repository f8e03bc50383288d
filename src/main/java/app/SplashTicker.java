/*
 * Repaints the splash canvas once a second until its counter reaches 6, the paint that hands over
 * to the main canvas.
 */
package app;

final class SplashTicker implements Runnable {

    private SplashCanvas splash;

    SplashTicker(SplashCanvas splashCanvas) {
        this.splash = splashCanvas;
    }

    public final void run() {
        while (SplashCanvas.getCounter(splash) < 6) {

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                System.out.println("InterruptedException in spalashThread " + ie);
            }
            SplashCanvas.repaintCanvas(splash);
        }
    }
}
