package others;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * A speech engine that takes the given language once it is ready.
 */
public class MyTextToSpeech implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;
    private final Locale locale;

    public MyTextToSpeech(Context context, String lang) {
        locale = new Locale(lang);
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS)
            tts.setLanguage(locale);
    }

    /** Releases the engine's service binding; the owner calls it when it is done with the engine. */
    public void shutdown() {
        tts.shutdown();
    }
}
