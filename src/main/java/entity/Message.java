/*
 * Public-field holder for a message's content, card, sender details, locale and raw server time
 * map.
 */
package entity;

import java.util.Map;

public class Message {
    public int itemType;
    public String content;
    public String card;
    public Map servertime;
    public String userID;
    public String fcmtoken;
    public String userName;
    public String locale;
}
