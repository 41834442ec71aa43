/*
 * Top-level holder for a list of Classes entries.
 */
package json.flashcard;

import java.util.ArrayList;

public class ClassFile {
    public ArrayList<Classes> classes;
}
