/*
 * Mirrors the photos.photo nesting of the answer to reach the hits.
 */
package json.flickr;

import java.util.List;

/**
 * Answer of flickr.photos.search.
 */
public class JsonPhoto {
    public Photos photos;

    public static class Photos {
        public List<Photo> photo;
    }
}
