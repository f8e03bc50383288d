/*
 * Downloads the ad feed over HTTP, checks that it is an ad document and hands it to the manager's
 * parser. fetchAds gets the whole response from download; a null result, an error document or text
 * not starting with the ad root sets AdManager.adsDone and stops. Accepted text goes to the
 * AdParser, which is created on first use through AdManager.loadAds and reused afterwards, and
 * which parses it and fills the shared ad fields. Connection failures show a note form whose Ok
 * command exits the application.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

// This is where the ad text is downloaded to be parsed by the AdParser

final class AdFetcher implements CommandListener {
	private AdManager manager;
	private Command okCommand;

	private String adUrl = "http://ads.example/MAPS/Advert.aspx?Duc=YOUR_DUC&AppId=YOUR_APP_ID&W=350&H=100&TotAds=2";

	/**
	 * Static, so the failure count survives new fetchers and later refreshes; nothing here resets
	 * it.
	 */
	private static int failCount = 0;

	public AdFetcher(AdManager adManager) {


		this.manager = adManager;
	}

	final void fetchAds() {
		String xml = null;
		try {
			xml = download(adUrl);
			if (xml == null) {
				AdManager.adsDone = true;
				showNote();
				return;
			}
			if (xml.startsWith("<Ads><Error>")) {
				AdManager.adsDone = true;

				return;
			}
			if (xml.startsWith("<Ads>")) {

				// The XML parser would read '&' as the start of an entity, so it is masked as '*';
				// AdParser.addAd turns '*' back into '&' in each stored value.
				xml = xml.replace('&', '*');
			} else {
				AdManager.adsDone = true;
				return;
			}


			// A reused parser is emptied so the new ads fill its slots from zero again.
			if (manager.adParser == null) {
				manager.loadAds(xml);

			} else {
				manager.adParser.clearAds();

			}

			manager.adParser.xml = xml;
			manager.adParser.parse();

		} catch (NullPointerException npe) {
			AdManager.adsDone = true;
			System.out.println("NullPointerException in getStream =" + npe);
		} catch (Exception e) {
			AdManager.adsDone = true;

			System.out.println("NullPointerException in getStream =" + e);
		}

	}

	public final void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			manager.exit();
		}
	}

	private String download(String url) {
		InputStream input = null;
		StringBuffer raw = new StringBuffer();
		HttpConnection c = null;

		try {
			System.out.println("url for get add = " + url);

			c = (HttpConnection) Connector.open(url);
			System.out.println("connection establish Responce= " + c);
			System.out.println("url for get add = 3 ");
			System.out.println("url for get add = 3 _ 1");

			input = c.openInputStream();

			System.out.println("url for get add = 3 _ 2");

			System.out.println("url for get add = 5 ");

			int ch;

			// getLength is -1 when the server sends no length, and then the loop below reads until
			// end of stream instead.
			long len = c.getLength();
			System.out.println("url debug 2 = " + url);
			if (len != -1) {
				for (int i = 0; i < len; i++)
					if ((ch = input.read()) != -1) {
						raw.append((char) ch);

					}

			} else {
				while ((ch = input.read()) != -1) {
					input.available();
					raw.append((char) ch);
				}

			}

			input.close();
			c.close();

			return raw.toString();

		} catch (SecurityException se) {
			// Unlike other failures, a refused connection permission shows the note every time.
			System.out.println("SecurityException in get data from url");
			showNote();
			return null;

		} catch (Exception e) {
			System.out.println("Exception in get data from url");

			// only the first failure shows the note
			if ((++failCount) == 1) {
				showNote();
			}
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (c != null) {
					c.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ioe) {
				// nothing to do
			}

		}

	}

	private void showNote() {
		try {
			String note = "Unable to Connect, Please Check your Connection Settings";

			Form form = new Form("Note");
			this.okCommand = new Command("Ok",
					Command.SCREEN, 5);
			form.addCommand(this.okCommand);
			form.append(note);
			form.setCommandListener(this);
			manager.display.setCurrent(form);
		} catch (Exception e) {
			System.out.println("Exception in  showAddNote= " + e);
		}
	}

}
