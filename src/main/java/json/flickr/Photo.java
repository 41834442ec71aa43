/*
 * One search hit: the photo's id and title.
 */
package json.flickr;

public class Photo {
    public String id;
    public String title;
}
