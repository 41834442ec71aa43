package json.youtube.comment;

import java.util.List;

/**
 * Answer of YouTube commentThreads.
 */
public class Comments {
    public List<Items> items;
}
