package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Holds the values read from the ad XML, in document order, and copies them into AdManager's
 * static fields. Slots 0 to 2 describe the top ad and slots 3 to 5 the bottom ad.
 */
public final class AdParser {
	public String xml;
	private Vector ads;

	/**
	 * Set by AdXmlHandler when the matching element opens, and cleared when it closes, once its
	 * text has been taken.
	 */
	boolean readingSrc = false;

	boolean readingLink = false;
	boolean readingError = false;
	boolean readingId = false;
	/**
	 * Stays "0" until a parse fills slot 2, or slot 5 for the bottom id.
	 */
	public static String topAdId = "0";
	public static String bottomAdId = "0";

	/**
	 * fetcher and manager are not used. If xml is null, the copy throws and the exception is
	 * swallowed, leaving ads empty and xml null.
	 */
	public AdParser(String xml, AdFetcher fetcher, AdManager manager) {

		try {
			ads = new Vector(1);
			this.xml = new String(xml);

		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the same Vector, so a reused parser starts each fetch empty.
	 */
	public final void clearAds() {
		if (ads != null) {
			ads.removeAllElements();
		}
	}

	// follows a single HTTP 302 redirect and returns its target
	private static String followRedirect(String url) {
		try {
			// Non-http values such as ids and error text are returned unchanged.
			if (!url.startsWith("http")) {
				return url;
			}

			HttpConnection connection = (HttpConnection) Connector.open(url);
			// Only one hop is followed, and only for 302; any other code keeps the url as given.
			try {
				if (connection.getResponseCode() == HttpConnection.HTTP_MOVED_TEMP) {
					url = connection.getHeaderField("location");
				}
			} finally {
				connection.close();
			}

			return url;
		} catch (Exception e) {
			// Any connection failure falls back to the url as given.
			return url;
		}
	}

	/* AdFetcher asks us to parse the xml file */
	public final synchronized void parse() {
		// Synchronized so two refresh threads can't interleave on the shared ads Vector and flags.
		// Every exit through an Exception sets AdManager.adsDone.
		try {

			// get an instance of the SAX parser factory
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				// do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// feature not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();

			// Cleared first so a flag left set by an interrupted earlier parse can't capture the
			// wrong text.
			readingSrc = false;
			readingLink = false;
			readingError = false;
			readingId = false;
			AdXmlHandler handler = new AdXmlHandler(this);

			byte data[] = xml.getBytes();
			ByteArrayInputStream dataStream = new ByteArrayInputStream(data);

			parser.parse(new InputSource(dataStream), handler);
			Image image;


			try {
				if (ads.size() >= 3) {

					// Slot 0 is an image URL or plain text, slot 1 the link, and slot 2 the id.
					String adText = ads.elementAt(0).toString();
					topAdId = ads.elementAt(2).toString();
					System.out.println("first add = " + adText);

					image = null;
					// Only "http:" URLs are fetched as images. Anything else is treated as text.
					if (adText.startsWith("http:")) {

						image = loadImage(adText);
						System.out.println("image data  - >>>>>>>>>>>>> "
								+ image);
						// Width becomes adWidth minus 10 while the height is kept. For example, a
						// 200x50 image with adWidth 350 becomes 340x50.
						if (image != null)
							image = scaleImage(image, AdManager.adWidth - 10,
									image.getHeight());
						if (image != null)
							AdManager.topImage = image;
						else
							AdManager.topAdText = ("VIEW ADS");

					} else {
						// "No Image" leaves any earlier top text in place.
						if (!adText.equals("No Image")) {
							AdManager.topAdText = adText;
						}

					}

					AdManager.topAdLink = ads.elementAt(1).toString();

				}
			} catch (Exception x) {
				// The done flag is raised even when slots are missing, so the screen isn't left
				// waiting.
				AdManager.adsDone = true;
				System.out.println("Exception in setTopAdd = " + x);
			}
			try {
				if (ads.size() >= 6) {
					// Same layout as the top ad, shifted by three: slot 3 holds the image or text,
					// slot 4 the link and slot 5 the id.
					String adText = ads.elementAt(3).toString();
					bottomAdId = ads.elementAt(5).toString();


					image = null;
					if (adText.startsWith("http:")) {
						image = loadImage(adText);
						System.out.println("image data  - >>>>>>>>>>>>> "
								+ image);
						if (image != null)
							image = scaleImage(image, AdManager.adWidth - 10,
									image.getHeight());
						if (image != null)
							AdManager.bottomImage = image;
						else
							AdManager.bottomAdText = ("VIEW ADS");

					} else {
						if (!adText.equals("No Image")) {
							AdManager.bottomAdText = adText;
						}

					}

					AdManager.bottomAdLink = ads.elementAt(4).toString();
				}
			} catch (Exception x) {
				AdManager.adsDone = true;
				System.out.println("Exception in setBottomAdd = " + x);
			}


			AdManager.adsDone = true;

		} catch (Exception e) {
			System.out.println("Exception in characters Stautus parser " + e);
			System.out.println(e.getMessage());
			e.printStackTrace();
			AdManager.adsDone = true;

		}


	}

	/**
	 * Reads the whole body into memory and decodes it. Returns null on any failure.
	 */
	private static Image loadImage(String imageUrl) {
		InputConnection con = null;
		Image image = null;

		DataInputStream is = null;
		ByteArrayOutputStream bos = null;

		try {

			con = (InputConnection) Connector.open(imageUrl);
			is = con.openDataInputStream();

			byte[] data;

			int length = (int) ((ContentConnection) con).getLength();

			// readFully throws EOFException if the stream ends before length bytes arrive. That
			// exception is caught here and gives null.
			if (length != -1) {
				// read the announced number of bytes as they arrive
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int remaining = length;
				while (remaining > 0) {
					int n = Math.min(remaining, buf.length);
					is.readFully(buf, 0, n);
					bos.write(buf, 0, n);
					remaining -= n;
				}
				data = bos.toByteArray();
				bos.close();
			} else // length unknown: read until end of stream
			{
				bos = new ByteArrayOutputStream();

				int ch;
				// Reads one byte at a time. This is slower, but it needs no length.
				while ((ch = is.read()) != -1) {
					bos.write(ch);
				}
				data = bos.toByteArray();
				bos.close();
			}
			image = Image.createImage(data, 0, data.length);

			return image;
		} catch (IOException e) //
		{
			System.out.println("IOException in getImage = " + e);
			e.printStackTrace();
			return image;

		} catch (Exception e) {
			System.out.println("Exception in getImage = " + e);
			e.printStackTrace();
			return image;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
					// nothing to do
				}

			}

			if (con != null) {
				try {
					con.close();
				} catch (IOException ioe) {
					// nothing to do
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ioe) {
					// nothing to do
				}

			}

		}
	}

