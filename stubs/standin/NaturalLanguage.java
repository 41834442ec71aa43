// Stands in for the Google Cloud Natural Language API (language.googleapis.com): documents:analyzeEntities
// finds the entities of the posted text, each word that is no stop word, grouped without regard to
// case; a small lexicon gives the kind of the names it knows, other words are OTHER. Salience is an
// entity's share of the mentions.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NaturalLanguage implements Route {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");
    private static final Set<String> STOP_WORDS = Set.of("a", "an", "and", "are", "as", "at", "be", "by", "for", "from",
            "in", "is", "it", "of", "on", "or", "the", "to", "was", "with");
    private static final Map<String, String> LEXICON = Map.of(
            "army", "ORGANIZATION", "navy", "ORGANIZATION", "marines", "ORGANIZATION", "pentagon", "LOCATION",
            "washington", "LOCATION", "texas", "LOCATION", "asvab", "OTHER", "recruiter", "PERSON", "sergeant", "PERSON");

    @Override
    public Answer answer(Request request) {
        if (!request.path.equals("/v1/documents:analyzeEntities")) return Answer.notFound(request.path);
        if (request.param("key") == null || request.param("key").isEmpty()) {
            return Answer.of(403, "application/json", "{\"error\": {\"code\": 403, \"message\": "
                    + "\"The request is missing a valid API key.\", \"status\": \"PERMISSION_DENIED\"}}");
        }
        // The document's type and language and the request's encodingType are ignored; each
        // beginOffset is the UTF-16 index of the match, whereas the API gives -1 when no
        // encodingType is set.
        JsonObject document = request.json(JsonObject.class).getAsJsonObject("document");
        if (document == null || !document.has("content")) {
            return Answer.of(400, "application/json", "{\"error\": {\"code\": 400, \"message\": "
                    + "\"One of content or gcsContentUri must be set.\", \"status\": \"INVALID_ARGUMENT\"}}");
        }
        String text = document.get("content").getAsString();
        Map<String, Map<String, Object>> entities = new LinkedHashMap<>();
        int total = 0;
        Matcher word = WORD.matcher(text);
        while (word.find()) {
            String key = word.group().toLowerCase(Locale.ROOT);
            if (STOP_WORDS.contains(key)) continue;
            total++;
            Map<String, Object> entity = entities.computeIfAbsent(key, k -> {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("name", word.group());
                e.put("type", LEXICON.getOrDefault(k, "OTHER"));
                e.put("metadata", new LinkedHashMap<>());
                e.put("mentions", new ArrayList<Map<String, Object>>());
                return e;
            });
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("content", word.group());
            content.put("beginOffset", word.start());
            Map<String, Object> mention = new LinkedHashMap<>();
            mention.put("text", content);
            mention.put("type", Character.isUpperCase(word.group().charAt(0)) ? "PROPER" : "COMMON");
            mentions(entity).add(mention);
        }
        List<Map<String, Object>> list = new ArrayList<>(entities.values());
        for (Map<String, Object> entity : list) entity.put("salience", (double) mentions(entity).size() / total);
        list.sort((a, b) -> Double.compare((Double) b.get("salience"), (Double) a.get("salience")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("entities", list);
        // Always en here, whatever the text or the language the request names.
        result.put("language", "en");
        return Answer.json(result);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> mentions(Map<String, Object> entity) {
        return (List<Map<String, Object>>) entity.get("mentions");
    }
}
