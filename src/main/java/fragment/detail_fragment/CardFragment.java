/*
 * Shows one flash card for a stored term and lets the user flip between the definition and term
 * sides, mark the card as known or missed, and hear the side that is showing read aloud.
 * onCreateView loads the term by the numeric id in item.keyword and fills both sides. It then
 * replays any saved status through choose without recording it again. The parity of flipCount
 * tracks which side faces the user, and both checkTTS and readContent use it to pick the text and
 * its set's language. Each answer stores "1" or "0" in item.url, and checkFinish sums those flags
 * over the parent's items to show a score once every card is answered.
 */
package fragment.detail_fragment;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.SetsHandler;
import database.TermsHandler;

import entity.Set;

import entity_display.MTerms;

import fragment.support_fragment.FinishButtonFragment;

import java.util.HashMap;
import java.util.Locale;

import json.Item;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class CardFragment extends AbsDetailFragment {
    private ViewAnimator viewAnimator;
    private TextToSpeech tts;
    private Context context;
    private MTerms mTerms;
    private TextView tvResult;
    private Button btnWrong, btnCorrect;
    /**
     * Odd values mean the term side is showing and even values the definition side. It starts at 1
     * when showTermFirst also makes child 1 visible.
     */
    private int flipCount = 0;
    private SetsHandler mSetsHandler;
    /**
     * Language that checkTTS chose for the side now showing; tts() does nothing while it is null.
     */
    private Locale locale;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_card, container, false);
        /**
         * Setup animation for card flips.
         */

        ImageView btnFlip1 = (ImageView) rootView.findViewById(R.id.btnFlip1);
        ImageView btnFlip2 = (ImageView) rootView.findViewById(R.id.btnFlip2);
        viewAnimator = (ViewAnimator) rootView.findViewById(R.id.viewFlipper);

        tvResult = (TextView) rootView.findViewById(R.id.tvResult);
        // getTextSize returns pixels, and dividing by scaledDensity turns them back into sp, which
        // setTextSize(float) expects. For example, 28 px at scaledDensity 2, with font_size and
        // ScreenScale both 1, gives 2 * 28 / 2 = 28 sp, double the layout's 14 sp.
        tvResult.setTextSize(2 * MyGlobal.font_size.floatValue() * tvResult.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        if (MyGlobal.showTermFirst) {
            // Keeps the parity in step with the displayed child, so the term side counts as the
            // visible side.
            flipCount = 1;
            viewAnimator.setDisplayedChild(1);
        }

        viewAnimator.setOnClickListener(flipListen);
        btnFlip1.setOnClickListener(flipListen);
        btnFlip2.setOnClickListener(flipListen);

        final TextView tvTerm = (TextView) rootView.findViewById(R.id.tvTerm);
        final ImageView imgCard = (ImageView) rootView.findViewById(R.id.img_card);
        final HoloCircularProgressBar h = (HoloCircularProgressBar) rootView.findViewById(R.id.pb);
        h.start_run(500);
        btnWrong = (Button) rootView.findViewById(R.id.btnWrong);
        btnCorrect = (Button) rootView.findViewById(R.id.btnCorrect);
        btnWrong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passing local true records the answer; the restore call at the end of
                // onCreateView passes false.
                choose(2, true);
            }
        });

        btnCorrect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                choose(1, true);
            }
        });

        tvTerm.setTextSize(1.4f * MyGlobal.font_size.floatValue() * tvTerm.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        // keyword must hold a numeric term id, or Long.parseLong throws.
        mTerms = (new TermsHandler(context)).getByID(Long.parseLong(item.keyword));
        // mTerms must be loaded first, because checkTTS looks up the term's set to get its
        // languages.
        checkTTS();
        mItem = mTerms;
        settupToolBar(rootView, mItem);
        tvTerm.setText(mTerms.getTerm());
        MyFunc f = new MyFunc(context);
        f.setToolforTextView(tvTerm);
        TextView tvDef = (TextView) rootView.findViewById(R.id.tvDef);
        tvDef.setTextSize(1.2f * MyGlobal.font_size.floatValue() * tvDef.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        // With an image, the circular progress bar is handed to the loader. Without one, the
        // definition text is centred in the card.
        if (mTerms.getImage() != null && mTerms.getImage().getUrl() != null) {
            //has image
            h.setVisibility(View.VISIBLE);
            ImageLoader mImageLoader = new ImageLoader(context, R.drawable.img_holder, h);
            mImageLoader.DisplayImage(mTerms.getImage().getUrl(), imgCard);
            imgCard.setVisibility(View.VISIBLE);
            imgCard.setPadding(MyGlobal.fivedp.intValue() * 2, 0, MyGlobal.fivedp.intValue() * 2, 2 * MyGlobal.fivedp.intValue());
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvDef.setLayoutParams(lp);
        }

        // A blank definition hides the text and also pads the top of the image, so the image
        // stands in for the definition.
        if (mTerms.getDefinition().trim().equals("")) {
            //use image for definition instead
            tvDef.setVisibility(View.GONE);
            imgCard.setPadding(MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2, 2 * MyGlobal.fivedp.intValue());
        } else {
            tvDef.setText(mTerms.getDefinition());
        }
        MyFunc f1 = new MyFunc(context);
        f1.setToolforTextView(tvDef);

        if (!(mTerms.getDefinition() == null || mTerms.getDefinition().equals(""))) {
            tvDef.setVisibility(View.VISIBLE);
        }

        // Replays the saved status so a card answered earlier opens showing its result; local
        // false avoids recording it a second time.
        choose(mTerms.status, false);

        return rootView;
    }

    /**
     * Only 1 (correct) and 2 (missed) hide the buttons and set a result; any other status leaves
     * both buttons visible and only runs the finish check. Tab positions are zero-based while
     * order is not, hence order - 1.
     */
    private void choose(int n, boolean local) {
        if (n == 1 || n == 2) {
            btnCorrect.setVisibility(View.GONE);
            btnWrong.setVisibility(View.GONE);
        }
        if (n == 1) {
            ((ParentActivity) context).tabLayout.getTabAt(item.order - 1).setText("✓");
            tvResult.setText("Got it");
            tvResult.setBackgroundColor(new MyFunc(context).getPrimaryColor());
            tvResult.setTextColor(Color.WHITE);
            item.url = "1";
            if (local)
                new MyFunc(context).answer(true, mTerms.ItemID, 4, false);
        } else if (n == 2) {
            // Unlike the correct branch, the missed branch marks the tab only when the item has a
            // title.
            if (!item.title.equals(""))
                ((ParentActivity) context).tabLayout.getTabAt(item.order - 1).setText("✗");
            tvResult.setText("Missed");
            tvResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));
            tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
            item.url = "0";
            if (local)
                new MyFunc(context).answer(false, mTerms.ItemID, 4, false);
        }
        if (parent != null && parent.items != null)
            checkFinish();

    }

    private View.OnClickListener flipListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap flips the card, and checkTTS then rebuilds the speech engine for the new
            // side's language.
            AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
            flipCount++;
            checkTTS();
        }
    };

    @Override
    boolean readContent() {
        // Speaks whichever side the parity says is showing.
        if (flipCount % 2 == 1) {
            tts(mTerms.getTerm());
        } else
            tts(mTerms.getDefinition());
        return true;
    }

    public void checkTTS() {
        // A new TextToSpeech is built on every call. onInit reads the locale field when it fires,
        // so it uses whichever side was set last.
        mSetsHandler = new SetsHandler(context);
        Set s = mSetsHandler.getByID(mTerms.getSetsID());
        if (flipCount % 2 == 1) {
            locale = new Locale(s.getLang_terms());
        } else locale = new Locale(s.getLang_definitions());

        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(locale);
                    // A usable language sets tts_supported. The menu is invalidated even when init
                    // fails, so its entries follow the current engine state.
                    tts_supported = (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED);
                }
                ((ParentActivity) context).supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Speech parameters reused across calls; only the utterance id key is ever set.
     */
    private HashMap<String, String> map = new HashMap<>();

    public void tts(String mes) {
        if (locale != null) {
            int result = tts.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(context, locale.getDisplayLanguage() + " is not supported",
                        Toast.LENGTH_SHORT).show();
            } else {
                // A fresh utterance id is stamped only while the engine is idle. QUEUE_FLUSH then
                // cuts off anything still playing.
                if (!tts.isSpeaking()) {
                    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, System.currentTimeMillis() + "");
                }
                tts.speak(mes, TextToSpeech.QUEUE_FLUSH, map);
            }
        }
    }

    /**
     * The set counts as finished only when every item's url holds a flag. For example, flags 1, 0
     * and 1 give a total of 2, and 100 * 2 / 3 = 66% by integer division. Multiplying before
     * dividing keeps the percent from truncating to 0.
     */
    private void checkFinish() {
        boolean finish = true;
        int total = 0;
        for (Item i : parent.items) {
            if (i.url == null) finish = false;
            else
                total += Integer.parseInt(i.url);
        }
        if (finish) {
            FinishButtonFragment f = (FinishButtonFragment) ((ParentActivity) context).bottomSupportFragment;
            f.showFinishButton(getString(R.string.your_score).toUpperCase() + ": " + 100 * total / parent.items.size() + "%");
        }
    }

}
