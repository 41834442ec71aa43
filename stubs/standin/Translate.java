// Stands in for Google Cloud Translation v2 (translation.googleapis.com/language/translate/v2):
// the text (q) is translated word by word from source to target through a small lexicon of common
// words and colours in English, French, Spanish, German, Italian and Portuguese; a word that the
// lexicon lacks is kept as it is. A key must be given; a language that it lacks is refused.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Translate implements Route {
    private static final List<String> CODES = Arrays.asList("en", "fr", "es", "de", "it", "pt");
    private static final String[][] LEXICON = {
            {"hello", "bonjour", "hola", "hallo", "ciao", "olá"},
            {"good", "bon", "buen", "guten", "buon", "bom"},
            {"morning", "matin", "día", "morgen", "giorno", "dia"},
            {"thank you", "merci", "gracias", "danke", "grazie", "obrigado"},
            {"yes", "oui", "sí", "ja", "sì", "sim"},
            {"no", "non", "no", "nein", "no", "não"},
            {"water", "eau", "agua", "wasser", "acqua", "água"},
            {"book", "livre", "libro", "buch", "libro", "livro"},
            {"test", "examen", "examen", "prüfung", "esame", "exame"},
            {"question", "question", "pregunta", "frage", "domanda", "pergunta"},
            {"answer", "réponse", "respuesta", "antwort", "risposta", "resposta"},
            {"soldier", "soldat", "soldado", "soldat", "soldato", "soldado"},
            {"army", "armée", "ejército", "armee", "esercito", "exército"},
            {"friend", "ami", "amigo", "freund", "amico", "amigo"},
            {"red", "rouge", "rojo", "rot", "rosso", "vermelho"},
            {"orange", "orange", "naranja", "orange", "arancione", "laranja"},
            {"yellow", "jaune", "amarillo", "gelb", "giallo", "amarelo"},
            {"green", "vert", "verde", "grün", "verde", "verde"},
            {"blue", "bleu", "azul", "blau", "blu", "azul"},
            {"purple", "violet", "morado", "lila", "viola", "roxo"},
            {"pink", "rose", "rosa", "rosa", "rosa", "rosa"},
            {"brown", "marron", "marrón", "braun", "marrone", "marrom"},
            {"black", "noir", "negro", "schwarz", "nero", "preto"},
            {"white", "blanc", "blanco", "weiß", "bianco", "branco"},
            {"gray", "gris", "gris", "grau", "grigio", "cinza"},
            {"landscape", "paysage", "paisaje", "landschaft", "paesaggio", "paisagem"},
            {"portrait", "portrait", "retrato", "porträt", "ritratto", "retrato"},
            {"square", "carré", "cuadrado", "quadrat", "quadrato", "quadrado"}};
    private static final Pattern WORD = Pattern.compile("thank you|[\\p{L}]+", Pattern.CASE_INSENSITIVE);

    @Override
    public Answer answer(Request request) {
        if (!request.path.equals("/language/translate/v2")) return Answer.notFound(request.path);
        Map<String, String> args = request.query;
        // Any non-empty key passes here; the real service refuses a key it does not recognise.
        if (args.get("key") == null || args.get("key").isEmpty()) return Answer.of(403, "application/json", error(403, "The request is missing a valid API key."));
        // Source defaults to English here, whereas the real v2 API detects the source language
        // when it is left out and reports it as detectedSourceLanguage.
        String q = args.get("q"), source = args.getOrDefault("source", "en"), target = args.get("target");
        if (q == null || target == null) return Answer.of(400, "application/json", error(400, "Required Text and Target"));
        int from = CODES.indexOf(source.toLowerCase(Locale.US)), to = CODES.indexOf(target.toLowerCase(Locale.US));
        if (from < 0 || to < 0) return Answer.of(400, "application/json", error(400, "Bad language pair: " + source + "|" + target));
        Matcher m = WORD.matcher(q);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(word(m.group(), from, to)));
        m.appendTail(out);
        Map<String, Object> translation = Collections.singletonMap("translatedText", out.toString());
        List<Object> translations = new ArrayList<>(Collections.singletonList(translation));
        return Answer.json(Collections.singletonMap("data", Collections.singletonMap("translations", translations)));
    }

    private static String word(String word, int from, int to) {
        for (String[] entry : LEXICON) {
            if (entry[from].equalsIgnoreCase(word)) {
                String found = entry[to];
                return Character.isUpperCase(word.charAt(0)) ? found.substring(0, 1).toUpperCase(Locale.ROOT) + found.substring(1) : found;
            }
        }
        return word;
    }

    private static String error(int code, String message) {
        return "{\"error\": {\"code\": " + code + ", \"message\": \"" + message.replace("\"", "'") + "\"}}";
    }
}
