/*
 * Draws the main menu (Play, Sound Level, About, Exit) over a title image, with ad bars above and
 * below, and turns key presses into actions. selectedIndex runs from -1 (top ad) through the four
 * menu rows to menuItems.length (bottom ad), and MenuBarRenderer's static highlight flags mark the
 * two ad ends. Play toggles a looping SoundPlayer, Sound Level opens a volume overlay that a
 * SplashTask thread closes after three one-second ticks, and About hands the display to
 * AboutScreen. Choosing an ad logs a hit through UrlFetchTask on a background thread and then
 * opens the ad link. A Timer repaints every second, and the repaints count toward an AdManager
 * refresh.
 */
package app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import unnamed.AdManager;
import unnamed.AdParser;

public final class MainCanvas extends Canvas {

    private String menuItems[] = {"Play", "Sound Level", "About", "Exit"};
    private int menuSpacing = 3;
    private VMidlet midlet;
    private Image appNameImage;
    private AboutScreen aboutScreen;
    private int selectedIndex = 0;
    /**
     * Static so that MenuBarRenderer lays out the ad bars against the same size. sizeChanged keeps
     * them current.
     */
    public static int screenWidth, screenHeight;
    private Font font;
    /**
     * Kept within 0 to 10 by the left and right keys. SoundPlayer multiplies it by 10 for the
     * VolumeControl level.
     */
    private int soundLevel = 5;
    private Image menuBarSelected, menuBarImage;
    private Image playIcon, stopIcon;
    /**
     * Fixed at construction. The first menu bar is drawn at this height minus the bottom ad's
     * height, and the later bars go below it.
     */
    private int playButtonY;
    private SoundPlayer soundPlayer;
    private boolean volumeVisible = false;
    /**
     * Seconds counted by SplashTask. Reaching 3 hides the volume overlay and clears silentMode.
     */
    private int splashTicks = 0;
    private boolean playing = false;
    /**
     * Written by SplashCanvas before this canvas exists. sizeChanged compares the current width
     * against it to detect a turned screen.
     */
    public static int startupWidth = 0;
    private boolean wrongOrientation = false;
    /**
     * Set by SplashCanvas at handover, so the silent-mode notice covers the menu until SplashTask
     * clears it.
     */
    public static boolean silentMode = false;
    private MenuBarRenderer menuBar = new MenuBarRenderer();
    private Timer timer;
    private int frameCounter = 0;
    /**
     * MenuBarRenderer writes this during paint, after the menu has already been drawn. A newly
     * shown bottom ad therefore shifts the menu and the play icon up only on the next paint. It
     * stays 0 while there has been no bottom ad.
     */
    public static int bottomBarHeight = 0;

