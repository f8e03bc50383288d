/*
 * Loads the sound into one MMAPI Player and offers start, stop and volume control. The constructor
 * tries the MP3 resource first and, on any Exception or Error, falls back to the AMR resource
 * through loadAmrSound. Both paths realize and prefetch the player and fetch its VolumeControl.
 * MainCanvas reads player directly to choose between starting and stopping.
 */
package app;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlayer {

    private int soundType = 0;
    /**
     * Playback starts only while this is 1.
     */
    public int soundEnabled = 1;
    private VolumeControl volumeControl;
    Player player;

    public SoundPlayer(VMidlet midlet) {
        String contentType = "";
        String fileName[] = {"Vuvuzela.wav", "Vuvuzela.mp3", "Vuvuzela.amr"};
        try {

            contentType = "audio/mpeg";

            System.out.print("seletedSound = " + 0 + "contentType = " + contentType);

            // Only entry 1 of fileName, the MP3, is used here.
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + fileName[1]), contentType);
            if (player == null) {
                return;
            }
            // This single loop is replaced by -1 (endless) whenever playLoop starts playback.
            player.setLoopCount(1);
            player.realize();
            player.prefetch();
            volumeControl = (VolumeControl) player.getControl("VolumeControl");

        } catch (Error ne) {
            loadAmrSound();
            System.out.println("OutOfMemoryError in load sound ==>" + ne);
        } catch (Exception me) {
            loadAmrSound();
            me.printStackTrace();
            System.out.println("MediaException in my sound ==>" + me);
        }
    }

    /**
     * Whatever loops holds, the count set is -1, so playback repeats until stopped. Exceptions
     * from either call are only logged.
     */
    public final void playLoop(Player player, int loops) {
        try {
            if (soundEnabled == 1 && player != null) {
                try {
                    player.setLoopCount(-1);
                    player.start();
                } catch (Exception r) {
                    System.out.println("Exception in  playSound inner catch ==> " + r);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in  playSound outer catch ==> " + e);
        }
    }

    public static void stopPlayer(Player p) {
        try {
            p.stop();
        } catch (Exception e) {
            System.out.println("stop ex==> " + e);
        }
    }

    public final void setVolume(int level) {
        // MainCanvas levels 0 to 10 become 0 to 100, so 5 gives 50. Without a VolumeControl the
        // call does nothing.
        level *= 10;
        if (volumeControl != null) {
            volumeControl.setLevel(level);
        }
    }

    /**
     * If this fails too, the failure is only logged and player keeps whatever value it had.
     */
    private void loadAmrSound() {
        try {
            String contentType = "audio/amr";
            System.out.print("seletedSound = " + 0 + "contentType = " + contentType);

            player = Manager.createPlayer(this.getClass().getResourceAsStream("/Vuvuzela.amr"), contentType);
            if (player == null) {
                return;
            }
            player.setLoopCount(1);
            player.realize();
            player.prefetch();
            volumeControl = (VolumeControl) player.getControl("VolumeControl");

        } catch (Error ne) {
            System.out.println("OutOfMemoryError in load sound ==>" + ne);
        } catch (Exception me) {
            me.printStackTrace();
            System.out.println("MediaException in my sound ==>" + me);
        }
    }
}
