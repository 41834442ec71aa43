/*
 * Records one user activity: an ID, a related string, a time and a related item ID.
 */
package entity;

public class UserActivity {
    public int ActivityID;
    public String String_Related;
    public Long Time;
    public String ItemId_Related;


    /**
     * Sets only the two related values; ActivityID stays 0 and Time stays null.
     */
    public UserActivity(String String_Related, String ItemId_Related) {
        this.ItemId_Related = ItemId_Related;
        this.String_Related = String_Related;

    }

    public UserActivity() {

    }


}
