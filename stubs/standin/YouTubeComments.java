// Stands in for the YouTube Data API's comment threads (www.googleapis.com/youtube/v3/commentThreads,
// part=snippet) and the authors' profile pictures (yt3.ggpht.com, plain placeholders). A video's
// top-level comments are made from its id: how many (two to five), who wrote them and what they
// say are picked by the id, and each is an hour older than the one before. maxResults cuts the
// list. A key and a videoId must be given.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class YouTubeComments implements Route {
    private static final String[] AUTHORS = {"Sam Carter", "Maria Lopez", "J. Nguyen", "Chris Patel", "Dana Brooks", "Alex Kim"};
    private static final String[] TEXTS = {
            "Great explanation, thanks!",
            "This helped me with the arithmetic part.",
            "Can you make one on mechanical comprehension?",
            "Watched this twice before my test and passed.",
            "Short and clear, just what I needed.",
            "The word knowledge tips were the best part."};

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("yt3.ggpht.com")) return Answer.png(request.path);
        if (!request.path.equals("/youtube/v3/commentThreads")) return Answer.notFound(request.path);
        if (request.param("key") == null || request.param("key").isEmpty()) {
            return Answer.of(403, "application/json", "{\"error\": {\"code\": 403, \"message\": \"The request is missing a valid API key.\"}}");
        }
        String videoId = request.param("videoId");
        if (videoId == null || videoId.isEmpty()) {
            return Answer.of(400, "application/json", "{\"error\": {\"code\": 400, \"message\": \"No filter selected. Expected one of: videoId, id, allThreadsRelatedToChannelId\"}}");
        }
        int seed = Math.abs(videoId.hashCode());
        int n = Math.min(2 + seed % 4, request.param("maxResults", 20));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String author = AUTHORS[(seed + i) % AUTHORS.length];
            String channel = "UC" + Integer.toHexString(Math.abs((author + videoId).hashCode()));
            Map<String, Object> snippet = new LinkedHashMap<>();
            snippet.put("textDisplay", TEXTS[(seed / 7 + i) % TEXTS.length]);
            snippet.put("authorDisplayName", author);
            snippet.put("authorProfileImageUrl", "https://yt3.ggpht.com/" + channel + "/photo.png");
            snippet.put("authorChannelId", Collections.singletonMap("value", channel));
            snippet.put("publishedAt", format.format(new Date(System.currentTimeMillis() - (i + 1) * 3600000L)));
            Map<String, Object> topLevel = Collections.singletonMap("snippet", snippet);
            items.add(Collections.singletonMap("snippet", Collections.singletonMap("topLevelComment", topLevel)));
        }
        return Answer.json(Collections.singletonMap("items", items));
    }
}
