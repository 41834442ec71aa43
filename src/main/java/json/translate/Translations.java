/*
 * Innermost entry, holding one translatedText string.
 */
package json.translate;

public class Translations {
    public String translatedText;

    public Translations() {

    }
}
