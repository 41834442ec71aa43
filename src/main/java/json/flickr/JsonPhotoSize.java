/*
 * Mirrors the sizes.size nesting of the answer to reach the renditions.
 */
package json.flickr;

import java.util.List;

/**
 * Answer of flickr.photos.getSizes.
 */
public class JsonPhotoSize {
    public Sizes sizes;

    public static class Sizes {
        public List<Size> size;
    }
}
