// Stands in for Goose's ContentExtractor (me.angrybyte.goose.ContentExtractor, not served by a registry).
// A small replacement that hands the work to jsoup: it fetches the page, takes the block with the most
// paragraph text as the article, the page title, the meta description, and the og/twitter image as the
// top image.
package me.angrybyte.goose;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

import me.angrybyte.goose.images.Image;

public class ContentExtractor {
    private static final int MIN_PARAGRAPH = 25;

    private final Configuration config;

    public ContentExtractor(Configuration config) {
        this.config = config;
    }

    /** The article on the page, or null when the page cannot be had. */
    public Article extractContent(String url, boolean findTopImage) {
        Document doc;
        try {
            doc = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (Linux; Android)")
                    .timeout(15000)
                    .followRedirects(true)
                    .get();
        } catch (IOException e) {
            return null;
        }
        Article article = new Article();
        article.title = doc.title();
        Element description = meta(doc, "meta[name=description]", "meta[property=og:description]");
        if (description != null)
            article.metaDescription = description.attr("content").trim();
        if (findTopImage) {
            Element image = meta(doc, "meta[property=og:image]", "meta[name=twitter:image]");
            if (image != null && !image.absUrl("content").isEmpty())
                article.topImage = new Image(image.absUrl("content"));
        }

        doc.select("script, style, noscript, nav, header, footer, aside, form").remove();
        Element best = null;
        int bestLength = 0;
        for (Element paragraph : doc.select("p")) {
            Element parent = paragraph.parent();
            if (parent == null || parent == best)
                continue;
            int length = paragraphText(parent).length();
            if (length > bestLength) {
                best = parent;
                bestLength = length;
            }
        }
        if (best != null && bestLength > 0) {
            article.cleanedArticleText = paragraphText(best);
            if (findTopImage && article.topImage == null) {
                Element img = best.selectFirst("img[src]");
                if (img != null)
                    article.topImage = new Image(img.absUrl("src"));
            }
        }
        return article;
    }

    private static String paragraphText(Element block) {
        StringBuilder text = new StringBuilder();
        for (Element p : block.children()) {
            if (!p.tagName().equals("p"))
                continue;
            String s = p.text().trim();
            if (s.length() < MIN_PARAGRAPH)
                continue;
            if (text.length() > 0)
                text.append("\n\n");
            text.append(s);
        }
        return text.toString();
    }

    private static Element meta(Document doc, String... queries) {
        for (String query : queries) {
            Element e = doc.selectFirst(query + "[content]");
            if (e != null && !e.attr("content").trim().isEmpty())
                return e;
        }
        return null;
    }
}
