package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps Src, Link, Error and Id, in any letter case, to flags on the owner. Other elements are
 * ignored.
 */
final class AdXmlHandler extends DefaultHandler {
	private AdParser owner;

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

		// Only the first characters callback after a start tag is stored, because the flag is
		// cleared here. Text delivered in several chunks keeps only its first chunk.
		if (owner.readingSrc) {
			String adUrl = new String(data, start, length);
			AdParser.addAd(owner, adUrl);
			owner.readingSrc = false;

		} else if (owner.readingLink) {
			String adUrl = new String(data, start, length);
			AdParser.addAd(owner, adUrl);
			owner.readingLink = false;

		} else if (owner.readingError) {
			String error = new String(data, start, length);
			AdParser.addAd(owner, error);
			owner.readingError = false;
		}

		else if (owner.readingId) {
			String id = new String(data, start, length);
			AdParser.addAd(owner, id);
			owner.readingId = false;
		}

	}
}
