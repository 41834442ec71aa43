/*
 * Wraps a list of tweet statuses and lets each status pull a link or image address out of its
 * nested entities. Status.getUrl and Status.getImageUrl return null whenever the entities, the
 * list they read, or a suitable item is absent.
 */
package twittersearch.network.models;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

public class TweetStatuses {

    /**
     * Kept as passed to the constructor, so a null list reaches callers of getStatuses unchanged.
     */
    private final List<Status> statuses;

    public List<Status> getStatuses() {
        return statuses;
    }

    public TweetStatuses(List<Status> statuses) {
        this.statuses = statuses;
    }

    public static class Status {

        public Long id;
        public String text;
        public Date created_at;
        public Status retweeted_status;
        public Entities entities;
        public User user;

        /**
         * Returns null when entities or urls is null or the url list is empty.
         */
        public String getUrl() {
            if (entities != null && entities.urls != null) {
                // Only the first URL entity is used.
                for (Entities.Url url : entities.urls) {
                    return url.expanded_url;
                }
            }
            return null;
        }

        /**
         * Media items that are not photos, or whose URL is null or empty, are skipped, so a later
         * photo can still be returned.
         */
        public String getImageUrl() {
            if (entities != null && entities.media != null) {
                for (Entities.Media media : entities.media) {
                    if (media.isPhoto()) {
                        return media.media_url_https;
                    }
                }
            }
            return null;
        }

        private static class Entities {
            private List<Url> urls;
            private List<Media> media;

            private static class Media {
                public String type;
                public String media_url_https;

                public boolean isPhoto() {
                    // The type comparison ignores case.
                    return "photo".equalsIgnoreCase(type) && !TextUtils.isEmpty(media_url_https);
                }
            }

            private static class Url {
                public String expanded_url;
            }
        }

        public static class User {
            public String name;
            public String description;
            public String screen_name;
            public String profile_image_url;
        }
    }
}
