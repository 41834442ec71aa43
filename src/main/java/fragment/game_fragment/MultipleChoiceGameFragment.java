/*
 * Runs a one-card-per-round quiz. The card's front shows the current term's definition and image,
 * with up to four term choices, one of them correct. createGame advances index i through the
 * sorted term list, wrapping to 0, and fetches up to three other random terms as distractors.
 * userChoose locks the choices and flips the card; when the flip animation ends it reveals the
 * correct term, scores the answer, updates life, percent and round, and may end the game. Tapping
 * the result panel calls createGame for the next term, and the flip controls only turn the card
 * while allowFlip is true.
 */
package fragment.game_fragment;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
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
import java.util.Random;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

import drasavik.AnimationFactory;

public class MultipleChoiceGameFragment extends AbsGameFragment {




    /**
     * Answer buttons; the slot at currentAnswerIndex holds the correct term and the others hold
     * distractors or are hidden.
     */
    private final TextView[] listTermView = new TextView[4];
    private TextView tvTerm, tvDef, tvResult, tvResultHint;
    private ImageView img_card;
    private int totalTried = 0;
    private int totalMissed = 0;


    private TermsHandler mTermsHandler;
    private ArrayList<MTerms> list;
    /**
     * Index of the current term in list. It starts at -1 so the first createGame lands on 0, and
     * the try-again button does not reset it, so a restart continues with the next term.
     */
    private int i = -1;
    /**
     * Distractor terms fetched by the last createGame.
     */
    ArrayList<MTerms> list_choices;
    protected Context context;
    private HoloCircularProgressBar pb;


    private RelativeLayout rlResult;

    private int currentAnswerIndex = -1;
    private String currentAnswerString;
    /**
     * round starts at 1 and only advances on a correct answer in userChoose, so the title counts
     * correct answers plus one.
     */
    private int round = 1;
    private int totalRound = 0;

