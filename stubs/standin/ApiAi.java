// Stands in for the API.AI agent service (api.api.ai, protocol v1: POST /v1/query) that the served
// ai.api client asks. The agent is a small set of intents: each picks an action for a query (or an
// event) by its words and by the contexts active in the session, fills the parameters that the
// chat bot reads (answer_mcq; text, lang-from and lang-to), and sets output contexts. Each session
// keeps its active contexts with their lifespans, counted down one per request, as API.AI does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApiAi implements Route {
    private static final int LIFESPAN = 5;
    // action, the context it needs ("" for none), the words that pick it, the speech, the context it sets
    private static final String[][] INTENTS = {
            {"quiz.want-ask", "quizwant-followup", "which one|help|don't know|dont know|tell me", "Let me help you.", ""},
            {"quiz.want-answer", "quizwant-followup", "", "Let me check your answer.", "quizwant-followup"},
            {"flashcard.known", "flashcardwant-followup", "^(?!.*(n't|not|no) ).*\\bknow\\b", "Great, that one is learned. Ask for another flashcard when you are ready.", ""},
            {"flashcard.answer", "flashcardwant-followup", "know|no idea", "Let me see.", ""},
            {"flashcard.ask", "flashcardwant-followup", "answer|meaning|what is it", "Tap the card to see its back.", ""},
            {"quiz.review", "", "review", "Here is a question to review.", "quizwant-followup"},
            {"quiz.want", "", "quiz|question|test me", "Here is a question for you. Which answer is right?", "quizwant-followup"},
            {"flashcard.want", "", "flashcard|card", "Here is a flashcard. Do you know it?", "flashcardwant-followup"},
            {"translate.text", "", "translate|how do you say", "Which text shall I translate, and into which language?", ""},
            {"vision.label", "", "photo|picture|image", "Pick a photo and I will tell you what is in it.", ""},
            {"smalltalk.greetings", "", "\\b(hello|hi|hey)\\b", "Hello! I can quiz you, show you flashcards, translate and label photos.", ""}};
    private static final String[] FALLBACK = {"input.unknown", "", "",
            "Sorry, I did not get that. Try \"quiz me\", \"show me a flashcard\" or \"translate hello to French\".", ""};
    // event, action, speech, the context it sets, the contexts it ends
    private static final String[][] EVENTS = {
            {"ANSWER_CORRECT", "answer.correct", "Correct, well done! Ask for another question when you are ready.", "", "quizwant-followup,ANSWER_INCORRECT"},
            {"ANSWER_INCORRECT", "answer.incorrect", "Not quite. Have another try, or ask me for the answer.", "ANSWER_INCORRECT", ""},
            {"NOT_AVAILABLE", "study.not-available", "There is nothing to study yet. Add some questions or flashcards first.", "", ""}};
    private static final String[] LANGUAGES = {"English", "French", "Spanish", "German", "Italian", "Portuguese", "Vietnamese"};
    private static final Pattern ANSWER = Pattern.compile("(?:\\b([A-D])\\b)|(?i:^\\s*([a-d])\\s*$)|(?i:(?:answer is|option)\\s+([a-d])\\b)");

    private final Map<String, Map<String, Integer>> sessions = new HashMap<>();

    @Override
    public synchronized Answer answer(Request request) {
        if (!request.path.equals("/v1/query")) return Answer.notFound(request.path);
        String auth = request.headers.get("Authorization");
        // Any non-empty bearer token is let through, unlike API.AI, which checks the client access
        // token against an agent.
        if (auth == null || !auth.startsWith("Bearer ") || auth.trim().length() == 6) {
            return Answer.of(401, "application/json", "{\"status\": {\"code\": 401, \"errorType\": \"unauthorized\"}}");
        }
        JsonObject body = request.json(JsonObject.class);
        String sessionId = request.param("sessionId") != null ? request.param("sessionId")
                : body.has("sessionId") ? body.get("sessionId").getAsString() : "";
        Map<String, Integer> contexts = sessions.computeIfAbsent(sessionId, s -> new LinkedHashMap<>());
        contexts.replaceAll((name, lifespan) -> lifespan - 1);
        contexts.values().removeIf(lifespan -> lifespan <= 0);
        if (body.has("contexts")) {
            // Contexts sent with the request always get a lifespan of 5 here; any lifespan or
            // parameters they carry are ignored, unlike API.AI, which keeps them.
            for (JsonElement context : body.getAsJsonArray("contexts")) contexts.put(context.getAsJsonObject().get("name").getAsString(), LIFESPAN);
        }
        String query = body.has("query") && body.getAsJsonArray("query").size() > 0 ? body.getAsJsonArray("query").get(0).getAsString() : "";
        String event = body.has("event") ? body.getAsJsonObject("event").get("name").getAsString() : null;

        Map<String, String> parameters = new LinkedHashMap<>();
        String action, speech, resolved = event != null ? event : query;
        if (event != null) {
            String[] found = null;
            for (String[] e : EVENTS) if (e[0].equals(event)) found = e;
            if (found == null) {
                return Answer.of(400, "application/json", "{\"status\": {\"code\": 400, \"errorType\": \"bad_request\", \"errorDetails\": \"Unknown event\"}}");
            }
            action = found[1];
            speech = found[2];
            if (!found[3].isEmpty()) contexts.put(found[3], 2);
            for (String ended : found[4].split(",")) contexts.remove(ended);
        } else {
            String[] intent = pick(query, contexts);
            action = intent[0];
            speech = intent[3];
            if (action.equals("quiz.want-answer")) parameters.put("answer_mcq", letter(query));
            if (action.equals("flashcard.answer")) parameters.put("answer_mcq", query.trim());
            if (action.equals("translate.text")) translation(query, parameters);
            if (!intent[4].isEmpty()) contexts.put(intent[4], LIFESPAN);
        }
        return Answer.json(response(sessionId, resolved, action, speech, parameters, contexts));
    }

    private static String[] pick(String query, Map<String, Integer> contexts) {
        String text = query.toLowerCase(Locale.US);
        // Intents are picked by regular expressions tried in the order of INTENTS, and the first
        // match wins with no scoring, where API.AI matches queries with its trained language
        // model.
        for (String[] intent : INTENTS) {
            if (!intent[1].isEmpty() && !contexts.containsKey(intent[1])) continue;
            boolean matches = intent[0].equals("quiz.want-answer") ? !letter(query).isEmpty()
                    : Pattern.compile(intent[2]).matcher(text).find();
            if (matches) return intent;
        }
        return FALLBACK;
    }

    private static String letter(String query) {
        Matcher m = ANSWER.matcher(query.trim());
        if (!m.find()) return "";
        for (int i = 1; i <= 3; i++) if (m.group(i) != null) return m.group(i).toUpperCase(Locale.US);
        return "";
    }

    // "translate good morning from English to French": text, lang-from and lang-to, those given
    private static void translation(String query, Map<String, String> parameters) {
        String text = query.trim().replaceAll("[?.!]+$", "");
        for (String language : LANGUAGES) {
            Matcher to = Pattern.compile("(?i)\\s+(?:to|into|in)\\s+" + language + "\\b").matcher(text);
            if (to.find()) {
                parameters.put("lang-to", language);
                text = to.replaceFirst("");
            }
            Matcher from = Pattern.compile("(?i)\\s+from\\s+" + language + "\\b").matcher(text);
            if (from.find()) {
                parameters.put("lang-from", language);
                text = from.replaceFirst("");
            }
        }
        text = text.replaceFirst("(?i)^\\s*(please\\s+)?(translate|how do you say)\\s*", "").replaceAll("^[\"']|[\"']$", "").trim();
        if (!text.isEmpty() && !text.matches("(?i)it|this|that|these|them|the labels")) parameters.put("text", text);
    }

    private static Map<String, Object> response(String sessionId, String resolved, String action, String speech,
                                                Map<String, String> parameters, Map<String, Integer> contexts) {
        List<Map<String, Object>> outputContexts = new ArrayList<>();
        for (Map.Entry<String, Integer> context : contexts.entrySet()) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", context.getKey());
            // Every output context carries this request's parameters rather than parameters of its
            // own, as contexts do in API.AI.
            c.put("parameters", parameters);
            c.put("lifespan", context.getValue());
            outputContexts.add(c);
        }
        Map<String, Object> fulfillment = new LinkedHashMap<>();
        fulfillment.put("speech", speech);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("source", "agent");
        result.put("resolvedQuery", resolved);
        result.put("action", action);
        result.put("actionIncomplete", false);
        result.put("parameters", parameters);
        result.put("contexts", outputContexts);
        result.put("fulfillment", fulfillment);
        // The score is fixed at 1.0, whereas API.AI reports its confidence in the match.
        result.put("score", 1.0);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", 200);
        status.put("errorType", "success");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date now = new Date();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", UUID.nameUUIDFromBytes((sessionId + now.getTime() + resolved).getBytes()).toString());
        answer.put("timestamp", format.format(now));
        answer.put("lang", "en");
        answer.put("result", result);
        answer.put("status", status);
        answer.put("sessionId", sessionId);
        return answer;
    }
}
