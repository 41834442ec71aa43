/*
 * Shows one multiple-choice question from the database as a list whose first row is the question
 * text and whose later rows are its choices, and records the user's answer. A tap reaches
 * chooseChoice, which marks the item and its tab right or wrong, highlights the rows and stores
 * the answer. When a parent test exists, it also totals the score and saves it. In hangman mode
 * the same tap drives a game: right and wrong answers change the hangman picture, and after a
 * progress-bar animation a random question from the same pack replaces the list, until three wrong
 * marks end the round.
 */
package fragment.detail_fragment;

import activity.ParentActivity;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.TestHandler;
import database.Test_QuestionHandler;

import entity.Choice;
import entity.Test;
import entity.Test_Question;

import entity_display.MChoice;
import entity_display.MQuestion;

import fragment.AbsTabFragment;
import fragment.support_fragment.FinishButtonFragment;
import fragment.support_fragment.ItemSupportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import json.Item;

import listview.ChoiceAdapter;

import metro.SquareLayout;

import others.HoloCircularProgressBar;
import others.MyFunc;

import ui.MathView;

public class QuestionDetailFragment extends AbsDetailFragment {
    private ImageView imgHangman, imgHangman1;
    private TextView tvHangman, tvResult;
    private Context context;
    /**
     * Rows backing the adapter: index 0 is the question header with Type 0, and each later row is
     * a choice whose Type equals its index.
     */
    private ArrayList<MChoice> m_Objects;
    private ListView lv;
    private ChoiceAdapter lvAdapter;
    private MQuestion question;
    private ChoiceHandler mChoiceHandler;
    private HoloCircularProgressBar smoothProgressBar;
    private View btnRetry;
    /**
     * Run of consecutive correct hangman answers; every third in a row removes one wrong mark.
     */
    private int numCorrectTT = 0;
    /**
     * Hangman score shown in tvHangman: up one for each correct answer and down one for each wrong
     * one, so it can go below zero.
     */
    private int numCorrect = 0;
    /**
     * Wrong marks still held against the player; the count picks the hangman picture, and reaching
     * 3 ends the round.
     */
    private int numWrong = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    boolean readContent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_question, container, false);
        // item.keyword is used as the question ID; mItem keeps the base-class reference and
        // question holds the same object cast to MQuestion.
        mItem = new QuestionHandler(context).getMQuestionByID(item.keyword);
        question = (MQuestion) mItem;
        settupToolBar(view, mItem);
        // Hangman views are only wired here, so in other modes these fields stay null;
        // getNewQuestion and changeHangMan must run only for hangman items, which chooseChoice
        // checks before calling.
        if (item.type == SquareLayout.QUESTIONDETAIL_HANGMAN) {
            view.findViewById(R.id.rlResult).setVisibility(View.VISIBLE);
            imgHangman = (ImageView) view.findViewById(R.id.imgHangman);
            btnRetry = view.findViewById(R.id.btnRetry);
            // Retry starts a new round: counters, pictures and panels go back to their start
            // state, and getNewQuestion(null) skips scoring and only loads another question after
            // the animation. numCorrectTT needs no reset because the round only ends on a wrong
            // answer, which has already set it to 0.
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numWrong = 0;
                    numCorrect = 0;
                    imgHangman.setImageResource(R.drawable.ic_hangman3);
                    imgHangman1.setImageResource(R.drawable.ic_hangman3);
                    btnRetry.setVisibility(View.GONE);
                    tvResult.setVisibility(View.GONE);
                    smoothProgressBar.setVisibility(View.VISIBLE);
                    tvHangman.setText("0");
                    tvHangman.setVisibility(View.VISIBLE);
                    lv.setEnabled(true);
                    getNewQuestion(null);
                }
            });
            // These are assigned after the retry listener is created, which works because the
            // listener only reads the fields when it is clicked.
            tvResult = (TextView) view.findViewById(R.id.tvResult);
            imgHangman1 = (ImageView) view.findViewById(R.id.imgHangman1);
            tvHangman = (TextView) view.findViewById(R.id.tvHangman);

            //set progress bar
            smoothProgressBar = (HoloCircularProgressBar) view.findViewById(R.id.pb);
            // Runs the bar once with no listener, so this call never loads a question.
            smoothProgressBar.start_animate2(false, null, 0);

        }
        context = getActivity();
        mChoiceHandler = new ChoiceHandler(context);
        lv = (ListView) view.findViewById(R.id.lvChoice);
        m_Objects = new ArrayList<>();
        // The adapter is given the same m_Objects list, so later edits to that list show up after
        // notifyDataSetChanged.
        lvAdapter = new ChoiceAdapter(context, m_Objects, question, QuestionDetailFragment.this, item);
        lv.setAdapter(lvAdapter);
        // The callback reads the question field at call time, so after a hangman reload it checks
        // audio for the current question rather than the first one.
        mCallBack=new AbsTabFragment.ICallBack() {
            @Override
            public void parrentCall() {
                ItemSupportFragment ss = (ItemSupportFragment) ((ParentActivity) context).middleSupportFragment;
                if (ss != null) ss.checkaudio(question);
            }
        };
        buidQuestion();
        return view;
    }

    private void buidQuestion() {
        // Appends the header and then the choices to m_Objects without clearing it, so a caller
        // that reloads must clear the list first, as the hangman reload does.
        MChoice m = new MChoice(question.getItemName());
        // When the parent's intNum2 is 2, the header gets a prefix in the theme's primary colour,
        // made from the question's box by changeBoxtoText.
        if (parent != null && parent.intNum2 == 2)
            m = new MChoice("<font color = '" + new MyFunc(context).getPrimaryColorHex() + "'>(" + new MyFunc(context).changeBoxtoText(question.box) + ")</font> " + question.getItemName());
        m.setQuestionID(question.ItemID);
        m.setMedia(question.getMedia());
        m.setPackID(question.PackID);
        m.Type = 0;
        m_Objects.add(m);
        MChoice mChoice = null;
        List<Choice> dataList = mChoiceHandler.getAllBy("QuestionID=?", new String[]{question.ItemID}, "ChoiceID asc");
        int i = 1;
        for (Choice dto : dataList) {
            mChoice = new MChoice(dto.getChoiceID(), dto.getChoiceName(), dto.getDescription(), dto.getIsCorrect(), dto.getQuestionID(), "");
            // Choices come in ChoiceID order and are numbered from 1, so four choices give rows
            // with Type 0 (header), 1, 2, 3 and 4; chooseChoice uses this Type to pick the row to
            // highlight.
            mChoice.Type = i++;
            m_Objects.add(mChoice);
        }

    }

    /**
     * An item counts as answered once its url holds the answer's isCorrect value as text, and the
     * test finishes only when no item's url is null.
     */
    private void checkFinish() {
        boolean done = true;
        int score = 0;
        for (Item i : this.parent.items) {
            if (i.url == null) done = false;
            else {
                score += Integer.parseInt(i.url);
            }
        }
        if (done) {
            ((FinishButtonFragment) ((ParentActivity) context).bottomSupportFragment).showFinishButton("YOUR SCORE: " + (score * 100 / this.parent.items.size()) + "%");
            TestHandler t = new TestHandler(context);
            Test te = t.getbyID(parent.intNum1);
            if (te != null) {
                te.setScore(score);
                t.update(te);
            }
        }
    }

    /**
     * Handles a tap on a choice. The first answer per item is recorded: intNum1 becomes 1 for
     * correct or 2 for wrong, and later taps skip this block. The finish check and the type-702
     * reload still run on every call, and so does the Test_Question save when a parent exists.
     */
    public void chooseChoice(int position, MChoice choice, View v, TextView textview) {
        // The position bound keeps the m_Objects.set call below inside the list.
        if (position < m_Objects.size() && item.intNum1==0) {
            // url stores isCorrect as text, so a correct choice gives "1"; checkFinish later
            // parses these strings and adds them up.
            this.item.url = choice.isCorrect() + "";
            if (choice.isCorrect() == 1)
                new MyFunc(context).answer(true, question.ItemID, 0);
            else
                new MyFunc(context).answer(false, question.ItemID, 0);
            // v1 and v2 are used below without null checks, so at least two choice rows must be in
            // the list; v3 to v5 may be missing.
            View v1 = lv.findViewById(R.id.vchoice1);
            View v2 = lv.findViewById(R.id.vchoice2);
            View v3 = lv.findViewById(R.id.vchoice3);
            View v4 = lv.findViewById(R.id.vchoice4);
            View v5 = lv.findViewById(R.id.vchoice5);
            // intNum2 keeps the chosen row's Type, which is its 1-based choice number.
            this.item.intNum2 = choice.Type;
            if (choice.isCorrect() == 1) {
                this.item.intNum1 = 1;
                ((ParentActivity) context).tabLayout.getTabAt(item.order - 1).setText("\u2713");
                // The tapped view is a MathView when item.data contains "math" and a TextView
                // otherwise, and the cast must match the row layout in use.
                if (item.data != null && item.data.contains("math"))
                    ((MathView) v).setText(choice.getChoiceName() + " (\u2713)");
                else
                    ((TextView) v).setText(choice.getChoiceName() + " (\u2713)");
            } else {
                this.item.intNum1 = 2;
                ((ParentActivity) context).tabLayout.getTabAt(item.order - 1).setText("\u2717");
                if (item.data != null && item.data.contains("math"))
                    ((MathView) v).setText(choice.getChoiceName() + " (\u2717)");
                else
                    ((TextView) v).setText(choice.getChoiceName() + " (\u2717)");
            }
            if (Build.VERSION.SDK_INT >= 21)
                textview.setBackgroundResource(R.drawable.shape_circle);
            textview.setTextColor(Color.WHITE);
            // For each correct choice, the view with id tcorrect found in the list gets that
            // choice's text plus a tick, so the right answer is still shown after a wrong tap.
            for (int i = 0; i < m_Objects.size(); i++) {
                if (m_Objects.get(i).isCorrect() == 1) {
                    View v6 = lv.findViewById(R.id.tcorrect);
                    if (v6 != null) {
                        if (item.data != null && item.data.contains("math"))
                            ((MathView) v6).setText(m_Objects.get(i).getChoiceName() + " (\u2713)");
                        else
                            ((TextView) v6).setText(m_Objects.get(i).getChoiceName() + " (\u2713)");
                    } else
                        Log.d("a", "b");
                }
            }
            m_Objects.set(position, choice);
            // Type picks which of up to five rows stays fully opaque. For example, Type 2 keeps v2
            // at 1 and fades the others to 0.5.
            if (choice.Type==1) {
                v1.setAlpha(1f);
                v2.setAlpha(0.5f);
                if (v3 != null) v3.setAlpha(0.5f);
                if (v4 != null) v4.setAlpha(0.5f);
                if (v5 != null) v5.setAlpha(0.5f);
            } else if (choice.Type==2) {
                v1.setAlpha(0.5f);
                v2.setAlpha(1f);
                if (v3 != null) v3.setAlpha(0.5f);
                if (v4 != null) v4.setAlpha(0.5f);
                if (v5 != null) v5.setAlpha(0.5f);
            } else if (choice.Type==3) {
                v1.setAlpha(0.5f);
                v2.setAlpha(0.5f);
                if (v3 != null) v3.setAlpha(1f);
                if (v4 != null) v4.setAlpha(0.5f);
                if (v5 != null) v5.setAlpha(0.5f);
            } else if (choice.Type==4) {
                v1.setAlpha(0.5f);
                v2.setAlpha(0.5f);
                if (v3 != null) v3.setAlpha(0.5f);
                if (v4 != null) v4.setAlpha(1f);
                if (v5 != null) v5.setAlpha(0.5f);
            } else if (choice.Type==5) {
                v1.setAlpha(0.5f);
                v2.setAlpha(0.5f);
                if (v3 != null) v3.setAlpha(0.5f);
                if (v4 != null) v4.setAlpha(0.5f);
                if (v5 != null) v5.setAlpha(1f);
            }

        }
        // Runs on every tap, so the finish button appears as soon as the last unanswered item gets
        // its url.
        if (parent != null && parent.items != null) {
            checkFinish();
        }
        // In hangman mode the tapped choice feeds the score and the picture, and the next question
        // follows after the animation.
        if (item.type == SquareLayout.QUESTIONDETAIL_HANGMAN) {
            getNewQuestion(choice);
        }
        // The answer is written to the test record for parent.intNum1 each time this method runs
        // with a parent, whether or not this item had already been answered.
        if (parent != null) {
            Test_QuestionHandler handler = new Test_QuestionHandler(context);
            Test_Question test_question = new Test_Question();
            test_question.setTestID(parent.intNum1);
            test_question.setQuestionID(choice.getQuestionID());
            test_question.setChoiceID(choice.getChoiceID());
            test_question.setIsCorrect(choice.isCorrect());
            handler.update(test_question);
        }
    }

    /**
     * A null choice skips scoring and only schedules the next question. For example, two wrong
     * answers and then three right ones move numWrong to 1, then 2, then back to 1 on the third
     * right answer, while numCorrect goes -1, -2, -1, 0, 1.
     */
    private void getNewQuestion(MChoice choice) {
        if (choice != null) {

            if (choice.isCorrect() == 1) {
                numCorrect++;
                tvHangman.setText(numCorrect + "");
                numCorrectTT++;
                if (numCorrectTT == 3) {
                    numCorrectTT = 0;
                    if (numWrong > 0) {
                        numWrong--;
                        changeHangMan();
                    }
                }
            } else {
                numCorrectTT = 0;
                numCorrect--;
                tvHangman.setText(numCorrect + "");
                numWrong++;
                changeHangMan();
            }
        }
        // Loading waits for the bar's animation to end, so the marks on the answered question stay
        // visible until then.
        smoothProgressBar.start_animate2(false, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At three wrong marks changeHangMan has already shown game over, so no question
                // loads and the round waits for Retry.
                if (numWrong < 3) {
                    m_Objects.clear();
                    // One random question from the same pack replaces the current one. Resetting
                    // intNum1, intNum2 and url makes chooseChoice treat it as unanswered.
                    ArrayList<MQuestion> list = new QuestionHandler(context).getByRandom_Question_Complex(QuestionDetailFragment.this.question.PackID, 1);

                    QuestionDetailFragment.this.item.keyword = list.get(0).ItemID;
                    QuestionDetailFragment.this.item.intNum1=0;
                    QuestionDetailFragment.this.item.intNum2=0;
                    QuestionDetailFragment.this.item.url=null;
                    QuestionDetailFragment.this.mItem = new QuestionHandler(context).getMQuestionByID(QuestionDetailFragment.this.item.keyword);
                    QuestionDetailFragment.this.question = (MQuestion) QuestionDetailFragment.this.mItem;
                    // m_Objects was cleared above because buidQuestion only appends.
                    buidQuestion();
                    lvAdapter.notifyDataSetChanged();
                    activated();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }, 1000);
    }

    /**
     * Maps numWrong to the picture on both image views: 0, 1 and 2 give ic_hangman3, 4 and 5, and
     * 3 switches to the game-over state.
     */
    private void changeHangMan() {
        if (numWrong == 0) {
            imgHangman.setImageResource(R.drawable.ic_hangman3);
            imgHangman1.setImageResource(R.drawable.ic_hangman3);
        } else if (numWrong == 1) {
            imgHangman.setImageResource(R.drawable.ic_hangman4);
            imgHangman1.setImageResource(R.drawable.ic_hangman4);
        } else if (numWrong == 2) {
            imgHangman.setImageResource(R.drawable.ic_hangman5);
            imgHangman1.setImageResource(R.drawable.ic_hangman5);
        } else if (numWrong == 3) {
            // Each view draws its own final picture from three variants, since nextInt(3) + 1
            // yields 1 to 3.
            int a = new Random().nextInt(3) + 1;
            if (a == 1)
                imgHangman.setImageResource(R.drawable.ic_hangman61);
            else if (a == 2)
                imgHangman.setImageResource(R.drawable.ic_hangman62);
            else if (a == 3)
                imgHangman.setImageResource(R.drawable.ic_hangman63);
            a = new Random().nextInt(3) + 1;

            if (a == 1)
                imgHangman1.setImageResource(R.drawable.ic_hangman61);
            else if (a == 2)
                imgHangman1.setImageResource(R.drawable.ic_hangman62);
            else if (a == 3)
                imgHangman1.setImageResource(R.drawable.ic_hangman63);
            // In the game-over state, Retry and the result text replace the counter and the
            // progress bar, and the text includes the final numCorrect.
            btnRetry.setVisibility(View.VISIBLE);
            tvHangman.setVisibility(View.GONE);
            tvResult.setVisibility(View.VISIBLE);
            smoothProgressBar.setVisibility(View.GONE);
            tvResult.setText(MyFunc.fromHtml(getString(R.string.game_over_score, numCorrect)));
        }
    }


}
