/*
 * Outer object whose data field holds the translations list.
 */
package json.translate;

public class GTranslate {
    public Data data;

    public GTranslate() {

    }

}