    public MainCanvas(VMidlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;

        screenWidth = getWidth();
        screenHeight = getHeight();

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        try {
            // Screens 208 or 220 pixels tall get the 176x220 title image, and all other heights
            // get the general one.
            if (screenHeight == 208 || screenHeight == 220) {
                appNameImage = Image.createImage("/vovo_176x220.png");
            } else {
                appNameImage = Image.createImage("/AppName.png");
            }
            menuBarSelected = Image.createImage("/menu bar.png");
            menuBarImage = Image.createImage("/menubar1.png");
            playIcon = Image.createImage("/play.png");
            stopIcon = Image.createImage("/stop.png");
        } catch (IOException ioe) {
        }
        playButtonY = screenHeight - playIcon.getHeight();

        aboutScreen = new AboutScreen(this, this.midlet);
        soundPlayer = new SoundPlayer(this.midlet);
        System.out.println("soundLevel = " + soundLevel);

        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new RepaintTask(this);
            // The first tick comes after one second and then every second, and each tick calls
            // refresh through RepaintTask.
            timer.schedule(timerTask, 1000, 1000);
        }

    }

    /**
     * A width different from the one seen at startup is treated as landscape orientation.
     *
     * @param w
     * @param h
     */

    protected final void sizeChanged(int w, int h) {
        // Any width other than the splash-time width counts as wrong orientation. Returning to the
        // original width clears the flag.
        if (startupWidth != getWidth()) {
            wrongOrientation = true;
        } else {

            wrongOrientation = false;
        }
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    protected final void paint(Graphics g) {
        // The normal layout paints in layers: white background, centred title, menu bars with the
        // play or stop icon, the volume overlay, the silent-mode notice, and last the ad bars.
        // Each later layer covers the earlier ones.
        if (!wrongOrientation) {
            //fill background white
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            //draw Image
            if (appNameImage != null) {
                g.drawImage(appNameImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            //draw menu

            int y = playButtonY - bottomBarHeight;
            // Rows step by the unselected bar's height plus menuSpacing, so a 20-pixel bar gives
            // rows 23 pixels apart. The play or stop icon is drawn at the same bottom spot on
            // every pass.
            for (int i = 0; i < menuItems.length; i++) {
                if (i == selectedIndex) {
                    g.drawImage(menuBarSelected, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawImage(menuBarImage, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                }
                y += menuBarImage.getHeight() + menuSpacing;

                if (playIcon != null && !playing) {
                    g.drawImage(playIcon, screenWidth / 2, screenHeight - bottomBarHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (stopIcon != null && playing) {
                    g.drawImage(stopIcon, screenWidth / 2, screenHeight - bottomBarHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }

            if (volumeVisible) {

                g.setColor(0x000000);
                // A 124x26 black frame surrounds a 122x24 white box centred on the screen. Ten
                // 10x20 cells start 58 pixels left of centre and step 12 pixels. On a 240-wide
                // screen they run from x=62 to x=180.
                g.fillRect(screenWidth / 2 - 61, screenHeight / 2 - 13, 124, 26);
                g.setColor(0xffffff);
                g.fillRect(screenWidth / 2 - 60, screenHeight / 2 - 12, 122, 24);
                int m = screenWidth / 2 - 58;
                for (int i = 0; i < 10; i++) {
                    // Cells with an index below soundLevel are red, so level 5 lights the left
                    // five.
                    if (i < soundLevel) {
                        g.setColor(255, 0, 0);
                    } else {
                        g.setColor(128, 128, 128);
                    }
                    g.fillRect(m, screenHeight / 2 - 10, 10, 20);
                    m += 12;
                }
                g.setColor(255, 0, 0);
            }
            if (silentMode) {
                g.setFont(font);
                String txt[] = {"Sounds cannot", "be played in ", "Silent Mode"};
                g.setColor(0xffffff);
                g.fillRect(20, 20, screenWidth - 40, screenHeight - 40);
                // The text block starts 25 pixels above centre, and each line sits one font height
                // plus 2 pixels below the last.
                int y1 = screenHeight / 2 - 25;
                g.setColor(0);
                for (byte i = 0; i < txt.length; i++) {
                    g.drawString(txt[i], screenWidth / 2, y1, Graphics.TOP | Graphics.HCENTER);
                    y1 += font.getHeight() + 2;
                }
            }
            if (menuBar != null) {
                menuBar.paint(g);
            }
        } else if (wrongOrientation) {
            /* Ask the user to switch back to portrait mode */

            g.setFont(font);
            // This screen replaces everything, including the ad bars, and draws its own "Exit"
            // label for the right soft key.
            String txt1[] = {"The application supports", " in Portrait Mode.", " Please change to", " portrait mode to ", "continue application"};
            //fill background white
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            int y1 = screenHeight / 2 - 25;
            g.setColor(0);
            for (byte i = 0; i < txt1.length; i++) {
                g.drawString(txt1[i], screenWidth / 2, y1, Graphics.TOP | Graphics.HCENTER);
                y1 += font.getHeight() + 2;
            }
            //draw the exit label
            g.drawString("Exit", screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        }
        // Every paint counts, including the once-a-second timer repaints, so without key presses a
        // refresh is due about every 30 seconds. While AdManager.adsDone is false the counter
        // keeps climbing past 30, and the refresh fires on the first paint after it turns true.
        frameCounter++;
        if (frameCounter >= 30 && AdManager.adsDone) {
            frameCounter = 0;
            AdManager.startRefresh();
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {

            case Canvas.KEY_NUM5:

            // KEY_NUM5 falls through to here, so both keys act the same. While the overlay is
            // open, select only closes it.
            case -5: // select key
                if (volumeVisible) {

                    volumeVisible = false;
                } else {
                    if (selectedIndex == 0) {
                        //start sound
                        try {
                            // The player state decides the action. Any state other than STARTED
                            // starts an endless loop at the current level, while STARTED with
                            // playing set stops it. Exceptions here are only logged.
                            if (soundPlayer.player.getState() != Player.STARTED) {

                                soundPlayer.playLoop(soundPlayer.player, -1);
                                soundPlayer.setVolume(soundLevel);
                                playing = true;
                            } else {
                                //stop the sound
                                if (playing) {
                                    SoundPlayer.stopPlayer(soundPlayer.player);
                                    playing = false;
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in playSound  = " + e);
                        }

                    } else if (selectedIndex == 1) {

                        if (volumeVisible) {
                            splashTicks = 2;
                            volumeVisible = false;
                        } else if (!volumeVisible) {
                            // Resetting the tick count and starting a SplashTask closes the
                            // overlay after three ticks unless it is closed first.
                            volumeVisible = true;
                            splashTicks = 0;
                            startSplash();
                        }
                    } else if (selectedIndex == 2) {
                        aboutScreen.showMenu();
                    } else if (selectedIndex == 3) {
                        midlet.destroyApp(true);
                    } else if (MenuBarRenderer.topHighlight) {
                        fetchUrlAsync("http://www.northwind-mobile.example/MAPS/SetAppData.aspx?Id=" + AdParser.topAdId);
                        midlet.openUrl(AdManager.topAdLink);
                    } else if (MenuBarRenderer.bottomHighlight) {
                        fetchUrlAsync("http://www.northwind-mobile.example/MAPS/SetAppData.aspx?Id=" + AdParser.bottomAdId);
                        midlet.openUrl(AdManager.bottomAdLink);
                    }
                }
                break;
            case -1: // up
                // Up moves within the menu. From row 0 it goes to the top ad only when one exists,
                // setting -1 and topHighlight.
                if (selectedIndex > 0 && !volumeVisible) {
                    selectedIndex--;
                    MenuBarRenderer.bottomHighlight = false;
                    MenuBarRenderer.topHighlight = false;
                } else if (!volumeVisible && (AdManager.topImage != null || AdManager.topAdText != null)) {
                    selectedIndex = -1;
                    MenuBarRenderer.topHighlight = true;
                }
                break;
            case -2: // down
                // Down past row 3 goes to menuItems.length with bottomHighlight set, if a bottom
                // ad exists. Up from there returns to row 3 and clears both flags.
                if (selectedIndex < menuItems.length - 1 && !volumeVisible) {
                    selectedIndex++;
                    MenuBarRenderer.bottomHighlight = false;
                    MenuBarRenderer.topHighlight = false;
                } else if (!volumeVisible && (AdManager.bottomImage != null || AdManager.bottomAdText != null)) {
                    selectedIndex = menuItems.length;
                    MenuBarRenderer.bottomHighlight = true;
                }
                break;

            case -4: // right
                // Left and right act only while the overlay shows, and pass the new 0 to 10 level
                // straight to the player.
                if (volumeVisible && soundLevel < 10) {
                    soundLevel++;
                    soundPlayer.setVolume(soundLevel);
                }
                break;

            case -3: // left
                if (volumeVisible && soundLevel > 0) {
                    soundLevel--;
                    soundPlayer.setVolume(soundLevel);
                }
                break;

            case -7: // right soft key
                if (wrongOrientation) {
                    midlet.destroyApp(true);
                }
                break;
        }
        System.out.println("soundLevel = " + soundLevel);
        // Every key, handled or not, ends in a synchronous repaint.
        refresh();
    }

    /**
     * repaint queues a paint, and serviceRepaints blocks until it has run, so callers on other
     * threads continue only after the screen is updated.
     */
    public final void refresh() {
        this.repaint();
        this.serviceRepaints();
    }

    public void startSplash() {
        try {
            Thread thread = new Thread(new SplashTask(this));
            thread.start();
        } catch (Exception e) {
            System.out.println("Exception: Exception Found = " + e);

        }
    }
    /**
     * Written by UrlFetchTask when its request ends. fetchUrlAsync returns whatever value it holds
     * at the moment the thread is started.
     */
    String dataResult = "";

    private String fetchUrlAsync(final String url) {
        try {
            Thread thread = new Thread(new UrlFetchTask(this, url));
            thread.start();
        } catch (Exception e) {
            System.out.println("Tinvokeapp: Exception Found = " + e);

        }
        return dataResult;
    }

    /**
     * Reads the response one byte per char. With a known length it reads exactly that many bytes
     * and skips -1 results; otherwise it reads until end of stream. Any exception, including
     * SecurityException when network access is refused, returns null. The finally block closes the
     * connection and stream on every path.
     */
    public static String getDataFromUrl(String url) {

        System.out.println("getDataFromUrl = " + url);
        InputStream is = null;
        HttpConnection c = null;
        StringBuffer buf = new StringBuffer();

        try {
            c = (HttpConnection) Connector.open(url);
            is = c.openInputStream();
            int ch;
            long len = c.getLength();

            if (len != -1) {
                for (int i = 0; i < len; i++) {
                    if ((ch = is.read()) != -1) {
                        buf.append((char) ch);
                    }
                }
            } else {
                while ((ch = is.read()) != -1) {

                    is.available();
                    buf.append((char) ch);
                }
            }

            is.close();
            c.close();
            return (buf.toString());
        } catch (SecurityException e) {
            System.out.println("SecurityException in get data from url");
            return null;
        } catch (Exception e) {
            System.out.println("Exception in get data from url");
            e.printStackTrace();
            return null;

        } // end of catch
        finally {
            try {
                if (c != null) {
                    c.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * These static accessors let SplashTask read and change the private tick count and overlay
     * flag.
     */
    static int getSplashCount(MainCanvas canvas) {
        return canvas.splashTicks;
    }

    static void setSplashCount(MainCanvas canvas, int i) {
        canvas.splashTicks = i;
    }

    static boolean isVolumeVisible(MainCanvas canvas) {
        return canvas.volumeVisible;
    }

    /**
     * Always clears the flag, whatever its boolean argument is.
     */
    static void hideVolume(MainCanvas canvas, boolean b) {
        canvas.volumeVisible = false;
    }
}
