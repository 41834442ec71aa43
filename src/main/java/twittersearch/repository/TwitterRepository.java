/*
 * Runs one search at a time: getTweetList cancels any running SearchTask, then starts a new one.
 * On the worker thread that task gets the bearer token and then sends the search. The token is
 * cached in a field that all tasks of one repository share, so only the first search pays for the
 * token request. Results and errors reach the caller's callback through onPostExecute on the main
 * thread.
 */
package twittersearch.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import entity.Tweet;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import others.MyFunc;

import twittersearch.network.models.TweetStatuses;

/**
 * Twitter standard search over HTTP with application-only auth: the consumer key and secret buy a
 * bearer token (oauth2/token), which then signs GET 1.1/search/tweets.json?q=... The reply is read
 * into TweetStatuses with Gson.
 */
public class TwitterRepository {
    private final String baseUrl;
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * Null until the first token request succeeds; it is then reused for every later search and
     * never cleared.
     */
    private String bearerToken;
    private SearchTask searchTask;
    /**
     * Matches Twitter's created_at text, e.g. "Wed Aug 27 13:08:45 +0000 2008", so Date fields in
     * TweetStatuses can be filled.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("EEE MMM dd HH:mm:ss Z yyyy").create();

    public TwitterRepository(Context context, String baseUrl, String consumerKey, String consumerSecret) {
        this.baseUrl = baseUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public void getTweetList(String query, RepositoryCallback<ArrayList<Tweet>> callback) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the latest
        // query's callback fires.
        stop();
        searchTask = new SearchTask(callback);
        searchTask.execute(query);
    }

    public void stop() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private String getBearerToken() throws IOException {
        if (bearerToken != null) return bearerToken;
        // Key and secret are each URL-encoded, joined with a colon, then Base64-encoded; NO_WRAP
        // keeps the header value on one line.
        String credentials = URLEncoder.encode(consumerKey, "UTF-8") + ":" + URLEncoder.encode(consumerSecret, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "oauth2/token").openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write("grant_type=client_credentials".getBytes("UTF-8"));
            os.close();
            JsonObject token = gson.fromJson(read(conn), JsonObject.class);
            // A reply without access_token throws here, and SearchTask's catch turns that into
            // onFailure.
            bearerToken = token.get("access_token").getAsString();
            return bearerToken;
        } finally {
            conn.disconnect();
        }
    }

    private String read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Any status other than 200 becomes an IOException before the body is read.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("Twitter answered " + code);
        }
        return MyFunc.convertStreamToString(conn.getInputStream());
    }

    private class SearchTask extends AsyncTask<String, Void, TweetStatuses> {
        private final RepositoryCallback<ArrayList<Tweet>> callback;
        private Throwable error;

        SearchTask(RepositoryCallback<ArrayList<Tweet>> callback) {
            this.callback = callback;
        }

        @Override
        protected TweetStatuses doInBackground(String... params) {
            try {
                String token = getBearerToken();
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "1.1/search/tweets.json?q="
                        + URLEncoder.encode(params[0], "UTF-8")).openConnection();
                try {
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    TweetStatuses result = gson.fromJson(read(conn), TweetStatuses.class);
                    // An empty body makes Gson return null, and a reply without statuses leaves
                    // the list null; both count as failures.
                    if (result == null || result.getStatuses() == null) {
                        throw new IOException("No statuses in the answer");
                    }
                    return result;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // A null result happens only on this path, so onPostExecute can rely on error
                // being set when it calls onFailure.
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(TweetStatuses result) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(error);
            }
        }
    }
}
