/*
 * Collects the text of Src, Link, Error and Id elements, matched ignoring case, and passes each
 * value to AdParser.addAd when its element closes, so values enter the parser's list in document
 * order. Which element is open is kept in the parser's reading flags, which parse resets before
 * each run.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class AdXmlHandler extends DefaultHandler {
	private AdParser owner;
	private StringBuffer text = new StringBuffer();

	AdXmlHandler(AdParser adParser) {
		owner = adParser;
	}

	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {

		if (qName.equalsIgnoreCase("Src")) {

			owner.readingSrc = true;

		} else if (qName.equalsIgnoreCase("Link")) {

			owner.readingLink = true;

		} else if (qName.equalsIgnoreCase("Error")) {

			owner.readingError = true;

		}

		else if (qName.equalsIgnoreCase("Id")) {

			owner.readingId = true;

		}

	}

	public final void characters(char[] data, int start, int length) {

		// Text can arrive in several callbacks, such as around an escaped ampersand, so it is
		// collected here and stored when the element ends.
		if (readingValue()) {
			text.append(data, start, length);
		}

	}

	public final void endElement(String namespaceURI, String localName, String qName) {

		if (readingValue()) {
			AdParser.addAd(owner, text.toString());
			owner.readingSrc = false;
			owner.readingLink = false;
			owner.readingError = false;
			owner.readingId = false;
		}
		// Emptied on every end tag so each value starts with no leftover text.
		text.setLength(0);

	}

	private boolean readingValue() {
		return owner.readingSrc || owner.readingLink || owner.readingError || owner.readingId;
	}
}
