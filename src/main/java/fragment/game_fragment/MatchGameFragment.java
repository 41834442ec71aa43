/*
 * Runs a term-matching game. Each round draws up to four random terms from the current set,
 * limited to items with mark at most 1. It shows them as term cards and, in a separately shuffled
 * order, as definition cards. The user taps one card of each kind in either order, and the second
 * tap calls match, which compares the ItemID tags stored on both views. A hit clears and disables
 * both cards; a miss reports the answer, calls chooseWrong and may end the game. When every term
 * card drawn for the round is disabled, createGame deals the next round until round reaches
 * totalRound.
 */
package fragment.game_fragment;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Collections;

import others.HoloCircularProgressBar;
import others.ImageLoader;
import others.MyFunc;

public class MatchGameFragment extends AbsGameFragment {
    /**
     * Parallel per-slot arrays for slots 0 to 3; a term slot and the definition slot with the same
     * index usually hold different terms, because the list is shuffled between filling the two
     * sides.
     */
    private final TextView[] listTermView = new TextView[4];
    private final TextView[] listDefView = new TextView[4];
    private final ImageView[] listImgView = new ImageView[4];
    private final HoloCircularProgressBar[] listProgressView = new HoloCircularProgressBar[4];
    private final LinearLayout[] listDefLayoutView = new LinearLayout[4];
    /**
     * totalTried and totalMissed feed percent in match; the try-again button does not reset them,
     * so percent covers every attempt made in this fragment.
     */
    private int totalTried = 0;
    private int totalMissed = 0;
    private TermsHandler mTermsHandler;
    /**
     * termSelected and defSelected are -1 when no card of that kind is picked; match sets both
     * back to -1 after each attempt.
     */
    private int termSelected = -1;
    private int defSelected = -1;
    private Context context;
    /**
     * After createGame this holds only the terms dealt for the current round, and isRoundDone
     * reads its size.
     */
    private ArrayList<MTerms> list = new ArrayList<MTerms>();
    /**
     * round is pre-incremented when createGame sets the title, so it is the 1-based number of the
     * round on screen; totalRound is fixed once in onCreateView.
     */
    private int round = 0;
    private int totalRound = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_matchgame, container, false);
        context = getActivity();

        //----Refs Interface------
        tvEnd = (TextView) mViewGroup.findViewById(R.id.tvEnd);
        btnEnd = (Button) mViewGroup.findViewById(R.id.btnEnd);
        llGame = (LinearLayout) mViewGroup.findViewById(R.id.llGame);
        //----Setting Interface------
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // round goes back to 0 rather than 1 because createGame increments it before
                // displaying it.
                round = 0;
                numCorrect = 0;
                life = 3;
                createGame();
                llGame.setVisibility(View.VISIBLE);
                ((ParentActivity) context).supportInvalidateOptionsMenu();
            }
        });

        //----Application Data------
        mTermsHandler = new TermsHandler(context);
        // Fetches the whole playable set only to count it; createGame replaces the list with each
        // round's draw.
        list = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{item.keyword + "", "1"}, "");//to get totalRound only



        // Ceiling division by four: 8 terms give 11/4 = 2 rounds, 9 terms give 12/4 = 3, and an
        // empty set gives 0.
        totalRound = (list.size() + 3) / 4 ;//integer division rounded up (4 terms per round)

        //----Load Interface------
        listTermView[0] = (TextView) mViewGroup.findViewById(R.id.term1);
        listTermView[1] = (TextView) mViewGroup.findViewById(R.id.term2);
        listTermView[2] = (TextView) mViewGroup.findViewById(R.id.term3);
        listTermView[3] = (TextView) mViewGroup.findViewById(R.id.term4);
        // getTextSize returns pixels and setTextSize(float) takes sp, so dividing by scaledDensity
        // converts back first; the net size is 1.2 times the layout size, times ScreenScale.
        listTermView[0].setTextSize(listTermView[0].getTextSize() * 1.2f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        listTermView[1].setTextSize(listTermView[1].getTextSize() * 1.2f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        listTermView[2].setTextSize(listTermView[2].getTextSize() * 1.2f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        listTermView[3].setTextSize(listTermView[3].getTextSize() * 1.2f / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());

        listDefView[0] = (TextView) mViewGroup.findViewById(R.id.def1);
        listDefView[1] = (TextView) mViewGroup.findViewById(R.id.def2);
        listDefView[2] = (TextView) mViewGroup.findViewById(R.id.def3);
        listDefView[3] = (TextView) mViewGroup.findViewById(R.id.def4);

        listImgView[0] = (ImageView) mViewGroup.findViewById(R.id.img_card1);
        listImgView[1] = (ImageView) mViewGroup.findViewById(R.id.img_card2);
        listImgView[2] = (ImageView) mViewGroup.findViewById(R.id.img_card3);
        listImgView[3] = (ImageView) mViewGroup.findViewById(R.id.img_card4);

        listProgressView[0] = (HoloCircularProgressBar) mViewGroup.findViewById(R.id.pb1);
        listProgressView[1] = (HoloCircularProgressBar) mViewGroup.findViewById(R.id.pb2);
        listProgressView[2] = (HoloCircularProgressBar) mViewGroup.findViewById(R.id.pb3);
        listProgressView[3] = (HoloCircularProgressBar) mViewGroup.findViewById(R.id.pb4);
        listProgressView[0].start_run(500);
        listProgressView[1].start_run(500);
        listProgressView[2].start_run(500);
        listProgressView[3].start_run(500);

        listDefLayoutView[0] = (LinearLayout) mViewGroup.findViewById(R.id.ll1);
        listDefLayoutView[1] = (LinearLayout) mViewGroup.findViewById(R.id.ll2);
        listDefLayoutView[2] = (LinearLayout) mViewGroup.findViewById(R.id.ll3);
        listDefLayoutView[3] = (LinearLayout) mViewGroup.findViewById(R.id.ll4);

        // Deals the first round as soon as all slot views are bound.
        createGame();

        return mViewGroup;
    }

    private void createGame() {
        // The ++round sits inside this guarded title call, so round advances only when the host is
        // a ParentActivity.
        if (context instanceof ParentActivity)
            ((ParentActivity) context).setTitle((++round) + "/" + totalRound);
        // Draws up to four random terms; with a smaller set fewer slots are filled, and the loops
        // below leave the remaining slots untouched.
        list = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{item.keyword + "", "1"}, "Random() Limit 4");

        int i = 0;

        for (MTerms n : list) {
            listTermView[i].setEnabled(true);
            listTermView[i].setText(n.getTerm());
            // The ItemID tag is what match compares with the definition card's tag.
            listTermView[i].setTag(n.ItemID);
            listTermView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is recovered by comparing the tapped view's id with the four term
                    // views rather than by capturing the loop index.
                    int i = 0;
                    for (int j = 0; j < 4; j++) {
                        if (v.getId() == listTermView[j].getId()) {
                            i = j;
                            break;
                        }
                    }

                    termSelected = i;
                    // A definition is already picked, so this tap completes a pair.
                    if (defSelected != -1) {
                        match();
                    }
                    else {
                        // Otherwise clears any earlier highlight, so only one term card is shown
                        // black at a time.
                        resetSeclect();
                        v.setBackgroundColor(Color.BLACK);
                        ((TextView) v).setTextColor(Color.WHITE);
                    }
                }
            });
            i++;
        }



        // Shuffling after the term listeners are bound changes only the definition order; the term
        // listeners locate their slot by view id.
        Collections.shuffle(list);
        i = 0;
        for (MTerms n : list) {
            //default blank either text or image side
            listImgView[i].setVisibility(View.GONE);
            // A null or blank definition hides the text, leaving an image-only card or an empty
            // one.
            if (n.getDefinition() == null || n.getDefinition().trim().equals("")) {
                listDefView[i].setVisibility(View.GONE);
            }
            else {
                listDefView[i].setText(n.getDefinition());
                listDefView[i].setVisibility(View.VISIBLE);
            }

            // Carries the same ItemID as the matching term card, so match can pair them by tag
            // equality.
            listDefLayoutView[i].setTag(n.ItemID);
            listDefLayoutView[i].setEnabled(true);
            if (n.getImage() != null && n.getImage().getUrl() != null) {
                listImgView[i].setVisibility(View.VISIBLE);
                listProgressView[i ].setVisibility(View.VISIBLE);
                // Loads the image into this slot with a placeholder, driving the slot's own
                // progress ring.
                new ImageLoader(context, R.drawable.img_holder, listProgressView[i]).DisplayImage(n.getImage().getUrl(), listImgView[i]);
            }


            listDefLayoutView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Darkens the card at once; if this tap completes a pair, match recolours it.
                    v.setBackgroundColor(Color.BLACK);
                    int i = 0;
                    for (int j = 0; j < 4; j++) {
                        if (v.getId() == listDefLayoutView[j].getId()) {
                            i = j;
                            break;
                        }
                    }

                    defSelected = i;
                    if (termSelected != -1) {
                        match();

                    }
                    else {
                        resetSeclect();
                        v.setBackgroundColor(Color.BLACK);

                        listDefView[i].setTextColor(Color.WHITE);

                    }
                }
            });
            i++;
        }
        // Clears highlights left over from the previous round.
        resetSeclect();
    }

    /**
     * Restores the default look of unmatched slots. A tag equal to 0 marks a matched slot, which
     * keeps its colour; a slot whose term tag is null is skipped entirely.
     */
    private void resetSeclect() {
        Integer def = 0;
        for (int i = 0; i < 4; i++) {
            if(listTermView[i].getTag() != null){
                if (!listTermView[i].getTag().equals(def)) {
                    listTermView[i].setBackgroundResource(R.drawable.border_topleft_silver);
                    listTermView[i].setTextColor(Color.BLACK);
                }

                if (!listDefLayoutView[i].getTag().equals(def)) {
                    listDefLayoutView[i].setBackgroundResource(R.drawable.border_topleft_silver);
                    listDefView[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    private void match() {
        // Counts every completed pair attempt, right or wrong.
        totalTried++;
        // The pair is correct exactly when both views carry the same ItemID tag.
        if (listTermView[termSelected].getTag().equals(listDefLayoutView[defSelected].getTag())) {
            new MyFunc(context).answer(true, listTermView[termSelected].getTag() + "", 4);
            listTermView[termSelected].setBackgroundColor(new MyFunc(context).getPrimaryColor());
            listTermView[termSelected].setText("");
            listTermView[termSelected].setEnabled(false);
            listDefLayoutView[defSelected].setBackgroundColor(new MyFunc(context).getPrimaryColor());
            listDefView[defSelected].setText("");
            // INVISIBLE rather than GONE keeps the card's space, so the other cards do not shift.
            listImgView[defSelected].setVisibility(View.INVISIBLE);
            listDefLayoutView[defSelected].setEnabled(false);
            // Setting both tags to 0 makes resetSeclect skip these slots from now on.
            listTermView[termSelected].setTag(0);
            listDefLayoutView[defSelected].setTag(0);
            //----Call NextGame
            numCorrect++;
            // A new round starts once every card drawn for this round has been matched.
            if (isRoundDone()) {
                // For example, with totalRound 3, clearing the third round leaves round at 3, so
                // endGame is called instead of dealing again.
                if (round < totalRound) createGame();
                else endGame(getString(R.string.you_win));
            }

        }
        else {
            // The pair did not match, so both selections are cleared back to their default look
            // below.
            totalMissed++;
            //Not correct term-def

            //----Life-----
            new MyFunc(context).answer(false, listTermView[termSelected].getTag() + "", 4);
            resetSeclect();
            chooseWrong();
            // life is checked after chooseWrong, so the miss that uses up the last life ends the
            // game immediately.
            if (life <= 0) {
                btnEnd.setText(getString(R.string.try_again));
                endGame(getString(R.string.game_over));
            }
            else {
                // While lives remain, both wrongly paired cards blink.
                listDefLayoutView[defSelected].setAnimation(new MyFunc(context).blinkAnimation());
                listTermView[termSelected].setAnimation(new MyFunc(context).blinkAnimation());
            }
            ((ParentActivity) context).supportInvalidateOptionsMenu();

        }
        if(totalTried >= 4){
            // Integer percentage of misses, for example 2 missed out of 5 tried gives 200/5 = 40;
            // before the fourth attempt percent is left unchanged.
            percent = totalMissed*100/totalTried;
        }

        // Clearing both selections means the next pair starts from scratch, whatever the result.
        termSelected = -1;
        defSelected = -1;

    }

    /**
     * Checks only the slots dealt this round, list.size() of them, each of which match disables on
     * a hit.
     */
    private boolean isRoundDone() {
        for (int k = 0; k < list.size(); k++) {
            if (listTermView[k].isEnabled()) return false;
        }
        return true;
    }

}
