/*
 * Public-field profile for a user, with location details, group, type and activity counters.
 */
package entity;

public class User {
    public String userID;
    public String name;
    public String fcmtoken;
    public String country;
    public String about;
    public int group;
    public String livingIn;
    public String timeZone;

    /**
     * type and the five *_times counters start at 0 for every new instance.
     */
    public int type = 0;
    public int recall_times = 0;
    public int review_times = 0;
    public int create_times = 0;
    public int share_times = 0;
    public int chat_times = 0;
}
