/*
 * Paints the top and bottom ad bars from AdManager's static image or text, and uses the image when
 * both exist. The static highlight flags, set by MainCanvas key handling, add a red band behind
 * the chosen bar. Painting a bottom ad also stores its height in MainCanvas.bottomBarHeight, which
 * the menu layout uses on the following paint.
 */
package app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import unnamed.AdManager;

public final class MenuBarRenderer {
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static boolean topHighlight = false;
    public static boolean bottomHighlight = false;

    public final void paint(Graphics g) {
        g.setFont(font);
        if (AdManager.topImage != null) {
            if (topHighlight) {
                g.setColor(0xff0000);
                // The band is 2 pixels taller than the image, so it shows as a red strip under the
                // banner.
                g.fillRect(0, 0, MainCanvas.screenWidth, AdManager.topImage.getHeight() + 2);
            }
            g.drawImage(AdManager.topImage, MainCanvas.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        } else if (AdManager.topAdText != null) {
            g.setColor(0xffffff);
            // A text ad first gets a white strip one font line high. Highlighting then covers that
            // strip with red, 2 pixels taller.
            g.fillRect(0, 0, MainCanvas.screenWidth, font.getHeight());
            if (topHighlight) {
                g.setColor(0xff0000);
                g.fillRect(0, 0, MainCanvas.screenWidth, font.getHeight() + 2);
            }
            g.setColor(0);
            g.drawString(AdManager.topAdText, MainCanvas.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);

        }

        if (AdManager.bottomImage != null) {
            if (bottomHighlight) {
                g.setColor(0xff0000);
                // The band starts 2 pixels above the image. A 30-pixel banner on a 320-high screen
                // gets red from y=288 and the image from y=290.
                g.fillRect(0, MainCanvas.screenHeight - AdManager.bottomImage.getHeight() - 2, MainCanvas.screenWidth, AdManager.bottomImage.getHeight() + 2);
            }
            g.drawImage(AdManager.bottomImage, MainCanvas.screenWidth / 2, MainCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
            // Stored only while a bottom ad is shown. With neither an image nor text, the previous
            // value stays.
            MainCanvas.bottomBarHeight = AdManager.bottomImage.getHeight();
        } else if (AdManager.bottomAdText != null) {
            g.setColor(0xffffff);
            g.fillRect(0, MainCanvas.screenHeight - font.getHeight(), MainCanvas.screenWidth, font.getHeight());
            if (bottomHighlight) {
                g.setColor(0xff0000);
                g.fillRect(0, MainCanvas.screenHeight - font.getHeight() - 2, MainCanvas.screenWidth, font.getHeight() + 2);
            }
            g.setColor(0);
            g.drawString(AdManager.bottomAdText, MainCanvas.screenWidth / 2, MainCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
            MainCanvas.bottomBarHeight = font.getHeight();
        }
    }
}
