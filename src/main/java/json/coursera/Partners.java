/*
 * Partner of Coursera's linked block: id and name.
 */
package json.coursera;

public class Partners {
    public String id;
    public String name;
}
