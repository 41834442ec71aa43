// Stands in for Goose's Article (me.angrybyte.goose.Article): what ContentExtractor found on a page.
package me.angrybyte.goose;

import me.angrybyte.goose.images.Image;

public class Article {
    String title;
    String cleanedArticleText;
    String metaDescription;
    Image topImage;

    /** The article's paragraphs, or null when the page has none. */
    public String getCleanedArticleText() {
        return cleanedArticleText;
    }

    /** The page's title, "" when it has none. */
    public String getTitle() {
        return title;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    /** The page's lead image, or null. */
    public Image getTopImage() {
        return topImage;
    }
}
