/*
 * Instructor of Coursera's linked block: id and full name.
 */
package json.coursera;

public class Instructors {
    public String id;
    public String fullName;
}
