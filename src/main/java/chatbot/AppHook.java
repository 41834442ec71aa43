package chatbot;

/**
 * Values shared by the chat bot and the cards that talk to it.
 */
public class AppHook {
    // an event sent without a user line: no text is echoed in the chat
    public static final String EMPTY_MESSAGE = "";
}
