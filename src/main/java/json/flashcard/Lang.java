package json.flashcard;

import java.util.HashMap;

/**
 * Language codes as Quizlet and Google Translate use them. initLanguageMap makes codeToLanguage
 * turn a code into a name, initCodeMap makes it turn a name into a code. A key not in the map is
 * handed back as it is.
 */
public class Lang {
    private static final String[][] LANGUAGES = {
            {"en", "English"}, {"fr", "French"}, {"es", "Spanish"}, {"de", "German"},
            {"it", "Italian"}, {"pt", "Portuguese"}, {"nl", "Dutch"}, {"ru", "Russian"},
            {"pl", "Polish"}, {"tr", "Turkish"}, {"ar", "Arabic"}, {"he", "Hebrew"},
            {"hi", "Hindi"}, {"ja", "Japanese"}, {"ko", "Korean"}, {"zh-CN", "Chinese"},
            {"zh-TW", "Chinese (Traditional)"}, {"vi", "Vietnamese"}, {"th", "Thai"},
            {"id", "Indonesian"}, {"sv", "Swedish"}, {"el", "Greek"}, {"la", "Latin"},
            {"photo", "Image"}};

    private HashMap<String, String> map = new HashMap<>();

    public void initLanguageMap() {
        map.clear();
        for (String[] l : LANGUAGES)
            map.put(l[0], l[1]);
    }

    public void initCodeMap() {
        map.clear();
        for (String[] l : LANGUAGES)
            map.put(l[1], l[0]);
    }

    public String codeToLanguage(String key) {
        if (key == null)
            return "";
        String value = map.get(key.trim());
        if (value == null)
            return key;
        return value;
    }
}
