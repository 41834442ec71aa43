/*
 * Reuses the feedback layout. As soon as the view is created, it posts a fixed request to a remote
 * entity-analysis endpoint and shows the raw reply in a toast. TranslateTask makes the network
 * call off the main thread, and onPostExecute shows whatever text came back.
 */
package fragment.single_fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.worldnews.newslib.R;

import fragment.AbsTabFragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NaturalLanguageFragment extends AbsTabFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        new TranslateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }
    class TranslateTask extends AsyncTask<Void, Integer, String> {
        protected String doInBackground(Void... arg0) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://language.googleapis.com/v1/documents:analyzeEntities?key=YOUR_API_KEY");

                JSONObject holder = new JSONObject();

                holder.put("encodingType", "UTF8");
                JSONObject text = new JSONObject();
                text.put("type", "PLAIN_TEXT");
                // The analysed text is always this fixed content, so the body sent is
                // {"encodingType":"UTF8","document":{"type":"PLAIN_TEXT","content":"abc"}}.
                text.put("content", "abc");

                holder.put("document", text);

                StringEntity se = null;
                try {
                    // The body is encoded as UTF-8 and labelled as JSON before it is sent.
                    se = new StringEntity(holder.toString(), "UTF8");
                    httpPost.setEntity(se);
                    httpPost.setHeader("content-type", "application/json");

                    HttpResponse response = httpClient.execute(httpPost);
                    if (response != null) {
                        // The reply body is returned as text whatever the HTTP status, so error
                        // replies are shown as well.
                        String resFromServer = EntityUtils.toString(response.getEntity());
                        return resFromServer;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned when any step throws or no response comes back, and onPostExecute
            // passes that null on to the toast.
            return null;
        }
        protected void onPostExecute(String result) {

            Toast.makeText(context, result, Toast.LENGTH_LONG).show();

            super.onPostExecute(result);
        }
    }
}
