/*
 * One rendition of a photo: pixel width and image source.
 */
package json.flickr;

public class Size {
    public int width;
    public String source;
}
