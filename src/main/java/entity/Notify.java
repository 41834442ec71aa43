/*
 * Public-field record of a notification: ID, referenced item, content, time and type codes.
 */
package entity;

public class Notify {
    public long notifyId;
    public String refid;
    public String content;
    public long time;
    public int type;
    public String refname;
    public int itemType;

}
