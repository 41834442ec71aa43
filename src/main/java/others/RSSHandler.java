package others;

import android.util.Log;

import entity.News;

import java.io.IOException;
import java.io.InputStream;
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

public class RSSHandler extends DefaultHandler {
	private News currentArticle = new News();
	private ArrayList<News> articleList = new ArrayList<News>();
	private int articlesAdded = 0;
	private final int ARTICLES_LIMIT = 15;
	StringBuffer chars = new StringBuffer();

	public void startElement(String uri, String name, String qName, Attributes atts) {
		chars = new StringBuffer();
		if (name.equalsIgnoreCase("item")) {
			// channel fields read before the first item are dropped
			currentArticle = new News();
		}
		else if (name.equals("thumbnail") || name.equals("content")) {
			if (atts.getValue("url") != null)
				currentArticle.imgLink = atts.getValue("url");
		}
		else if (name.equals("enclosure")) {
			String type = atts.getValue("type");
			if (currentArticle.imgLink == null && type != null && type.startsWith("image"))
				currentArticle.imgLink = atts.getValue("url");
		}
	}
	public void endElement(String uri, String name, String qName) throws SAXException {
		if (name.equalsIgnoreCase("title")) {
			currentArticle.ItemName = chars.toString().trim();
		}
		else if (name.equalsIgnoreCase("link")) {
			currentArticle.url = chars.toString().trim();
		}
		else if (name.equalsIgnoreCase("description")) {
			currentArticle.ItemDescription = chars.toString().trim();
		}
		else if (name.equalsIgnoreCase("pubDate")) {
			currentArticle.pubDate = chars.toString().trim();
		}
		else if (name.equalsIgnoreCase("source")) {
			currentArticle.source = chars.toString().trim();
		}

		if (name.equalsIgnoreCase("item")) {
			articleList.add(currentArticle);
			currentArticle = new News();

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
	public ArrayList<News> getLatestArticles(String feedUrl) {
		// one handler may read several feeds in turn: each call starts a new list
		articleList = new ArrayList<News>();
		articlesAdded = 0;
		currentArticle = new News();
		parseFeed(feedUrl, this);
		return articleList;
	}

	// reads the feed at feedUrl into handler; a failure is logged, and handler keeps what it read
	static void parseFeed(String feedUrl, DefaultHandler handler) {
		try {
			// Setup the connection; namespace aware so that name is the local name (media:thumbnail ->
			// thumbnail, yt:videoId -> videoId)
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
			xmlReader.setContentHandler(handler);
			InputStream in = url.openStream();
			try {
				xmlReader.parse(new InputSource(in));
			} finally {
				in.close();
			}

		} catch(IOException e) {
			Log.e("RSS Handler IO", e.getMessage() + " >> " + e.toString());
		} catch(SAXException e) {
			Log.e("RSS Handler SAX", e.toString());
		} catch(ParserConfigurationException e) {
			Log.e("RSS Handler PC", e.toString());
		}
	}
}
