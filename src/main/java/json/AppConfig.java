/*
 * Serializable bag of public app settings, read directly by other classes, such as the appConfig
 * handed to the ad loaders. Flags default to true, layout types default to 0, and the background
 * defaults to "#ffffff". Items are kept in an Integer-keyed map.
 */
package json;

import java.io.Serializable;
import java.util.HashMap;

public class AppConfig implements Serializable {
    public Boolean homepagescreen = true;
    public Boolean google_play = true;
    public String youtubeKey;
    public String dropboxAccessToken;
    public String flickrKey;
    public String firebaseFcmKey;
    public String twitter_consumerKey;
    public String twitter_consumerSecret;
    public String quizletClientID;
    public String pubDate;
    public String appType;
    public String lang;

    public Boolean ad = true;
    public String Ad_ID_B,Ad_ID_I,Ad_ID_N,Ad_ID_R;
    /**
     * Stays null until it is assigned, because no default is set here.
     */
    public HashMap<Integer, Item> items;
    public Integer metroType = 0;
    public Integer iconType = 0;
    public String background = "#ffffff";
    public AppConfig() {
    }
}
