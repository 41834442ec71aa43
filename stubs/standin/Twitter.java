// Stands in for the Twitter API (api.twitter.com) and its media host (pbs.twimg.com): oauth2/token
// gives an app a bearer token for its consumer key and secret; 1.1/search/tweets.json?q= answers
// with tweets about the query from a small set of accounts and tweet patterns (a retweet among them,
// links to stories about the query on the Google News stand-in, photos, dates counting back from
// now); the pictures are plain placeholders.
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

class Twitter implements Route {
    // name | screen name | description
    private static final String[] USERS = {
            "ASVAB Daily|asvabdaily|A practice question every day",
            "Sgt. Rivera|recruiter_rivera|Army recruiter, answering your questions",
            "Study Buddy|studybuddy|"};
    // user, tweet (%s: the query), whether it carries a photo
    private static final String[][] TWEETS = {
            {"0", "Question of the day on %s: check your answer in the thread", "photo"},
            {"1", "Five things to know before you take the %s", ""},
            {"2", "My %s study plan: two hours a day, one subject at a time", ""},
            {"0", "New practice set on %s is up", "photo"}};
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public Answer answer(Request request) throws java.io.IOException {
        if (request.host.equals("pbs.twimg.com")) return Answer.png(request.path);
        String auth = String.valueOf(request.headers.get("Authorization"));
        if (request.path.equals("/oauth2/token")) {
            if (!auth.startsWith("Basic ") || !request.text().contains("grant_type=client_credentials")) return denied();
            // Any Basic credentials are accepted here and the token is built from them; the real
            // endpoint checks the consumer key and secret against a registered app before giving a
            // token.
            String token = "AAAA" + Base64.getUrlEncoder().withoutPadding().encodeToString(auth.substring(6).getBytes(StandardCharsets.UTF_8));
            tokens.add(token);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("token_type", "bearer");
            result.put("access_token", token);
            return Answer.json(result);
        }
        if (request.path.equals("/1.1/search/tweets.json")) {
            if (!auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) return denied();
            String query = request.param("q");
            if (query == null || query.trim().isEmpty()) {
                return Answer.of(400, "application/json", "{\"errors\": [{\"code\": 25, \"message\": \"Query parameters are missing.\"}]}");
            }
            return search(query.trim());
        }
        return Answer.notFound(request.path);
    }

    private static Answer denied() {
        return Answer.of(403, "application/json", "{\"errors\": [{\"code\": 99, \"message\": \"Unable to verify your credentials\"}]}");
    }

    private static Map<String, Object> user(int n) {
        String[] u = USERS[n].split("\\|", -1);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("name", u[0]);
        user.put("screen_name", u[1]);
        user.put("description", u[2].isEmpty() ? null : u[2]);
        user.put("profile_image_url", "https://pbs.twimg.com/profile_images/" + u[1] + "_normal.png");
        return user;
    }

    private static Answer search(String query) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long minute = System.currentTimeMillis() / 60000 * 60000;
        long base = 1800000000000000000L + (query.toLowerCase(Locale.ROOT).hashCode() & 0xffffffL) * 100;
        List<Map<String, Object>> statuses = new ArrayList<>();
        for (int n = 0; n < TWEETS.length; n++) {
            String link = "https://news.google.com/articles/" + n + "/" + URLEncoder.encode(query, StandardCharsets.UTF_8).replace("+", "%20");
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("url", "https://t.co/" + Long.toString(base + n, 36));
            url.put("expanded_url", link);
            Map<String, Object> entities = new LinkedHashMap<>();
            // Each url entity here has only url and expanded_url; the real API also gives
            // display_url and the indices of the link in the text, and media entities carry more
            // fields.
            entities.put("urls", List.of(url));
            if (!TWEETS[n][2].isEmpty()) {
                Map<String, Object> media = new LinkedHashMap<>();
                media.put("type", TWEETS[n][2]);
                media.put("media_url_https", "https://pbs.twimg.com/media/" + (base + n) + ".png");
                entities.put("media", List.of(media));
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("id", base + n);
            status.put("created_at", format.format(new Date(minute - n * 47 * 60000L)));
            status.put("text", String.format(TWEETS[n][1], query) + " " + url.get("url"));
            status.put("entities", entities);
            status.put("user", user(Integer.parseInt(TWEETS[n][0])));
            if (n == TWEETS.length - 1) {
                // Study Buddy retweets the last one
                Map<String, Object> retweet = new LinkedHashMap<>();
                retweet.put("id", base + TWEETS.length);
                retweet.put("created_at", format.format(new Date(minute)));
                retweet.put("text", "RT @" + user(0).get("screen_name") + ": " + status.get("text"));
                retweet.put("retweeted_status", status);
                retweet.put("user", user(2));
                status = retweet;
            }
            statuses.add(status);
        }
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("count", statuses.size());
        metadata.put("query", query);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("statuses", statuses);
        result.put("search_metadata", metadata);
        return Answer.json(result);
    }
}
