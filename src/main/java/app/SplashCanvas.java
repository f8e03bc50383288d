/*
 * Shows a centred logo on black at startup and then hands over to the main canvas. A SplashTicker
 * thread repaints it about once a second, and each paint adds one to counter. The sixth paint
 * switches the display to MainCanvas, turns on its silent-mode notice and starts the SplashTask
 * that later clears it.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private VMidlet midlet;

    private Image logo;

    private int counter = 0;

    public SplashCanvas(VMidlet midlet) {

        this.setFullScreenMode(true);
        // VMidlet builds this canvas before MainCanvas, so the width is recorded before any
        // orientation check compares against it.
        MainCanvas.startupWidth = getWidth();
        try {
            logo = Image.createImage("/logo.png");
        } catch (IOException ioe) {
        }

        this.midlet = midlet;

    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        counter++;
        System.out.println("counter = " + counter);
        // Only the value 6 triggers the handover, so later paints do not repeat it.
        if (counter == 6) {
            midlet.display.setCurrent(midlet.mainCanvas);
            MainCanvas.silentMode = true;
            midlet.mainCanvas.startSplash();
        }
    }

    public void startSplashCounter() {
        try {
            Thread thread = new Thread(new SplashTicker(this));
            thread.start();
        } catch (Exception e) {
            System.out.println("Exception: Exception Found = " + e);

        }
    }


    static int getCounter(SplashCanvas splashCanvas) {
        return splashCanvas.counter;
    }


    static void repaintCanvas(SplashCanvas splashCanvas) {
        splashCanvas.repaint();
        splashCanvas.serviceRepaints();
    }
}
