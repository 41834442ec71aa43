/*
 * Base view for one learning card, a vertical LinearLayout that subclasses fill in through the
 * abstract methods. It sets a card height shared by all cards and offers text-to-speech playback.
 * checkTTS creates a new speech engine and, once it reports success and the language is available,
 * calls tts, which hides the speak button until the utterance finishes or fails.
 */
package drasavik;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import java.util.HashMap;
import java.util.Locale;

public abstract class CardLayout extends LinearLayout {
    protected Context context;
    /**
     * Static, so each new card overwrites the height used by every card.
     */
    protected static int cardHeight;
    protected LinearLayout llCard;

    public CardLayout(Context context, MLearningfeed mLearningfeed){
        super(context);
        this.context = context;
        cardHeight = MyGlobal.cardHeight;
        if(mLearningfeed.displayOn == 2)
            cardHeight = (int)(MyGlobal.cardHeight * 0.7f);
        setOrientation(LinearLayout.VERTICAL);
        llCard = new LinearLayout(context);
    }

    public abstract void setParentView(View llParent);

    public abstract void start();

    public abstract void release();

    public abstract void readCard(String term, ImageView view);

    public abstract void updateBackSide();

    public abstract View getBackSide();

    /**
     * Bound to the thread that constructs the card; speech callbacks post through it so the button
     * is shown again on that thread.
     */
    private Handler mHandler = new Handler();

    private TextToSpeech tts;
    private HashMap<String, String> map = new HashMap<>();

    public void checkTTS(final String word, final Locale locale, final ImageView btnTTS) {
        // Shuts down any previous engine before replacing it, so only one engine per card is
        // alive.
        if (tts != null) tts.shutdown();
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // language unavailable: nothing is read
                    } else {
                        tts(word, btnTTS, locale);
                    }
                }
            }
        });
    }

    public void tts(final String text, final View btnTTS, final Locale locale) {
        // The button stays invisible until onDone or onError; with a null locale nothing is spoken
        // and it stays hidden.
        btnTTS.setVisibility(View.INVISIBLE);
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {}
            @Override
            public void onError(String utteranceId) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnTTS.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnTTS.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        tts.setOnUtteranceProgressListener(listener);
        if ((locale != null)) {
            int result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(context, locale.getDisplayLanguage()
                                + " is not supported",
                        Toast.LENGTH_SHORT).show();
            } else {
                // An utterance id is needed for the progress listener to be called; a new one is
                // set only when nothing is playing, and QUEUE_FLUSH drops any queued speech.
                if(!tts.isSpeaking()) map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, System.currentTimeMillis()+"");
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
            }
        }
    }
}
