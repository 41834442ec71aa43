/*
 * Base for chat tabs: builds the message list, the input box and a single button that either
 * records speech or sends the typed text, leaving addTag and the actual sending to subclasses. The
 * button's role follows the box's text through a TextWatcher, so any setText call, including those
 * from speech results, switches it. Speech goes through an in-app SpeechRecognizer when the record
 * permission is granted, otherwise through the system recognizer activity whose result comes back
 * in onActivityResult. Outgoing text is capped and passed through SwearFilter before the abstract
 * sendMessage receives it.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import entity_display.MMessage;

import fragment.AbsTabFragment;

import java.util.ArrayList;
import java.util.List;

import listview.ChatAdapter;

import others.AppDialog;
import others.MyFunc;
import others.SwearFilter;

import ui.TagView;

public abstract class AbsListChatFragment extends AbsTabFragment {

    protected EditText etMessage;
    protected ListView listShoutbox;
    protected ChatAdapter lv_Adapter;
    protected ArrayList<MMessage> m_Objects;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TagView tagGroup;
    /**
     * Created in setup and released in onDestroy; setup releases any earlier one first, so calling
     * it again does not leave two recognizers alive.
     */
    private SpeechRecognizer sr;
    private static final int SPEECH_REQUEST_CODE = 0;
    private ImageButton btnSend;
    /**
     * True while the input box is empty, which makes the button start speech instead of sending.
     */
    private boolean useVoice = true;
    /**
     * Language tag passed to the recognizer for both the language and the language preference.
     */
    public String langfrom = "en";

    /**
     * Must be called with context already set, because the recognizer, colours and views are all
     * created from it.
     */
    protected View setup() {
        View view = View.inflate(context, R.layout.fragment_shoutbox, null);
        listShoutbox = (ListView) view.findViewById(R.id.listShoutbox);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            listShoutbox.setNestedScrollingEnabled(true);

        // setup toolbar
        settupToolBar(view);

        // Voice
        if (sr != null)
            sr.destroy();
        sr = SpeechRecognizer.createSpeechRecognizer(context);
        sr.setRecognitionListener(new listener());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        // The refresh gesture only stops the spinner straight away; no data is reloaded here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        btnSend = (ImageButton) view.findViewById(R.id.btnSend);
        etMessage = (EditText) view.findViewById(R.id.etMessage);

        etMessage.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty box turns the button into the mic.
                if (s.length() > 0) {
                    btnSend.setImageResource(R.drawable.ic_send);
                    useVoice = false;
                } else {
                    btnSend.setImageResource(R.drawable.ic_record);
                    useVoice = true;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (useVoice) {
                    speak();
                } else {
                    // When showRateDialogOrAd returns true the message is not sent here; the
                    // onAdClosed callback registered below is what calls sendMessage in that case.
                    if(!mAppDialog.showRateDialogOrAd(true)){
                        sendMessage();
                    }
                }
            }
        });

        tagGroup = view.findViewById(R.id.tag_group);

        addTag();

        // ads
        mAppDialog.loadInterstitialAds(new AppDialog.AdCallBack() {

            @Override
            public void onAdClosed() {
                sendMessage();
            }
        }, ((ParentActivity) context).appConfig);


        // The adapter is built on this list, which starts empty for each setup.
        m_Objects = new ArrayList<>();

        lv_Adapter = new ChatAdapter(context, m_Objects, this);
        listShoutbox.setAdapter(lv_Adapter);
        return view;
    }

    public abstract void addTag();

    @Override
    public void onDestroy() {
        if (sr != null) {
            sr.destroy();
            sr = null;
        }
        super.onDestroy();
    }

    public void scrollMyListViewToBottom() {
        // Posted so the selection runs after the list has laid out any newly added rows.
        listShoutbox.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listShoutbox.setSelection(lv_Adapter.getCount() - 1);
            }
        });
    }

    private void sendMessage() {
        String result = etMessage.getText().toString();
        // Text over 300 characters is cut to 298 and given "...", so a 350-character message
        // becomes 301 characters.
        if (result.length() > 300)
            result = result.substring(0, 298) + "...";

        // The user id is left empty and the time is taken now; the subclass receives the box so it
        // can act on it after sending.
        sendMessage(System.currentTimeMillis(), "", SwearFilter.filter(result), etMessage);
    }

    public abstract void sendMessage(long time, String useriD, String result,
                                     EditText etMessage);

    private void speak() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                "free_form");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, langfrom);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, langfrom);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                true);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);

        // With permission the in-app recognizer listens and reports through listener; otherwise
        // the system speech activity is started with request code 0, matching SPEECH_REQUEST_CODE.
        if (new MyFunc(context).isRecordAudioPermissionGranted(false)) {
            sr.startListening(intent);
        } else
            startActivityForResult(intent, 0);
    }

    // Enable voice recognize
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the first of up to three results is used; unlike onResults, the text is put into
        // the box but not sent.
        if (requestCode == SPEECH_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            List<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0);
            etMessage.setText(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * Helpers for voice speech
     */
    private boolean listening = false;

    /**
     * Callbacks for the in-app recognizer started by speak.
     */
    class listener implements RecognitionListener {
        public void onReadyForSpeech(Bundle params) {
            listening = true;
            btnSend.setImageResource(R.drawable.ic_recording);
        }

        public void onBeginningOfSpeech() {
            listening = true;
        }

        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            btnSend.setImageResource(R.drawable.ic_record);
            listening = false;
        }

        /**
         * Clearing the box fires the TextWatcher, which turns the button back into the mic.
         */
        public void onError(int error) {
            etMessage.setText("");
            btnSend.setImageResource(R.drawable.ic_record);

            // An error that arrives while listening is still set only clears the flag, without a
            // toast.
            if (listening) {
                listening = false;
                return;
            }

            // Only timeout, busy, no-match, server and network errors show a message; other codes
            // end silently.
            if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT
                    || error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                Toast.makeText(context, getResources().getString(R.string.please_try_speaking_again), Toast.LENGTH_SHORT).show();
            } else if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                Toast.makeText(context, getResources().getString(R.string.no_matches_found), Toast.LENGTH_SHORT).show();
            } else if (error == SpeechRecognizer.ERROR_SERVER
                    || error == SpeechRecognizer.ERROR_NETWORK
                    || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
                Toast.makeText(context, getResources().getString(R.string.please_try_speaking_again), Toast.LENGTH_SHORT).show();
            }

            listening = false;
        }

        public void onResults(Bundle results) {
            ArrayList<String> matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // The best match goes into the box, which fires the TextWatcher and switches the
            // button to send mode; the next line resets the icon to the mic before the text is
            // sent straight away.
            String result = matches.get(0).toString().trim();
            etMessage.setText(result);
            btnSend.setImageResource(R.drawable.ic_record);

            sendMessage();
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }

    /* End Helpers */

}
