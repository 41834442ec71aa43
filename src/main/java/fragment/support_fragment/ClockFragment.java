/*
 * Runs a timed quiz clock: a countdown seeded from item.intNum1 seconds updates a text view every
 * second with the remaining mm:ss and an estimated score. The score is recomputed on each update
 * from correct and wrong counts read back from shared preferences, which are cleared when the view
 * is built. Pausing cancels the countdown and shows a dialog whose dismissal restarts it from the
 * saved timeLeft. Finishing, by the button or when the countdown ends, shows a result dialog with
 * the current score.
 */
package fragment.support_fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import fragment.AbsTabFragment;

import java.util.Locale;

import json.Item;

import others.MyFunc;

public class ClockFragment extends AbsSupportFragment {


    private CountDownTimer mCountDownTimer;
    private TextView tvClock, btnPause, btnFinish;
    /**
     * Seconds still to run; each tick writes it, and startTimer uses it to restart after a pause.
     */
    private long timeLeft = 0;
    /**
     * Whole quiz length in seconds, fixed at creation and used for the expected time per question.
     */
    private float totalTime = 0;
    private int numQuestion = 0;
    /**
     * Score ceiling parsed from item.data, with any trailing % removed.
     */
    private float maxScore = 0;
    /**
     * Pace factor kept between updates; 1 means no adjustment.
     */
    float speed = 1;
    float score = 0;
    int correct = 0;
    int wrong = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_clock, container, false);
        tvClock = view.findViewById(R.id.tvClock);
        // intNum1 carries the quiz length in seconds, intNum2 the question count, and data the
        // maximum score.
        timeLeft = item.intNum1;
        totalTime = item.intNum1;
        // A data value such as "90%" gives maxScore 90 and later makes the displayed score end in
        // %.
        if (item.data.endsWith("%"))
            maxScore = Float.parseFloat(item.data.substring(0, item.data.length() - 1));
        else
            maxScore = Float.parseFloat(item.data);
        numQuestion = item.intNum2;

        // With a single child item, the content gets extra top and bottom padding of twice
        // MyGlobal.fivedp.
        if (item.items.size() == 1) {
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_main_content);
            relativeLayout.setPadding(0, MyGlobal.fivedp.intValue() * 2, 0, MyGlobal.fivedp.intValue() * 2);
        }

        // Counters left over from an earlier quiz are removed, so getScore starts from zero
        // correct and zero wrong.
        preferences.edit().remove("pref_correct_number").apply();
        preferences.edit().remove("pref_wrong_number").apply();
        // tvClock must already be assigned here, since updateCountDownText writes to it.
        updateCountDownText();
        startTimer();
        btnPause = view.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseTimer();
            }
        });
        btnFinish = view.findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item item = new Item();
                item.type = 703;
                // When the answer count reaches the question count, the dialog reports a final
                // score with intNum1 set to 1; otherwise it reports an estimate with intNum1 set
                // to 0. Both pass the score, truncated to an integer, in keyword.
                if (correct + wrong >= numQuestion) {
                    item.title = context.getString(R.string.your_score);
                    item.title = getString(R.string.finish);
                    item.keyword = ((int) score) + "";
                    item.intNum1 = 1;
                } else {
                    item.title = context.getString(R.string.estimated_score);
                    item.intNum1 = 0;
                    item.keyword = ((int) score) + "";
                }
                MyFunc mf = new MyFunc(context);
                // The dismiss callback does nothing, and the countdown is not cancelled here.
                mf.popUpDialogFragment(item, false, new AbsTabFragment.IDismissDialogCallBack() {
                    @Override
                    public void dismiss() {

                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops ticks that would otherwise keep updating views after they are
        // destroyed.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        super.onDestroyView();
    }

    public void startTimer() {
        // A new timer is built on every start because a cancelled CountDownTimer does not resume.
        // Its length is timeLeft whole seconds, e.g. 95 seconds left after a pause gives 95000 ms.
        mCountDownTimer = new CountDownTimer(((int) timeLeft) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, e.g. 94600 ms stores 94.
                timeLeft = millisUntilFinished / 1000;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // On expiry the finish button's handler runs, showing the score dialog as if the
                // button were pressed.
                btnFinish.performClick();
            }
        }.start();
    }

    public void pauseTimer() {
        // The pause dialog (type 1004, layout dialog_pause) shows the frozen remaining time, and
        // its dismissal calls startTimer to continue from timeLeft.
        mCountDownTimer.cancel();
        Item item = new Item();
        item.type = 1004;
        // E.g. timeLeft 125 gives minutes 2 and seconds 5, formatted as 02:05.
        int minutes = (int) timeLeft / 60;
        int seconds = (int) timeLeft % 60;
        item.keyword = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        item.title = getString(R.string.paused);
        item.intNum1 = R.layout.dialog_pause;

        MyFunc myFunc = new MyFunc(context);
        myFunc.popUpDialogFragment(item, false, new AbsTabFragment.IDismissDialogCallBack() {
            @Override
            public void dismiss() {
                startTimer();
            }
        });
    }

    /**
     * Only redraws the clock text; timeLeft is left unchanged.
     */
    public void resetTimer() {
        updateCountDownText();
    }

    public void updateCountDownText() {

        int minutes = (int) timeLeft / 60;
        int seconds = (int) timeLeft % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        // The score is appended as HTML after a <br>, so the text goes through Html.fromHtml; an
        // empty score string leaves only the time.
        tvClock.setText(Html.fromHtml(timeLeftFormatted + getScore()));

    }

    String getScore() {

        try {
            // The counters are read back on every update, so answers recorded in preferences
            // during the quiz show up at the next tick.
            correct = preferences.getInt("pref_correct_number", 0);
            wrong = preferences.getInt("pref_wrong_number", 0);
            //Calculate speed
            if (timeLeft % 5 == 0) {
                // Speed is recomputed only on ticks where timeLeft is a multiple of 5, as expected
                // time per question divided by the actual average. E.g. 600 s for 30 questions
                // expects 20 s; with 10 answers at timeLeft 500 the average is (600-500+1)/10 =
                // 10.1, so speed is about 1.98.
                if (correct + wrong >= 1) {
                    float totalTimeExpected = totalTime / numQuestion;
                    float averageTime = (totalTime - timeLeft + 1) / (correct + wrong);
                    speed = totalTimeExpected / averageTime;

                }
                // The ratio is square-rooted and clamped to 0.4 through 1.5, so 1.98 becomes about
                // 1.41. With no answers the stored speed is square-rooted again, which moves it
                // toward 1.
                speed = (float) Math.sqrt(speed);
                if (speed > 1.5)
                    speed = (float) 1.5;
                if (speed < 0.4) {
                    speed = (float) 0.4;
                }
            }
            // Below half correct, speed earns nothing.
            if ((float) correct / (correct + wrong) < 0.5) {
                speed = 1;
            }
            // Answer coverage contributes a factor of 0.8 to 1.0, so 10 of 30 answered gives
            // 10/30*0.2+0.8, about 0.867. Continuing the example, 8 of 10 correct with maxScore
            // 990 gives 0.867*1.41*792, about 966.
            score = (float) (correct + wrong) / numQuestion * (float) 0.2 + (float) 0.8;
            // maxScore times the correct ratio is scaled, e.g. maxScore 990 with 7 of 10 correct
            // gives 693; with nothing answered it is 0.
            score = score * speed * (correct + wrong > 0 ? maxScore * ((float) correct / (correct + wrong)) : 0);
            // The result is kept between 0 and maxScore.
            if (score < 0) score = 0;
            if (score > maxScore) score = maxScore;

            // The number of decimal places shown follows the digits after the first dot in
            // item.data, e.g. 7.5 gives one decimal; without a dot the score is shown whole.
            int suutholoichinh = 0;
            if (item.data.contains("."))
                suutholoichinh = item.data.split("\\.")[1].length();

            // Locale.US keeps a dot as the decimal separator.
            String scoreFormatted = String.format(Locale.US, "<br> " + context.getString(R.string.estimated_score) + ": %." + suutholoichinh + "f", score);
            return scoreFormatted + (item.data.endsWith("%") ? "%" : "");
        } catch (Exception e) {
            // Any exception here yields no score text, so the clock shows only the time.
            return "";
        }
    }
}
