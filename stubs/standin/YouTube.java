// Stands in for YouTube's channel feeds (www.youtube.com/feeds/videos.xml?channel_id=) and its
// thumbnail host (i.ytimg.com): the Atom feed of a channel of a small set, its latest 15 videos newest
// first (ids, titles, descriptions, dates counting back from now, ratings, views); an unknown channel
// is not found; thumbnails are plain placeholders.
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class YouTube implements Route {
    private static final int LATEST = 15;
    private static final Map<String, String[]> CHANNELS = new LinkedHashMap<>();

    static {
        // channel id -> channel title, then its videos, oldest first
        CHANNELS.put("UCasvabPracticeChannel01", new String[]{"ASVAB Practice",
                "What is on the ASVAB", "Arithmetic reasoning: word problems", "Word knowledge: roots and prefixes",
                "Paragraph comprehension tips", "Mathematics knowledge: algebra review", "General science: the human body",
                "Electronics information: circuits", "Auto and shop information basics", "Mechanical comprehension: levers",
                "Assembling objects strategies", "How the AFQT score is computed", "Ten practice questions with answers",
                "Test day checklist", "Retaking the ASVAB", "Line scores and military jobs", "Study plan for the last week"});
        CHANNELS.put("UCmilitaryCareersChannel", new String[]{"Military Careers",
                "A day at boot camp", "Jobs in the Navy", "Becoming an aircraft mechanic", "Talking to a recruiter"});
    }

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("i.ytimg.com")) return Answer.png(request.path);
        if (!request.path.equals("/feeds/videos.xml")) return Answer.notFound(request.path);
        String channel = request.param("channel_id");
        if (channel == null || !CHANNELS.containsKey(channel)) return Answer.notFound("channel " + channel);
        return Answer.of(200, "text/xml", feed(channel, CHANNELS.get(channel)));
    }

    private static String videoId(String channel, int n) {
        String id = Integer.toString((channel + n).hashCode() & 0x7fffffff, 36);
        return ("v" + id + "0000000000").substring(0, 11);
    }

    private static String feed(String channel, String[] data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day = System.currentTimeMillis() / 86400000 * 86400000;
        // The feed head here has only the id, the channel id and the title; the real feed also
        // carries self and alternate links, an author block with a uri, and the channel's
        // published date.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\">\n")
                .append("<id>yt:channel:").append(channel).append("</id><yt:channelId>").append(channel).append("</yt:channelId>")
                .append("<title>").append(data[0]).append("</title>\n");
        int videos = data.length - 1;
        for (int n = videos - 1; n >= Math.max(0, videos - LATEST); n--) {
            String id = videoId(channel, n);
            String title = data[n + 1];
            String published = format.format(new Date(day - (videos - 1 - n) * 3 * 86400000L));
            // Entries here lack the author uri and the media:content element that real feed
            // entries carry.
            xml.append("<entry><id>yt:video:").append(id).append("</id><yt:videoId>").append(id).append("</yt:videoId>")
                    .append("<yt:channelId>").append(channel).append("</yt:channelId><title>").append(title).append("</title>")
                    .append("<link rel=\"alternate\" href=\"https://www.youtube.com/watch?v=").append(id).append("\"/>")
                    .append("<author><name>").append(data[0]).append("</name></author>")
                    .append("<published>").append(published).append("</published><updated>").append(published).append("</updated>")
                    .append("<media:group><media:title>").append(title).append("</media:title>")
                    .append("<media:thumbnail url=\"https://i.ytimg.com/vi/").append(id).append("/hqdefault.jpg\" width=\"480\" height=\"360\"/>")
                    .append("<media:description>").append(data[0]).append(": ").append(title).append(".</media:description>")
                    .append("<media:community><media:starRating count=\"").append(10 + 7 * n).append("\" average=\"")
                    .append(String.format(Locale.US, "%.2f", 5 - (n % 4) * 0.25)).append("\" min=\"1\" max=\"5\"/>")
                    .append("<media:statistics views=\"").append(1000 + 137 * n * n).append("\"/></media:community></media:group></entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }
}
