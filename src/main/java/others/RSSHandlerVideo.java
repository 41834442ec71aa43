package others;

import android.util.Log;

import entity.Video;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandlerVideo extends DefaultHandler {
	private Video currentArticle = new Video();
	private final ArrayList<Video> articleList = new ArrayList<Video>();
	private int articlesAdded = 0;
	private final int ARTICLES_LIMIT = 15;
	StringBuffer chars = new StringBuffer();

	public void startElement(String uri, String name, String qName, Attributes atts) {
		chars = new StringBuffer();
		if (name.equals("thumbnail")) {
			currentArticle.imgLink = atts.getValue("url");
		}
		else if (name.equals("starRating")) {
			currentArticle.count = atts.getValue("count");
			currentArticle.average = atts.getValue("average");
		}
		else if (name.equalsIgnoreCase("statistics")) {
			currentArticle.views = atts.getValue("views");
		}
	}
	public void endElement(String uri, String name, String qName) throws SAXException {
		if (name.equalsIgnoreCase("title")) {
			currentArticle.ItemName = chars.toString();
		}
		else if (name.equalsIgnoreCase("description")) {
			currentArticle.ItemDescription = chars.toString();
		}
		else if (name.equalsIgnoreCase("published")) {
			currentArticle.pubDate = chars.toString();
		}
		else if (name.equalsIgnoreCase("videoID")) {
			currentArticle.videoID = chars.toString();
		}

		if (name.equalsIgnoreCase("entry")) {
			articleList.add(currentArticle);
			currentArticle = new Video();

			// Lets check if we've hit our limit on number
			// of articles we'd like to grab from the feed.
			articlesAdded++;
			if (articlesAdded >= ARTICLES_LIMIT) {
				throw new SAXException();
			}
		}
	}
	public void characters(char[] ch, int start, int length) {
		chars.append(new String(ch, start, length));
	}
	public ArrayList<Video> getLatestArticles(String feedUrl) {
		try {
			// Setup the connection; namespace aware so that name is the local name (yt:videoId -> videoId)
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// Do not resolve external entities of the remote feed
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the reader does not support these features
			}

			// Parse the xml retrieved from the url
			URL url = new URL(feedUrl);
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(url.openStream()));

		} catch(IOException e) {
			Log.e("RSS Handler IO", e.getMessage() + " >> " + e.toString());
		} catch(SAXException e) {
			Log.e("RSS Handler SAX", e.toString());
		} catch(ParserConfigurationException e) {
			Log.e("RSS Handler PC", e.toString());
		}

		return articleList;
	}
}
