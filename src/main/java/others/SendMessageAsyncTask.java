/*
 * Posts one JSON request per MMessage to the FCM send endpoint on the AsyncTask's worker thread,
 * signed with a server key read from the creating activity's app config. Each request is opened,
 * sent and closed before the next one starts, so a failure on one message does not stop the rest.
 */
package others;

import activity.ParentActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import entity_display.MMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each message through FCM to the device whose token is the message's roomId. The receiver
 * (MyFirebaseMessagingService) reads the MMessage back as Gson JSON from the data key "message".
 * Failures are only logged.
 */
public class SendMessageAsyncTask extends AsyncTask<MMessage, Void, Void> {
    private static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    private String serverKey;

    public SendMessageAsyncTask(Context context) {
        // The context must be a ParentActivity; any other Context makes this cast throw in the
        // constructor.
        serverKey = ((ParentActivity) context).appConfig.firebaseFcmKey;
    }

    @Override
    protected Void doInBackground(MMessage... params) {
        for (MMessage mMessage : params) {
            HttpURLConnection conn = null;
            try {
                JsonObject data = new JsonObject();
                // The whole message is serialised to JSON text and stored as one string property,
                // so the payload is {"message": "<json text>"} and not a nested object.
                data.addProperty("message", new Gson().toJson(mMessage));
                JsonObject body = new JsonObject();
                body.addProperty("to", mMessage.roomId);
                body.add("data", data);

                conn = (HttpURLConnection) new URL(FCM_URL).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setRequestProperty("Authorization", "key=" + serverKey);
                OutputStream os = conn.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();

                // This call waits for FCM's answer; a status other than 200 is logged and not
                // retried.
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.e("SendMessage", "FCM answered " + code);
                }
            } catch (Exception e) {
                Log.e("SendMessage", e.toString());
            } finally {
                // conn is still null if building the URL or opening the connection threw, hence
                // the guard.
                if (conn != null) conn.disconnect();
            }
        }
        return null;
    }
}
