// Stands in for Google News (news.google.com): RSS search feeds whose items are made from the
// query (a story per headline pattern, each carrying the keyword), the article pages those items
// link to (title, description, paragraphs and a top image), and the images as plain placeholders.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class GoogleNews implements Route {
    private static final String BASE = "https://news.google.com";
    private static final String[] HEADLINES = {
            "%s: what recruits should know this year",
            "Study plan for %s scores that open more jobs",
            "Recruiters answer common questions about %s",
            "Practice habits for %s test day",
            "How %s results shape a military career"};
    private static final String[] PARAGRAPHS = {
            "Recruiters say that candidates who prepare for %s weeks ahead of time see the clearest gains.",
            "A short practice session every day, with a review of the missed questions, works better than one long session before the test.",
            "Scores decide which jobs are open, so many candidates retake practice tests until their weakest subject improves."};

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.path.equals("/news/feeds") || request.path.equals("/rss/search")) {
            String keyword = request.param("q");
            if (keyword == null || keyword.trim().isEmpty()) return Answer.of(400, "text/plain", "q is missing");
            // Any non-empty q gives the same five made-up stories, one per headline pattern,
            // rather than search results.
            return Answer.of(200, "application/rss+xml", feed(keyword.trim()));
        }
        if (request.path.startsWith("/articles/")) {
            // /articles/<n>/<keyword>
            String[] parts = request.path.split("/", 4);
            int n;
            try {
                n = Integer.parseInt(parts[2]);
            } catch (RuntimeException e) {
                return Answer.notFound(request.path);
            }
            if (parts.length < 4 || n < 0 || n >= HEADLINES.length) return Answer.notFound(request.path);
            // An article page is made for any keyword in its path, not only for the links that a
            // feed listed.
            return Answer.of(200, "text/html", article(parts[3], n));
        }
        if (request.path.startsWith("/images/")) return Answer.png(request.path);
        return Answer.notFound(request.path);
    }

    private static String link(String keyword, int n) {
        return BASE + "/articles/" + n + "/" + URLEncoder.encode(keyword, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String description(String keyword, int n) {
        return "What the latest reports say about " + keyword + ", part " + (n + 1) + " of our series.";
    }

    private static String feed(String keyword) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Publication dates start at the current whole hour and go five hours earlier for each
        // item, so they move with the clock and not with any news.
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>\"" + xml(keyword)
                + "\" - Google News</title><link>" + BASE + "</link>\n");
        for (int n = 0; n < HEADLINES.length; n++) {
            String link = link(keyword, n);
            rss.append("<item><title>").append(xml(String.format(HEADLINES[n], keyword))).append("</title>")
                    .append("<link>").append(xml(link)).append("</link>")
                    .append("<guid>").append(xml(link)).append("</guid>")
                    .append("<pubDate>").append(format.format(new Date(hour - n * 5 * 3600000L))).append("</pubDate>")
                    .append("<description>").append(xml(description(keyword, n))).append("</description>")
                    .append("<media:content url=\"").append(xml(link.replace("/articles/", "/images/"))).append(".png\" medium=\"image\"/>")
                    .append("<source url=\"").append(BASE).append("\">Stand-in News</source></item>\n");
        }
        return rss.append("</channel></rss>\n").toString();
    }

    private static String article(String keyword, int n) {
        String title = xml(String.format(HEADLINES[n], keyword));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>").append(title).append("</title>")
                .append("<meta name=\"description\" content=\"").append(xml(description(keyword, n))).append("\">")
                .append("<meta property=\"og:image\" content=\"").append(xml(link(keyword, n).replace("/articles/", "/images/"))).append(".png\">")
                .append("</head><body><article><h1>").append(title).append("</h1>");
        for (String paragraph : PARAGRAPHS) html.append("<p>").append(xml(String.format(paragraph, keyword))).append("</p>");
        return html.append("</article></body></html>\n").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
