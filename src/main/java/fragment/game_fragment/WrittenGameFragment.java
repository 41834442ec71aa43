/*
 * Runs a written-answer flashcard round: the definition and optional image are shown, the user
 * types the term, and a card flip reveals whether it matched. onCreateView loads the set's terms
 * once into list and calls createGame, which moves the shared index i to the next card and resets
 * the card to its front face. userAnswer flips the card and, when the flip's incoming animation
 * ends, scores the answer, updates counters inherited from AbsGameFragment and may call endGame.
 * Tapping the result panel calls createGame for the next card, and btnEnd restarts the round
 * counters and the game.
 */
package fragment.game_fragment;

import activity.MainActivity;
import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class WrittenGameFragment extends AbsGameFragment {

    private Button btnAnswer;
    private EditText etAnswer;
    private ViewAnimator viewAnimator;

    private TextView tvTerm, tvTerm2, tvResultHint, tvDef, tvResult;
    private ImageView img_card, btnFlip1, btnFlip2;
    /**
     * Counted across restarts; totalTried only grows on a non-empty answer, so the percent
     * division in userAnswer never divides by zero.
     */
    private int totalTried = 0, totalMissed = 0;
    private HoloCircularProgressBar pb;
    /**
     * Kept false until an answer's result is shown, so flipListen cannot turn the card before the
     * user has answered.
     */
    private boolean allowFlip = false;
    private Context context;
    private ArrayList<MTerms> list;
    private TermsHandler mTermsHandler;
    /**
     * round is the 1-based number of the next correct answer needed; totalRound is the card count,
     * fixed when the list is loaded.
     */
    private int round = 1, totalRound = 0;
    private RelativeLayout rlResult;

    /**
     * Everything here is set up once per view; the term list is read from the database only here,
     * not on each new card.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_writtengame, container, false);
        tvEnd = (TextView) view.findViewById(R.id.tvEnd);
        btnEnd = (Button) view.findViewById(R.id.btnEnd);
        llGame = (LinearLayout) view.findViewById(R.id.llGame);

        btnEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the round to its start; i is not reset, so the restarted game continues
                // from the card after the last one shown.
                round = 1;
                numCorrect = 0;
                life = 3;
                createGame();
                llGame.setVisibility(View.VISIBLE);
                ((ParentActivity) context).supportInvalidateOptionsMenu();
            }
        });

        etAnswer = (EditText) view.findViewById(R.id.etAnswer);

        viewAnimator = (ViewAnimator) view.findViewById(R.id.viewFlipper);
        btnFlip1 = (ImageView) view.findViewById(R.id.btnFlip1);
        btnFlip2 = (ImageView) view.findViewById(R.id.btnFlip2);
        btnFlip1.setOnClickListener(flipListen);
        btnFlip2.setOnClickListener(flipListen);
        viewAnimator.setOnClickListener(flipListen);

        tvTerm = (TextView) view.findViewById(R.id.tvTerm);
        // getTextSize returns pixels while setTextSize takes sp, so dividing by scaledDensity
        // converts back before scaling; e.g. 20px at scaledDensity 2 gives 10sp, times 1.5 is
        // 15sp, then times ScreenScale.
        tvTerm.setTextSize(tvTerm.getTextSize() * 1.5F / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvTerm2 = (TextView) view.findViewById(R.id.tvTerm2);
        tvTerm2.setTextSize(tvTerm2.getTextSize() * 1.5F / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        tvResultHint = (TextView) view.findViewById(R.id.tvResultHint);
        tvDef = (TextView) view.findViewById(R.id.tvDef);
        tvDef.setTextIsSelectable(true);
        tvDef.setTextSize(tvDef.getTextSize() * 1.2F / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
        img_card = (ImageView) view.findViewById(R.id.img_card);
        pb = (HoloCircularProgressBar) view.findViewById(R.id.pb);
        pb.start_run(500);
        btnAnswer = (Button) view.findViewById(R.id.btnAnswer);
        rlResult = (RelativeLayout) view.findViewById(R.id.rlResult);
        tvResult = (TextView) view.findViewById(R.id.tvResult);
        tvResult.setTextSize(tvResult.getTextSize() * 2.0F / MyGlobal.scaledDensity * MyGlobal.ScreenScale);

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The answer is trimmed and lowercased here, and userAnswer compares it against
                // the lowercased, trimmed term.
                userAnswer(etAnswer.getText().toString().trim()
                        .toLowerCase());
            }
        });

        rlResult.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createGame();
            }
        });

        mTermsHandler = new TermsHandler(context);
        // Loads the cards of this set whose mark is at most 1; item.keyword is the set id bound to
        // the first placeholder.
        list = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{item.keyword + "", "1"}, "Random()");

        totalRound = list.size();

        // Collections.sort is stable and uses MTerms' natural ordering, so the query's order only
        // survives among terms that ordering treats as equal.
        Collections.sort(list);

        createGame();
        return view;
    }

    /**
     * Prepares the next card; called on start, after each result tap and on restart.
     */
    private void createGame() {
        if (!(context instanceof MainActivity)) {
            ((ParentActivity) context).setTitle(round + "/" + totalRound);
        }

        btnAnswer.setEnabled(true);

        // Animations are cleared first so showing child 0 jumps straight to the front face instead
        // of playing a flip.
        viewAnimator.setInAnimation(null);
        viewAnimator.setOutAnimation(null);
        viewAnimator.setDisplayedChild(0);

        allowFlip = false;
        btnFlip1.setVisibility(View.INVISIBLE);
        btnFlip2.setVisibility(View.INVISIBLE);
        tvTerm.setVisibility(View.INVISIBLE);
        // Clears the strike-through that a wrong answer sets, keeping every other paint flag.
        tvTerm2.setPaintFlags(tvTerm2.getPaintFlags()
                & (~Paint.STRIKE_THRU_TEXT_FLAG));

        // i starts at -1, so the first call shows card 0; it then wraps, so after the last of 5
        // cards it returns to 0. Wrong answers do not advance round, so missed cards come back on
        // a later pass.
        i++;
        if (i >= list.size()) {
            i = 0;
        }

        ((ParentActivity) context).supportInvalidateOptionsMenu();

        btnAnswer.setVisibility(View.VISIBLE);
        etAnswer.setText("");

        // On an empty list i is set to 0 but nothing is shown, and userAnswer refuses answers
        // while the list is empty.
        if (list.size() > 0) {
            MTerms mTearms = list.get(i);
            tvTerm.setText(mTearms.getTerm());

            // Builds a blank hint of the term's length: each word character becomes "_ ", so "cat"
            // becomes "_ _ _ " and spaces and punctuation stay as they are.
            String result = mTearms.getTerm().trim().replaceAll("\\w","_ ");
            tvTerm2.setText(result);

            // With an image, the definition spans the width at the top above it; without one, the
            // definition is centred on its own.
            if (mTearms.getImage() != null && mTearms.getImage().getUrl() != null) {
                img_card.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                ImageLoader imgloader = new ImageLoader(context, R.drawable.img_holder, pb);
                imgloader.DisplayImage(mTearms.getImage().getUrl(), img_card);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvDef.setLayoutParams(params);
                img_card.setPadding(MyGlobal.fivedp * 2, 0, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
            } else {
                img_card.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvDef.setLayoutParams(params);
            }

            // An empty definition hides its text and gives the image padding on all four sides
            // instead of only below and at the sides.
            if (mTearms.getDefinition().trim().equals("")) {
                tvDef.setVisibility(View.GONE);
                img_card.setPadding(MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2, MyGlobal.fivedp * 2);
            } else {
                tvDef.setText(mTearms.getDefinition());
                tvDef.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * answer arrives already trimmed and lowercased from the button. Empty input, or a game with
     * no card, only shakes the field and is not counted as a try.
     */
    private void userAnswer(final String answer) {
        // Empty input or an empty list only shakes the field, so totalTried and the counters are
        // untouched.
        if (answer.length() == 0 || list.isEmpty()) {
            etAnswer.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.shake));
        } else {
            totalTried++;
            // Disabled so a second tap cannot start another flip and count the same card twice.
            btnAnswer.setEnabled(false);

            // The user's answer replaces the blank hint so it can be shown next to the real term
            // after the flip.
            tvTerm2.setText(answer);
            AnimationFactory.flipTransition(viewAnimator,
                    AnimationFactory.FlipDirection.LEFT_RIGHT);

            // Scoring waits for the end of the flip's incoming animation, so the result, buttons
            // and term appear only once the back face is fully shown.
            viewAnimator.getInAnimation().setAnimationListener(
                    new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            allowFlip = true;

                            btnFlip1.setVisibility(View.VISIBLE);
                            btnFlip2.setVisibility(View.VISIBLE);
                            tvTerm.setVisibility(View.VISIBLE);

                            ((ParentActivity) context).supportInvalidateOptionsMenu();
                            btnAnswer.setVisibility(View.INVISIBLE);
                            // Both sides are compared lowercased and trimmed, so "Cat " matches
                            // the term "cat".
                            if (tvTerm.getText().toString().toLowerCase().trim()
                                    .equals(answer.toLowerCase().trim())) {
                                numCorrect++;
                                tvResult.setText(getString(R.string.correct).toUpperCase());
                                new MyFunc(context).answer(true, list.get(i).ItemID, 4); // true is correct
                                rlResult.setBackgroundColor(new MyFunc(context).getPrimaryColor());
                                tvResult.setTextColor(Color.WHITE);
                                tvResultHint.setTextColor(Color.WHITE);
                                // The win check runs before round is incremented: with 4 cards,
                                // the fourth correct answer sees round 4 >= 4 and ends the game.
                                if (round >= totalRound) {
                                    endGame(getString(R.string.you_win));
                                }
                                round++;
                            } else {
                                totalMissed++;

                                tvResult.setText(getString(R.string.wrong).toUpperCase());
                                tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
                                tvResultHint.setTextColor(getResources().getColor(R.color.mau_darkslategray));


                                new MyFunc(context).answer(false, list.get(i).ItemID, 4); // false is wrong
                                rlResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));

                                // Strikes through the wrong answer shown on the back face;
                                // createGame removes it again.
                                tvTerm2.setPaintFlags(tvTerm2.getPaintFlags()
                                        | Paint.STRIKE_THRU_TEXT_FLAG);

                                chooseWrong();

                                // life is checked after chooseWrong, which runs on every wrong
                                // answer.
                                if (life <= 0) {
                                    endGame(getString(R.string.game_over));
                                }
                            }
                            // Integer percentage of misses: 1 miss out of 3 tries gives 100/3 =
                            // 33.
                            percent = totalMissed * 100
                                    / totalTried;
                            ((ParentActivity) context).supportInvalidateOptionsMenu();

                        }
                    });

        }
    }

    /**
     * Shared by both flip icons and the card itself; each tap after answering flips between the
     * two faces.
     */
    private View.OnClickListener flipListen = new View.OnClickListener() {
        public void onClick(View v) {
            if (allowFlip) {
                AnimationFactory.flipTransition(viewAnimator,
                        AnimationFactory.FlipDirection.LEFT_RIGHT);
            }
        }
    };

    /**
     * The index into list of the card on screen, advanced by createGame and read when an answer is
     * scored.
     */
    private int i = -1;

}