	/**
	 * Nearest-neighbour resize. Each output pixel copies the source pixel at the proportional
	 * position, with no blending.
	 */
	private static Image scaleImage(Image image, int newWidth, int newHeight) {
		Image outImage = null;
		try {
			// Get source image width and height.
			int srcWidth = image.getWidth();
			int srcHeight = image.getHeight();

			// Get image's pixels in array.
			int srcRGB[] = new int[srcWidth * srcHeight];
			image.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);

			int outRGB[] = new int[newWidth * newHeight];

			// Create X and Y vectors for each output pixel.
			// vectorX[x] = x * src_width / dst_width
			// vectorY[y] = y * src_height / dst_height
			int vectorXLen = newWidth;
			int vectorX[] = new int[vectorXLen];

			for (int i = 0; i < vectorXLen; i++) {
				// For srcWidth 200 and newWidth 100, vectorX[i] = 2i, so every second column is
				// kept. When enlarging, columns repeat instead.
				vectorX[i] = i * srcWidth / vectorXLen;
			}
			int vectorYLen = newHeight;
			int vectorY[] = new int[vectorYLen];

			for (int i = 0; i < vectorYLen; i++) {
				vectorY[i] = i * srcHeight / vectorYLen;
			}

			// Create output image pixel data array.
			// Loop through each output pixel, and extract the color from the
			// corresponding source pixel, putting result in the proper output
			// pixel.
			// Index for writing an output pixel.
			int index = 0;
			// Y value of output pixel.
			for (int y = 0; y < vectorYLen; y++) {
				// Pre-calculate y step.
				int tmpStepY = vectorY[y] * srcWidth;

				for (int x = 0; x < vectorXLen; x++) {
					// Find corresponding source pixel for this output pixel, by
					// indexing into vectors.
					int tmpIndex = tmpStepY + vectorX[x];
					// Read output pixel from source image.
					int tmpValue = srcRGB[tmpIndex];

					// Write output pixel into output image, and increment
					// output
					// pixel index.
					outRGB[index++] = tmpValue;
				}
			}

			// Create output image from the pixels, and return it.
			outImage = Image.createRGBImage(outRGB, newWidth, newHeight, true);

		} catch (Exception e) {
			// Any failure, including an Error such as running out of memory for the pixel arrays,
			// returns the unscaled image.
			outImage = image;
		}

		catch (Error e) {
			outImage = image;
		}

		return outImage;
	}

	static void addAd(AdParser adParser, String value) {
		try {
			// AdFetcher turned every '&' into '*' before parsing so that bare ampersands in URLs
			// don't break the XML. This turns them back, along with any '*' that was in the feed
			// itself.
			value = value.replace('*', '&');

			value = followRedirect(value);
			// Added even when the redirect lookup failed, since followRedirect then returns its input.
			adParser.ads.addElement(value);
			System.out.println("vector Size = " + adParser.ads.size());
		} catch (Exception e) {
			System.out.println("Exception in  addInVector ------------------    = " + e);


		}
	}
}
