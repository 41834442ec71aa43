package chatbot;

/**
 * The Android API.AI configuration of the served ai.api SDK, made from the agent's client token
 * and language; speech is heard by the system's recognizer (AbsListChatFragment).
 */
public class AIConfiguration extends ai.api.android.AIConfiguration {

    public AIConfiguration(String clientAccessToken, SupportedLanguages language) {
        super(clientAccessToken, language, RecognitionEngine.System);
    }
}
