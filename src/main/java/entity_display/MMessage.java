package entity_display;

import entity.Message;

/**
 * A chat message or comment. type: 0 plain text, 1 card, 2 comment of another user, 3 notice row.
 * roomId is the chat room, or the receiver's token for a comment notification.
 */
public class MMessage extends Message {
    public String roomId;
    public int type;
    public long Time;
    public String publishedAt;
    public String authorProfileImageUrl;
}
