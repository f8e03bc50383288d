package app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import unnamed.AdManager;

/**
 * Both canvases are built here so the main canvas already exists when the splash hands over to it.
 */
public class VMidlet extends MIDlet {

	public Display display;

	private SplashCanvas splashCanvas;
	
	public MainCanvas mainCanvas;

	public VMidlet() {
	
		display = Display.getDisplay(this);

		/*
		 * provide a splash canvas and reference it for later usage during runtime
		 */
		splashCanvas = new SplashCanvas(this);

		/*
		 * the GUI for the application will be provided inside the MainCanvas
		 */
		mainCanvas = new MainCanvas(this);
		
		/*
		 * set the splash canvas to be the current canvas of the display (= displays the image)
		 */
		display.setCurrent(splashCanvas);
		
		// Must come after the MainCanvas constructor, which sets the static screenWidth; before
		// that it still holds 0.
		new AdManager(this, MainCanvas.screenWidth);

		AdManager.startRefresh();

		/*
		 * a thread repaints the splash canvas until it hands over to the main canvas
		 */
		splashCanvas.startSplashCounter();
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// Ends the MIDlet without any cleanup of its own.
		notifyDestroyed();
	}

	/*
	 * OpenUrl is used inside the application and therefore must be accessible
	 * to other classes like mainCanvas,...
	 */
	public final void openUrl(String url) {
		boolean request;
		try {
			// True means the platform can handle the URL only after the MIDlet exits, so the app
			// ends itself. False means it was handled while running.
			request = this.platformRequest(url);
			if (request == false) {
				return;
			} else {
				notifyDestroyed();
			}
		} catch (ConnectionNotFoundException e) {
			// Every failure kind shows the same alert.
			showAlert("Unable to establish Connection !");
		} catch (SecurityException e) {
			showAlert("Unable to establish Connection !");
		} catch (Exception e) {
			showAlert("Unable to establish Connection !");
		}
	}
	
	private void showAlert(String text)
	{
		try {
			/* initialize Alert */
			final Alert alert = new Alert("", text, null, AlertType.INFO);
			/* keep the alert until it is dismissed */
			alert.setTimeout(Alert.FOREVER);
			/* Add dismiss command to alert*/
			alert.addCommand(Alert.DISMISS_COMMAND);
			/* set current Display with Alert Text */
			display.setCurrent(alert);
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
