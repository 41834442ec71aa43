/*
 * Builds this tab's view by inflating the contacts layout and returning it, with no data loading,
 * listeners or further setup.
 */
package fragment.list_fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.UserActivityHandler;

import fragment.AbsTabFragment;

import others.AppDialog;

public class PackListFragment extends AbsTabFragment {
    private Context context;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferences_edit;

    private ImageView flare;

    private AppDialog mAppDialog;
    private PackHandler mPackHandler;
    private QuizHandler mQuizHandler;
    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    private UserActivityHandler mActivityHandler;

    private ImageView imgIcon;
    private TextView tvLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching to the fragment manager; a view inflated with attach true
        // would already have a parent when returned, and adding it again would fail.
        View v = inflater.inflate(R.layout.fragment_contacts, container, false);

        return v;
    }
}
