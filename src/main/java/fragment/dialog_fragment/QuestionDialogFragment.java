/*
 * Shows a dialog for adding, viewing, editing and deleting one multiple-choice question with a
 * correct answer, one to three wrong answers and an explanation. The caller sets packID, itemID
 * and the list fragments before the dialog is created. A null itemID opens an empty add form;
 * otherwise the stored question and its choices are loaded read-only until edit is enabled. Saving
 * validates the form, writes the question through QuestionHandler, rebuilds its choices through
 * addChoice and tells the owning list fragment to refresh. Deleting removes the question and its
 * choices after a confirmation dialog.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;
import entity.Question;
import entity.Quiz;

import fragment.AbsTabFragment;
import fragment.list_fragment.QuestionListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import others.URLImageParser;

import drasavik.DrasavikFragment;

public class QuestionDialogFragment extends DialogFragment {

    private EditText etQuestion;
    private EditText etCorrect;
    private EditText etWrong1;
    private EditText etWrong2;
    private EditText etWrong3;
    private EditText etExplanation;
    /**
     * Pack that new questions and their "Single" quiz are filed under, also handed to
     * URLImageParser when the question is rendered.
     */
    public String packID;
    /**
     * Null selects add mode; otherwise the ID of the question to load, update or delete, used as
     * the QuestionID key for both questions and choices.
     */
    public String itemID;
    /**
     * Notified after a save or delete; a QuestionListFragment here takes precedence over
     * mDrasavikFragment, and a non-null mDrasavikFragment also unlocks editing and delete.
     */
    public AbsTabFragment mTabFragment;
    public DrasavikFragment mDrasavikFragment;
    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    private QuizHandler mQuizHandler;
    private ImageView btSave;
    private ImageView btnEnableEdit;
    private TextView tvTitle;
    /**
     * Set from the host activity in onCreateDialog and used later by the click listeners and
     * enableEdit, so none of them may run before the dialog is created.
     */
    private Context context;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        context = getActivity();
        mQuestionHandler = new QuestionHandler(context);
        mChoiceHandler = new ChoiceHandler(context);
        mQuizHandler = new QuizHandler(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View myLayout = View.inflate(context, R.layout.dialog_question, null);

        etQuestion = (EditText) myLayout.findViewById(R.id.etQuestion);
        etCorrect = (EditText) myLayout.findViewById(R.id.etCorrect);
        etWrong1 = (EditText) myLayout.findViewById(R.id.etWrong1);
        etWrong2 = (EditText) myLayout.findViewById(R.id.etWrong2);
        etWrong3 = (EditText) myLayout.findViewById(R.id.etWrong3);
        etExplanation = (EditText) myLayout.findViewById(R.id.etExplanation);

        tvTitle = (TextView) myLayout.findViewById(R.id.tvTitle);
        btSave = (ImageView) myLayout.findViewById(R.id.btSave);
        btnEnableEdit = (ImageView) myLayout.findViewById(R.id.btnEnableEdit);
        ImageView btDelete = (ImageView) myLayout.findViewById(R.id.btDelete);

        // A QuestionListFragment without a list view never gets delete here; view mode below shows
        // the button only for a list that has one, or when mDrasavikFragment is set.
        if (mTabFragment instanceof QuestionListFragment && ((QuestionListFragment) mTabFragment).lv == null)
            btDelete.setVisibility(View.GONE);
        // View mode: every field starts disabled and Save is hidden, so nothing changes until
        // enableEdit runs from btnEnableEdit or from the ownership check below.
        if (itemID != null) {
            etQuestion.setEnabled(false);
            etCorrect.setEnabled(false);
            etWrong1.setEnabled(false);
            etWrong2.setEnabled(false);
            etWrong3.setEnabled(false);
            etExplanation.setEnabled(false);
            btSave.setVisibility(View.INVISIBLE);
            btnEnableEdit.setVisibility(View.VISIBLE);
            btnEnableEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableEdit();
                }
            });

            if (mTabFragment instanceof QuestionListFragment && ((QuestionListFragment) mTabFragment).lv != null)
                btDelete.setVisibility(View.VISIBLE);
            if (mDrasavikFragment != null) {
                btDelete.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(context.getString(R.string.view));
            Question mQuestion = mQuestionHandler.getByID(itemID);
            //check myquestion
            if ((mDrasavikFragment != null) || (mQuestion.source != null && mQuestion.source.equals(MyGlobal.user_id))) {
                enableEdit();
            }
            // The code takes index 0 as the correct answer and index 1 as the first wrong one,
            // relying on the description sort for that order; at least two choices must be stored,
            // which addChoice always writes.
            List<Choice> mChoices = mChoiceHandler.getAllBy("QuestionID=?", new String[]{itemID}, "description asc");
            etCorrect.setText(Html.fromHtml(mChoices.get(0).getChoiceName()));
            etWrong1.setText(Html.fromHtml(mChoices.get(1).getChoiceName()));
            if (mChoices.size() > 2)
                etWrong2.setText(Html.fromHtml(mChoices.get(2).getChoiceName()));
            if (mChoices.size() > 3)
                etWrong3.setText(Html.fromHtml(mChoices.get(3).getChoiceName()));
            if (!mQuestion.ItemDescription.equals(""))
                etExplanation.setText(Html.fromHtml(mQuestion.ItemDescription));
            else
                etExplanation.setText(" ");
            // The question text may hold img tags; the parser is the ImageGetter that
            // Html.fromHtml asks for their drawables, bound to etQuestion and packID.
            URLImageParser urlImageParser = new URLImageParser(etQuestion, context, MyGlobal.fivedp * 2, null, packID);
            Spanned mspan = Html.fromHtml(mQuestion.getItemName(), urlImageParser, null);
            etQuestion.setText(mspan);

        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //hide soft input
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                etQuestion.setError(null);
                etCorrect.setError(null);
                etWrong1.setError(null);
                etWrong2.setError(null);
                etWrong3.setError(null);
                boolean cancel = false;

                //check valid input
                if (etQuestion.getText().toString().equals("")) {
                    etQuestion.setError(context.getString(R.string.the_question_cannot_be_blank));
                    etQuestion.requestFocus();
                    cancel = true;
                }
                if (etCorrect.getText().toString().equals("")) {
                    etCorrect.setError(context.getString(R.string.correct_answer_cannot_be_blank));
                    etCorrect.requestFocus();
                    cancel = true;
                }
                if (etWrong1.getText().toString().equals("")) {
                    etWrong1.setError(context.getString(R.string.you_need_at_least_two_answers));
                    etWrong1.requestFocus();
                    cancel = true;
                }
                if (!cancel) {
                    if (itemID == null) {
                        // New questions go into the pack's quiz named "Single"; when none is found
                        // one is created with QuizID "0" and zero questions, otherwise the stored
                        // quiz's ID is reused.
                        Quiz mQuiz = mQuizHandler.getByQuizNameandPackID("Single", packID);
                        if (mQuiz == null) {
                            mQuiz = new Quiz();
                            mQuiz.QuizID = "0";
                            mQuiz.QuizName = "Single";
                            mQuiz.PackID = packID;
                            mQuiz.Createdate = "";
                            mQuiz.Description = "";
                            mQuiz.Media = "";
                            mQuiz.Noq = 0;
                            mQuizHandler.add(mQuiz);
                        }
                        Question mQuestion = new Question();
                        mQuestion.mark = 1;
                        // Epoch time in whole seconds with a "test_" prefix, e.g. 1234567890123 ms
                        // gives "test_1234567890"; this ID also prefixes every choice ID in
                        // addChoice.
                        mQuestion.ItemID = "test_" + (System.currentTimeMillis() / 1000L);
                        mQuestion.ItemName = etQuestion.getText().toString();
                        mQuestion.setQuizID(mQuiz.QuizID);
                        mQuestion.setMedia(null);
                        // Setting the current user as source is what later lets the ownership
                        // check reopen this question straight in edit mode.
                        mQuestion.source = MyGlobal.user_id;
                        mQuestion.type = 0;

                        mQuestion.ItemDescription = etExplanation.getText().toString().trim();
                        mQuestion.PackID = packID;
                        mQuestionHandler.add(mQuestion);
                        addChoice(mQuestion);
                        if (mTabFragment instanceof QuestionListFragment) {
                            ((QuestionListFragment) mTabFragment).updateListViewAfterAdd(mQuestion);
                        }
                    } else {
                        // Only the question text and explanation are replaced; pack, quiz and
                        // source stay as stored.
                        Question mQuestion = mQuestionHandler.getByID(itemID);
                        mQuestion.ItemName = etQuestion.getText().toString();
                        mQuestion.ItemDescription = etExplanation.getText().toString();
                        mQuestionHandler.update(mQuestion);
                        // All old choices go before addChoice writes the new set, so rows from the
                        // previous set, such as a wrong answer that was cleared, do not remain
                        // beside the new ones.
                        mChoiceHandler.deletebyQuestionID(mQuestion.ItemID);
                        addChoice(mQuestion);
                        if (mTabFragment instanceof QuestionListFragment) {
                            ((QuestionListFragment) mTabFragment).updateListViewAfterEdit(etQuestion.getText().toString().trim());
                        } else if (mDrasavikFragment != null) {
                            mDrasavikFragment.updateListViewAfterEdit(0, itemID);
                        }
                    }
                    // Reached only after validation passed; otherwise the dialog stays open
                    // showing the errors.
                    getDialog().dismiss();
                }
            }
        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete) + "?")
                        .setMessage(context.getString(R.string.are_you_sure_you_want_to_delete))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // getDialog() is this fragment's question dialog, not the
                            // confirmation, so a confirmed delete closes both; the question row
                            // goes first, then its choices by the same ID.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Do delete
                                mQuestionHandler.deleteBy("QuestionID = ?", new String[]{itemID});
                                mChoiceHandler.deletebyQuestionID(itemID);
                                if (mTabFragment instanceof QuestionListFragment) {
                                    ((QuestionListFragment) mTabFragment).updateListViewAfterDelete();
                                } else if (mDrasavikFragment != null) {
                                    mDrasavikFragment.updateListViewAfterDelete();
                                }
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        });
        builder.setView(myLayout);
        AlertDialog dialog = builder.create();
        // Existing questions open with the keyboard hidden because their fields start read-only;
        // the add form resizes the window so the fields stay visible above the keyboard.
        if (itemID != null)
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        else
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * Switches the form from view to edit mode by retitling it, swapping the edit button for Save
     * and enabling every field; called from btnEnableEdit or the ownership check, and needs the
     * views inflated in onCreateDialog.
     */
    private void enableEdit() {
        tvTitle.setText(context.getString(R.string.edit));
        btnEnableEdit.setVisibility(View.GONE);
        etQuestion.setEnabled(true);
        etCorrect.setEnabled(true);
        etWrong1.setEnabled(true);
        etWrong2.setEnabled(true);
        etWrong3.setEnabled(true);
        etExplanation.setEnabled(true);
        btSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Writes the choice rows for mQuestion from the current form, so it must run after
     * onCreateDialog has inflated the fields. Each choice ID has the form ItemID-n, with n taken
     * from a shuffled list so the correct answer's suffix varies instead of always being 1.
     */
    public void addChoice(Question mQuestion) {

        // Two choices always, a third when etWrong2 has text, a fourth only when etWrong3 has text
        // too; a filled etWrong3 with a blank etWrong2 is ignored. Example: wrong2 "x" and wrong3
        // "" give LoC 3.
        int LoC = 2;
        if (!etWrong2.getText().toString().trim().equals("")) {
            LoC = 3;
            if (!etWrong3.getText().toString().trim().equals("")) {
                LoC = 4;
            }
        }
        //----LINK TO THE QUESTION

        /*QUESTIONID - NUM*/

        /*NUM 0 = CORRECT
         NUM 1,2,3 IS RANDOM
          1 IS THE LOWEST WRONG*/

        List<String> numbers = new ArrayList<String>();

        for (int i = 1; i <= LoC; i++) {
            numbers.add(mQuestion.ItemID + "-" + i);
        }

        // With LoC 3 and ItemID test_5 the list test_5-1 to test_5-3 may become test_5-3,
        // test_5-1, test_5-2, so the correct answer gets test_5-3; the list length equals the
        // number of choices written, so indices 2 and 3 exist exactly when used.
        Collections.shuffle(numbers);


        // The third argument runs "0" to "3" in form order and the fourth is 1 only for the
        // correct answer; every text is trimmed.
        Choice newChoice = new Choice(numbers.get(0), etCorrect.getText().toString().trim(), "0", 1, mQuestion.ItemID, "", "0");
        mChoiceHandler.add(newChoice);

        newChoice = new Choice(numbers.get(1), etWrong1.getText().toString().trim(), "1", 0, mQuestion.ItemID, "", "0");
        mChoiceHandler.add(newChoice);

        if (!etWrong2.getText().toString().trim().equals("")) {
            newChoice = new Choice(numbers.get(2), etWrong2.getText().toString().trim(), "2", 0, mQuestion.ItemID, "", "0");
            mChoiceHandler.add(newChoice);
            if (!etWrong3.getText().toString().trim().equals("")) {
                newChoice = new Choice(numbers.get(3), etWrong3.getText().toString().trim(), "3", 0, mQuestion.ItemID, "", "0");
                mChoiceHandler.add(newChoice);
            }
        }

    }

}
