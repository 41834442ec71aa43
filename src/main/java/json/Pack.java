/*
 * Plain holder that pairs a pack identifier with its display name.
 */
package json;

public class Pack {
    public String packID;
    public String packName;

    public Pack() {

    }
}
