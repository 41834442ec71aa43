/*
 * Mirrors the path snippet.topLevelComment.snippet down to the text, author name, picture, publish
 * time and channel of a thread's first comment.
 */
package json.youtube.comment;

/**
 * A comment thread; only its top-level comment is read.
 */
public class Items {
    public ThreadSnippet snippet;

    public static class ThreadSnippet {
        public TopLevelComment topLevelComment;
    }

    public static class TopLevelComment {
        public CommentSnippet snippet;
    }

    public static class CommentSnippet {
        public String textDisplay;
        public String authorDisplayName;
        public String authorProfileImageUrl;
        public String publishedAt;
        /**
         * The channel id is wrapped in an object; its value field holds the id itself.
         */
        public AuthorChannelId authorChannelId;
    }

    public static class AuthorChannelId {
        public String value;
    }
}
