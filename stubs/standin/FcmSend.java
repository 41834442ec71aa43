// Stands in for Firebase Cloud Messaging's send API (fcm.googleapis.com/fcm/send, the legacy HTTP
// protocol that others.SendMessageAsyncTask speaks). A message is kept for the device token that
// it names, until that device takes it. Google's part of the delivery, Play services handing the
// message to the app's FirebaseMessagingService, is the host's: it takes the messages for its
// device's token (take) and calls the service's onMessageReceived with each (a RemoteMessage of
// the message's data). The server key must be given, as "key=<server key>".
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FcmSend implements Route {
    /** Kept in the system properties, which every class loader of the JVM (each test sandbox) sees. */
    @SuppressWarnings("unchecked")
    private static final Map<String, List<Map<String, String>>> INBOX = (Map<String, List<Map<String, String>>>)
            System.getProperties().computeIfAbsent("standin.fcm", key -> new HashMap<>());
    private static long sent;

    @Override
    public Answer answer(Request request) {
        if (!request.path.equals("/fcm/send")) return Answer.notFound(request.path);
        String key = request.headers.get("Authorization");
        if (key == null || !key.startsWith("key=") || key.length() == 4) return Answer.of(401, "text/plain", "Unauthorized");
        JsonObject body = request.json(JsonObject.class);
        if (body == null || !body.has("data") || !body.get("data").isJsonObject()) return Answer.of(400, "text/plain", "data is missing");
        String to = body.has("to") && !body.get("to").isJsonNull() ? body.get("to").getAsString().trim() : "";
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("data").entrySet()) {
            JsonElement value = entry.getValue();
            data.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        long id;
        synchronized (INBOX) {
            id = ++sent;
            if (!to.isEmpty()) INBOX.computeIfAbsent(to, token -> new ArrayList<>()).add(data);
        }
        result.put("multicast_id", 7000000000L + id);
        result.put("success", to.isEmpty() ? 0 : 1);
        result.put("failure", to.isEmpty() ? 1 : 0);
        result.put("canonical_ids", 0);
        result.put("results", Collections.singletonList(Collections.singletonMap(to.isEmpty() ? "error" : "message_id",
                to.isEmpty() ? "MissingRegistration" : "0:" + id)));
        return Answer.json(result);
    }

    /** The data of the messages kept for a device token, oldest first; each is handed over once. */
    public static List<Map<String, String>> take(String token) {
        synchronized (INBOX) {
            List<Map<String, String>> messages = INBOX.remove(token);
            return messages == null ? new ArrayList<>() : messages;
        }
    }
}
