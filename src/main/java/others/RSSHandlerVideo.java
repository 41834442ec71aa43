/*
 * SAX handler that builds Video objects from a video feed. Each start tag resets the text buffer
 * and may copy attribute values into the current Video. End tags copy the buffered text into it,
 * and each closing entry tag adds it to the list and starts a new Video. getLatestArticles runs
 * the parse through RSSHandler.parseFeed with this handler and returns the list.
 */
package others;

import entity.Video;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandlerVideo extends DefaultHandler {
	private Video currentArticle = new Video();
	private final ArrayList<Video> articleList = new ArrayList<Video>();
	private int articlesAdded = 0;
	private final int ARTICLES_LIMIT = 15;
	/**
	 * Holds only the text seen since the latest start tag.
	 */
	StringBuffer chars = new StringBuffer();

	public void startElement(String uri, String name, String qName, Attributes atts) {
		chars = new StringBuffer();
		// thumbnail and starRating must match case exactly; statistics and the end-tag names
		// ignore case.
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
			// Throwing stops the parse after 15 entries, and the list already holds them at that
			// point.
			if (articlesAdded >= ARTICLES_LIMIT) {
				throw new SAXException();
			}
		}
	}
	public void characters(char[] ch, int start, int length) {
		chars.append(new String(ch, start, length));
	}
	public ArrayList<Video> getLatestArticles(String feedUrl) {
		RSSHandler.parseFeed(feedUrl, this);
		// Returns the handler's own list, not a copy.
		return articleList;
	}
}
