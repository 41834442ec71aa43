/*
 * Runs a hangman round over the flash-card terms of one set. onCreateView loads the terms, wires
 * the views and an on-screen keyboard, then calls createGame, which masks the next term and resets
 * the keyboard and the gallows image. Each key press goes to userAnswer, which rebuilds the partly
 * revealed term from every guess so far, counts a miss when no new letter position is revealed,
 * and advances the drawing. When the term is solved or a sixth miss occurs, the card flips, the
 * result is recorded and scored, and tapping the result panel starts the next term.
 */
package fragment.game_fragment;

import activity.MainActivity;
import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class HangManGameFragment extends AbsGameFragment {
    private Keyboard mKeyboard;
    /**
     * Count of finished terms; together with totalMissed it gives the miss percentage worked out
     * when a round ends.
     */
    private int totalTried = 0;
    private int totalMissed = 0;
    private KeyboardView llAnswer;
    private HoloCircularProgressBar pb;
    private TextView tvResult, tvResultHint, tvDef, tvTerm, tvTerm2;
    private RelativeLayout rlResult;
    /**
     * Set only when the reveal flip animation has ended, so the player can't flip the card to see
     * the term while still guessing.
     */
    private boolean allowFlip = false;
    private ViewAnimator viewAnimator;
    private ImageView btnFlip1, btnFlip2, img_card, imgHangman;

    private TermsHandler mTermsHandler;
    private ArrayList<MTerms> list;

    /**
     * round is 1-based and shown as "round/totalRound" in the toolbar; i is the index into list of
     * the current term and starts at -1 so the first createGame moves it to 0.
     */
    private int round = 1, totalRound = 0, i = -1;
    private Context context;

    /**
     * listAnwer holds the letters guessed for the current term; listAnwer_cosan holds the
     * characters shown from the start (space and every character outside a–z).
     */
    ArrayList<String> listAnwer, listAnwer_cosan;

    private View.OnClickListener flipListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (allowFlip)
                AnimationFactory.flipTransition(viewAnimator,
                        AnimationFactory.FlipDirection.LEFT_RIGHT);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_hangman, container, false);
        settupToolBar(rootView);
        tvEnd = rootView.findViewById(R.id.tvEnd);
        btnEnd = rootView.findViewById(R.id.btnEnd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnEnd.setBackgroundResource(R.drawable.circle_cd);
        }
        llGame = rootView.findViewById(R.id.llGame);
        imgHangman = rootView.findViewById(R.id.imgHangman);

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game state is reset but i is left as is, so the restarted game goes on from
                // the term after the last one shown.
                round = 1;
                numCorrect = 0;
                life = 3;
                createGame();
                llGame.setVisibility(View.VISIBLE);
                ((ParentActivity) context).supportInvalidateOptionsMenu();
            }
        });

        viewAnimator = rootView.findViewById(R.id.viewFlipper);
        btnFlip1 = rootView.findViewById(R.id.btnFlip1);
        btnFlip2 = rootView.findViewById(R.id.btnFlip2);

        btnFlip1.setOnClickListener(flipListen);
        btnFlip2.setOnClickListener(flipListen);
        viewAnimator.setOnClickListener(flipListen);

        tvTerm = rootView.findViewById(R.id.tvTerm);
        // getTextSize returns pixels, so dividing by scaledDensity turns it back into sp before
        // the 1.5 enlargement and the global screen scale are applied.
        tvTerm.setTextSize(tvTerm.getTextSize() * 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvTerm2 = rootView.findViewById(R.id.tvTerm2);
        tvTerm2.setTextSize(tvTerm2.getTextSize() * 1.5f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvResultHint = rootView.findViewById(R.id.tvResultHint);
        tvDef = rootView.findViewById(R.id.tvDef);
        tvDef.setTextIsSelectable(true);
        tvDef.setTextSize(tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        img_card = rootView.findViewById(R.id.img_card);
        pb = rootView.findViewById(R.id.pb);

        llAnswer = (KeyboardView) rootView.findViewById(R.id.llAnswer);

        llAnswer.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int i) {
                // Code 0 comes from keys already used (their codes are blanked below) and 91 is
                // ignored too, as is any press while the keyboard is disabled after a round ends.
                if (i == 0 || i == 91 || !llAnswer.isEnabled()) {
                } else {
                    String val = String.valueOf(Character.toChars(i));
                    userAnswer(val.toLowerCase());

                    //set lại bàn phím
                    for (Keyboard.Key k : mKeyboard.getKeys()) {
                        if (k.label.equals(val.toLowerCase())) {
                            k.label = "";
                            k.codes = new int[]{0};
                        }
                    }
                    // Needed so the keyboard redraws the blanked key.
                    llAnswer.invalidateAllKeys();
                }
            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        });


        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        tvResult = (TextView) rootView.findViewById(R.id.tvResult);

        tvResult.setTextSize(tvResult.getTextSize() * 2.0f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

        llAnswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                userAnswer("a");
            }

        });

        // The result panel is only tappable in use after a round ends, and a tap moves on to the
        // next term.
        rlResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createGame();
            }
        });

        // Prepare the data for game
        mTermsHandler = new TermsHandler(context);
        // Loads the set's terms whose mark is at most 1; the number loaded fixes how many rounds
        // the game has.
        list = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{item.keyword + "", "1"}, "Random()");
        totalRound = list.size();
        // Reorders the randomly fetched terms by the natural ordering of MTerms.
        Collections.sort(list);

        createGame();
        return rootView;
    }

    // region KHỞI TẠO GAME:
    private void createGame() {
        // The round counter goes in the toolbar title everywhere except when hosted by
        // MainActivity.
        if (!(context instanceof MainActivity)) {
            ((ParentActivity) context).toolBar.setTitle(round + "/" + totalRound);
        }
        llAnswer.setEnabled(true);
        // Clearing the animations makes the jump back to the front face instant; userAnswer reads
        // the in-animation only after flipTransition has set a new one.
        viewAnimator.setInAnimation(null);
        viewAnimator.setOutAnimation(null);
        viewAnimator.setDisplayedChild(0);

        allowFlip = false;
        btnFlip1.setVisibility(View.INVISIBLE);
        btnFlip2.setVisibility(View.INVISIBLE);
        tvTerm.setVisibility(View.INVISIBLE);
        // Clears only the underline bit of the paint flags, leaving the rest as they are.
        tvTerm2.setPaintFlags(tvTerm2.getPaintFlags()
                & (~Paint.UNDERLINE_TEXT_FLAG));

        // Moves to the next term and wraps to 0 at the end of the list, so with more calls than
        // terms the terms repeat.
        i++;
        if (i >= list.size()) {
            i = 0;
        }

        ((ParentActivity) context).supportInvalidateOptionsMenu();

        llAnswer.setVisibility(View.VISIBLE);
        // Removes the correct/wrong colour left on the result panel from the previous round.
        rlResult.setBackgroundDrawable(null);

        //set data
        if (list.size() > 0) {
            MTerms entryItem = list.get(i);
            tvTerm.setText(entryItem.getTerm());
            String answer_ = entryItem.getTerm().trim();
            // Each word character (letter, digit or underscore) becomes "_ " while spaces and
            // punctuation stay; e.g. "New York" shows as "_ _ _  _ _ _ _ ".
            answer_ = answer_.replaceAll("\\w", "_ ");
            tvTerm2.setText(answer_);

            //check hình ảnh
            if (entryItem.getImage() != null && entryItem.getImage().getUrl() != null) {
                img_card.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                new ImageLoader(context, R.drawable.img_holder, pb).DisplayImage(entryItem.getImage().getUrl(), img_card);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvDef.setLayoutParams(params);
                img_card.setPadding(MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
            } else {
                img_card.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvDef.setLayoutParams(params);
            }

            // An empty definition hides the text and pads the image evenly on all sides instead.
            if (entryItem.getDefinition().trim().equals("")) {
                tvDef.setVisibility(View.GONE);
                img_card.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
            } else {
                tvDef.setText(entryItem.getDefinition());
                tvDef.setVisibility(View.VISIBLE);
            }

        }

        listAnwer = new ArrayList<>();
        listAnwer_cosan = new ArrayList<>();
        // The space is always pre-revealed; the loop then adds every character of the lowercased
        // term outside a–z, such as digits and punctuation, which the player can't guess from the
        // letter keys.
        listAnwer_cosan.add(" ");
        String answer = tvTerm.getText().toString().trim();
        answer = answer.toLowerCase();

        for (int i = 0; i < answer.length(); i++) {
            char c = answer.charAt(i);
            boolean isLowerCase = (c <= 'z' && c >= 'a');

            if (!isLowerCase) {
                String value = answer.substring(i, i + 1);
                listAnwer_cosan.add(value);
            }
        }

        ktDung = 0;

        //reset keyboard
        mKeyboard = new Keyboard(context, R.xml.qwerty_keyboard);
        llAnswer.setKeyboard(mKeyboard);

        //khởi tạo lại hangman
        slSai = 0;
        imgHangman.setVisibility(View.GONE);
        imgHangman.setImageResource(R.drawable.ic_hangman1);
    }

    /**
     * ktDung is the number of term positions matched by a guessed letter; comparing it before and
     * after a guess tells a hit from a miss.
     */
    int ktDung = 0, slSai = 0;

    private void userAnswer(String word) {
        // Guesses only count while at most five misses have been made; the sixth miss ends the
        // round below.
        if (slSai <= 5) {
            int before = ktDung;
            ktDung = 0;

            String word_tvTerm2 = tvTerm.getText().toString().trim();
            word_tvTerm2 = word_tvTerm2.toLowerCase();

            // Every guess is kept, so the display is rebuilt from scratch each time instead of
            // patched.
            listAnwer.add(word);

            // For each position, a guessed letter adds to ktDung and keeps the character; a
            // pre-revealed character keeps it without counting; anything else becomes "_". E.g.
            // term "tea" after guessing "t" gives ktDung 1 and "t__".
            for (int i = 0; i < word_tvTerm2.length(); i++) {
                boolean check = false;
                for (String anwer : listAnwer) {
                    if (word_tvTerm2.substring(i, i + 1).equals(anwer)) {
                        ktDung++;
                        check = true;
                        break;
                    }
                }

                for (String anwer : listAnwer_cosan) {
                    if (word_tvTerm2.substring(i, i + 1).equals(anwer)) {
                        check = true;
                        break;
                    }
                }
                if (!check) {
                    word_tvTerm2 = word_tvTerm2.substring(0, i) + "_" + word_tvTerm2.substring(i + 1);
                }
            }

            //chèn thêm khoảng trắng giữa các kí tự
            word_tvTerm2 = word_tvTerm2.replaceAll("_", "_ ");

            tvTerm2.setText(word_tvTerm2);

            // A guess that reveals no new position is a miss; e.g. for "tea" with "t" and "e"
            // guessed, ktDung stays 2 after guessing "x" and slSai goes to 3 only if two misses
            // came before.
            if (ktDung == before) {
                slSai++;
            }

            // Misses 1 to 5 show successive drawing stages; the sixth picks one of three final
            // images at random, with nextInt(3) + 1 giving 1, 2 or 3.
            if (slSai == 1) {
                imgHangman.setVisibility(View.VISIBLE);
            } else if (slSai == 2) {
                imgHangman.setImageResource(R.drawable.ic_hangman2);
            } else if (slSai == 3) {
                imgHangman.setImageResource(R.drawable.ic_hangman3);
            } else if (slSai == 4) {
                imgHangman.setImageResource(R.drawable.ic_hangman4);
            } else if (slSai == 5) {
                imgHangman.setImageResource(R.drawable.ic_hangman5);
            } else if (slSai == 6) {
                Random r = new Random();
                int value = r.nextInt(3) + 1;
                if (value == 1) {
                    imgHangman.setImageResource(R.drawable.ic_hangman61);
                } else if (value == 2) {
                    imgHangman.setImageResource(R.drawable.ic_hangman62);
                } else if (value == 3) {
                    imgHangman.setImageResource(R.drawable.ic_hangman63);
                }
            }
        }

        ((ParentActivity) context).supportInvalidateOptionsMenu();

        // The round ends on a sixth miss or when the lowercased term equals the display, which
        // happens only once no "_" is left, since solved text holds only the original characters.
        if (slSai > 5 || tvTerm.getText().toString().toLowerCase().trim().equals(tvTerm2.getText().toString().toLowerCase().trim())) {
            llAnswer.setEnabled(false);
            AnimationFactory.flipTransition(viewAnimator,
                    AnimationFactory.FlipDirection.LEFT_RIGHT);

            // The result is handled when the flip animation ends, so the scoring and the panel
            // change happen after the card has turned.
            viewAnimator.getInAnimation().setAnimationListener(
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            allowFlip = true;
                            btnFlip1.setVisibility(View.VISIBLE);
                            btnFlip2.setVisibility(View.VISIBLE);
                            tvTerm.setVisibility(View.VISIBLE);

                            // The same equality test as above decides win or loss, because a round
                            // can also end on the sixth miss.
                            if (tvTerm.getText().toString().toLowerCase().trim().equals(tvTerm2.getText().toString().toLowerCase().trim())) {
                                numCorrect++;
                                tvResult.setText(getString(R.string.correct).toUpperCase());
                                new MyFunc(context).answer(true, list.get(i).ItemID, 4);
                                rlResult.setBackgroundColor(new MyFunc(context).getPrimaryColor());
                                tvResult.setTextColor(Color.WHITE);
                                tvResultHint.setTextColor(Color.WHITE);

                                // Reaching the last round ends the game as won; round still
                                // increments afterwards.
                                if (round >= totalRound) {
                                    endGame(getString(R.string.you_win));
                                }

                                round++;
                            } else {
                                totalMissed++;
                                tvResult.setText(getString(R.string.wrong).toUpperCase());
                                tvResult.setTextColor(ContextCompat.getColor(context, R.color.mau_darkslategray));
                                tvResultHint.setTextColor(ContextCompat.getColor(context, R.color.mau_darkslategray));
                                new MyFunc(context).answer(false, list.get(i).ItemID, 4);
                                rlResult.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_silver));
                                // After chooseWrong, a life count of zero or less ends the game as
                                // lost.
                                chooseWrong();

                                if (life <= 0) {
                                    endGame(getString(R.string.game_over));
                                }
                            }
                            llAnswer.setVisibility(View.GONE);
                            totalTried++;
                            // Integer percentage of missed terms, rounded down; e.g. 1 miss out of
                            // 3 tries gives 33.
                            percent = (totalMissed * 100) / totalTried;
                            ((ParentActivity) context).supportInvalidateOptionsMenu();
                        }
                    });
        }

    }

    // endregion
}
