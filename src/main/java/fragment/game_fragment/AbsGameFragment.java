/*
 * Base for game screens: it tracks remaining lives, correct answers and a result percent. Lives
 * are shown as one heart menu icon each. When the screen stops with percent set, the result and
 * the item as JSON are saved as a UserActivity. endGame shows the score against a best score kept
 * in default SharedPreferences for each item type and keyword. Subclasses must assign btnEnd,
 * tvEnd and llGame before calling endGame.
 */
package fragment.game_fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import database.UserActivityHandler;

import entity.UserActivity;

import fragment.AbsTabFragment;

import others.MyFunc;

public abstract class AbsGameFragment extends AbsTabFragment {

    protected Button btnEnd;
    protected TextView tvEnd;
    /**
     * Score shown by endGame and compared with the stored best.
     */
    protected int numCorrect = 0;
    protected LinearLayout llGame;

    /**
     * chooseWrong only lowers this; the hearts reflect it the next time onCreateOptionsMenu runs.
     */
    public int life = 3;
    /**
     * -1 means there is no result, so onStop saves nothing.
     */
    public int percent = -1;

    public AbsGameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and no hearts appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // One heart icon per remaining life
        for (int i=1;i<=life; i++) {
            menu.add(0, 0, 0, "Life")
                    .setIcon(R.drawable.ic_heart)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public void chooseWrong() {
        life--;
    }

    @Override
    public void onStop() {
        // Save the game result as a user activity
        if (percent != -1) {
            UserActivityHandler DB = new UserActivityHandler(context);
            Gson gson = new Gson();
            DB.add(new UserActivity("" + percent, gson.toJson(item)));
        }

        super.onStop();
    }

    protected void endGame(String msgCongratulation) {
        btnEnd.setText(getString(R.string.try_again));
        llGame.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The best-score key is built from item.type and item.keyword, so each item type and
        // keyword pair has its own record; it defaults to 0.
        int highScore = sharedPreferences.getInt("pref_high_score_" + item.type + "_" + item.keyword, 0);
        // Three cases. If the stored best is higher, both scores are shown, e.g. 3 with best 5. If
        // the score is above 0 and at least the best, it is labelled best and saved. A score of 0
        // with no higher best shows the score alone.
        if (highScore > numCorrect) {
            tvEnd.setText(MyFunc.fromHtml("<big>" + msgCongratulation + "</big><br>&nbsp<br>" + getString(R.string.score) + ": " + numCorrect + " (" + getString(R.string.best) + ": " + highScore + ")"));
        } else if (numCorrect > 0) {
            tvEnd.setText(MyFunc.fromHtml("<big>" + msgCongratulation + "</big><br>&nbsp<br>" + getString(R.string.score) + ": " + numCorrect + " (" + getString(R.string.best) + ")"));
            sharedPreferences.edit().putInt("pref_high_score_" + item.type + "_" + item.keyword, numCorrect).apply();
        } else {
            tvEnd.setText(MyFunc.fromHtml("<big>" + msgCongratulation + "</big><br>&nbsp<br>" + getString(R.string.score) + ": " + numCorrect));
        }


    }
}