    private ViewAnimator viewAnimator;
    private ImageView btnFlip1, btnFlip2;
    /**
     * True only between the end of the answer flip and the next createGame, so the card cannot be
     * turned while choices are on screen.
     */
    private boolean allowFlip = false;
    private View.OnClickListener flipListen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (allowFlip) {
                AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
            }
        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_multiplechoicegame, container, false);

        context = getActivity();
        //-----Ref interface-----
        tvEnd = (TextView) mViewGroup.findViewById(R.id.tvEnd);
        btnEnd = (Button) mViewGroup.findViewById(R.id.btnEnd);
        llGame = (LinearLayout) mViewGroup.findViewById(R.id.llGame);
        //-----Setting interface of reference-----
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // round returns to 1 because createGame displays it without incrementing it.
                round = 1;
                numCorrect = 0;
               life = 3;
                createGame();
                llGame.setVisibility(View.VISIBLE);
                ((ParentActivity) context).supportInvalidateOptionsMenu();
            }
        });
        //----Load Interface-----
        tvTerm = (TextView) mViewGroup.findViewById(R.id.tvTerm);
        tvTerm.setMovementMethod(new ScrollingMovementMethod());
        // Same pixel-to-sp conversion as the other text views, here giving 1.5 times the layout
        // size times ScreenScale.
        tvTerm.setTextSize(tvTerm.getTextSize() * 1.5f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        viewAnimator = (ViewAnimator) mViewGroup.findViewById(R.id.viewFlipper);
        btnFlip1 = ((ImageView) mViewGroup.findViewById(R.id.btnFlip1));
        btnFlip2 = ((ImageView) mViewGroup.findViewById(R.id.btnFlip2));
        btnFlip1.setOnClickListener(flipListen);
        btnFlip2.setOnClickListener(flipListen);
        // Tapping the card itself also flips it, under the same allowFlip guard.
        viewAnimator.setOnClickListener(flipListen);

        tvDef = (TextView) mViewGroup.findViewById(R.id.tvDef);
        tvDef.setMovementMethod(new ScrollingMovementMethod());
        tvDef.setTextSize(tvDef.getTextSize() * 1.2f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        img_card = (ImageView) mViewGroup.findViewById(R.id.img_card);
        pb = (HoloCircularProgressBar) mViewGroup.findViewById(R.id.pb);
        pb.start_run(500);

        rlResult = (RelativeLayout) mViewGroup.findViewById(R.id.rlResult);

        tvResultHint = (TextView) mViewGroup.findViewById(R.id.tvResultHint);

        tvResult = (TextView) mViewGroup.findViewById(R.id.tvResult);
        tvResult.setTextSize(tvResult.getTextSize() * 2.5f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        listTermView[0] = (TextView) mViewGroup.findViewById(R.id.term1);
        listTermView[1] = (TextView) mViewGroup.findViewById(R.id.term2);
        listTermView[2] = (TextView) mViewGroup.findViewById(R.id.term3);
        listTermView[3] = (TextView) mViewGroup.findViewById(R.id.term4);

        listTermView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoose(0);
            }
        });
        listTermView[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoose(1);
            }
        });
        listTermView[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoose(2);
            }
        });
        listTermView[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userChoose(3);
            }
        });

        // After an answer, tapping the result panel moves on to the next term.
        rlResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGame();
            }
        });

        //-----Application data-----
        mTermsHandler = new TermsHandler(context);
        // The random order from the query is replaced by the MTerms natural ordering, so play
        // follows that ordering; totalRound is the number of playable terms.
        list = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{item.keyword + "", "1"}, "Random()");
        totalRound = list.size();
        Collections.sort(list);//sort

        createGame();

        return mViewGroup;
    }

    private void createGame() {
        if (context instanceof ParentActivity)
            ((ParentActivity) context).setTitle(round + "/" + totalRound);
        viewAnimator.setInAnimation(null);
        viewAnimator.setOutAnimation(null);
        // The animations are removed first, so returning to the front face (child 0) happens
        // instantly.
        viewAnimator.setDisplayedChild(0);
        allowFlip = false;
        btnFlip1.setVisibility(View.INVISIBLE);
        btnFlip2.setVisibility(View.INVISIBLE);
        // The term stays hidden and reads "?" until userChoose reveals the correct answer.
        tvTerm.setVisibility(View.INVISIBLE);


        // Advances with wrap-around: with three terms, i runs 0, 1, 2, 0.
        i++;
        if (i >= list.size()) {
            i = 0;
        }
        tvTerm.setText("?");
        listTermView[0].setEnabled(true);
        listTermView[1].setEnabled(true);
        listTermView[2].setEnabled(true);
        listTermView[3].setEnabled(true);
        listTermView[0].setVisibility(View.VISIBLE);
        listTermView[1].setVisibility(View.VISIBLE);
        listTermView[2].setVisibility(View.VISIBLE);
        listTermView[3].setVisibility(View.VISIBLE);
        // With an empty set nothing is filled in, and userChoose returns early.
        if (list.size() > 0) {
            MTerms n = list.get(i);

            //Get 3 random wrong choices which are different from the current term
            list_choices = mTermsHandler.getAllBy("SetsID=? and mark<=? and CardID!=?", new String[]{item.keyword + "", "1", n.ItemID + ""}, "Random() limit 3");
            //----Ramdomize currentAnswerIndex
            Random r = new Random();
            // nextFloat is in [0, 1), so times four truncated gives a slot from 0 to 3.
            currentAnswerIndex = (int) (r.nextFloat() * 4);
            currentAnswerString = n.getTerm();
            // j walks the distractors in order. For example, with the answer in slot 2 and two
            // distractors, slots 0 and 1 get them, slot 2 gets the answer and slot 3 is hidden.
            int j = 0;
            for (int i = 0; i < 4; i++) {
                if (i == currentAnswerIndex) {
                    listTermView[i].setText(n.getTerm());
                } else if (j < list_choices.size()) {
                    listTermView[i].setText(list_choices.get(j).getTerm());
                    j++;
                } else {
                    listTermView[i].setVisibility(View.INVISIBLE);
                }
            }

            if (n.getImage() != null && n.getImage().getUrl() != null) {
                img_card.setVisibility(View.VISIBLE);
                pb.setVisibility(View.VISIBLE);
                new ImageLoader(context, R.drawable.img_holder, pb).DisplayImage(n.getImage().getUrl(), img_card);
                // With an image, the definition spans the width at the top and the image is padded
                // at the sides and bottom.
                RelativeLayout.LayoutParams lControl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lControl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                tvDef.setLayoutParams(lControl);
                img_card.setPadding(MyGlobal.fivedp.intValue() * 2, 0, MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2);
            }
            else {
                img_card.setVisibility(View.GONE);
                // Without an image, the definition is centred in the card.
                RelativeLayout.LayoutParams lControl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lControl.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvDef.setLayoutParams(lControl);
            }
            // An empty definition is hidden and the image is padded on all four sides instead.
            if (n.getDefinition().trim().equals("")) {
                tvDef.setVisibility(View.GONE);
                img_card.setPadding(MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2, MyGlobal.fivedp.intValue() * 2);
            }
            else {
                tvDef.setText(n.getDefinition());
                tvDef.setVisibility(View.VISIBLE);
            }
        }
    }

    private void userChoose(int choose) {
        // With no terms there is no current answer to score.
        if (list.isEmpty()) return;
        // Disabling every choice stops a second answer while the card is flipping.
        listTermView[0].setEnabled(false);
        listTermView[1].setEnabled(false);
        listTermView[2].setEnabled(false);
        listTermView[3].setEnabled(false);

        totalTried++;
        AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
        // Scoring runs in the in-animation's end callback, so the result appears only once the
        // flip has finished.
        viewAnimator.getInAnimation().setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once flipped, the card may be turned by hand, the term is revealed and the
                // choices are hidden.
                allowFlip = true;
                btnFlip1.setVisibility(View.VISIBLE);
                btnFlip2.setVisibility(View.VISIBLE);
                tvTerm.setVisibility(View.VISIBLE);
                listTermView[0].setVisibility(View.INVISIBLE);
                listTermView[1].setVisibility(View.INVISIBLE);
                listTermView[2].setVisibility(View.INVISIBLE);
                listTermView[3].setVisibility(View.INVISIBLE);
                // The answer is right when the tapped slot is the one chosen for the correct term.
                if (currentAnswerIndex == choose) {
                    numCorrect++;
                    tvResult.setText(getString(R.string.correct).toUpperCase());
                    new MyFunc(context).answer(true, list.get(i).ItemID, 4);
                    rlResult.setBackgroundColor(new MyFunc(context).getPrimaryColor());
                    tvResult.setTextColor(Color.WHITE);
                    tvResultHint.setTextColor(Color.WHITE);

                    // For example, with totalRound 5 the fifth correct answer arrives with round
                    // 5, so endGame is called (only under a ParentActivity host) and round then
                    // becomes 6.
                    if (round >= totalRound) {
                        if (context instanceof ParentActivity)
                            endGame(getString(R.string.you_win));
                       }
                       round++;

                }
                else {
                    // A wrong answer leaves round unchanged, but the next createGame still moves i
                    // on to the following term.
                    tvResult.setText(getString(R.string.wrong).toUpperCase());
                    tvResult.setTextColor(getResources().getColor(R.color.mau_darkslategray));
                    tvResultHint.setTextColor(getResources().getColor(R.color.mau_darkslategray));
                    totalMissed++;
                    //check life
                    //----Life-----
                    new MyFunc(context).answer(false, list.get(i).ItemID, 4);
                    rlResult.setBackgroundColor(getResources().getColor(R.color.mau_silver));
                    chooseWrong();
                    // life is checked after chooseWrong, so the answer that uses up the last life
                    // ends the game at once.
                    if (life <= 0) endGame(getString(R.string.game_over));

                }

                if(totalTried >= 4){
                    // Integer percentage of misses, for example 1 missed out of 4 tried gives 25;
                    // before the fourth attempt percent is left unchanged.
                    percent = totalMissed*100/totalTried;
                }


                // Replaces the "?" placeholder with the correct term, whichever choice was tapped.
                tvTerm.setText(currentAnswerString);
                ((ParentActivity) context).supportInvalidateOptionsMenu();

            }
        });
    }
}
