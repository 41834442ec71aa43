/*
 * One entry made of a name and an id, with a no-argument constructor.
 */
package json.flashcard;

public class Classes {
    public String name;
    public String id;


    public Classes() {
    }
}
