/*
 * Middle level of the nesting, holding a list of Translations.
 */
package json.translate;

import java.util.ArrayList;

public class Data {

    public ArrayList<Translations> translations;

    public Data() {

    }
}
