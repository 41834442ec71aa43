/*
 * Shows a summary of one quiz before it is taken: its name, its description or a default prompt
 * when that is blank, and its number of stored questions. Pressing start hands the quiz ID and
 * title to MyFunc.start_test and closes the dialog. quizID must be set before the dialog is
 * created.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import database.QuestionHandler;
import database.QuizHandler;

import entity.Quiz;

import fragment.AbsTabFragment;

import json.Item;

import others.MyFunc;

public class QuizDialogFragment extends AbsTabFragment {
    public String quizID;
    public int box;
    /**
     * Kept as a field so the start listener, built before the dialog exists, can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View myLayout = View.inflate(context, R.layout.dialog_quiz, null);
        TextView tvTitle = (TextView) myLayout.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) myLayout.findViewById(R.id.tvContent);
        TextView tvNoq = (TextView) myLayout.findViewById(R.id.tvNoq);
        Button btnStart = (Button) myLayout.findViewById(R.id.btn_start);

        String title = "";
        // The quizID "box" skips the lookup, leaving the layout's own texts and an empty test
        // title.
        if (!quizID.equals("box")) {
            Quiz mQuiz = new QuizHandler(context).getByID(quizID);
            tvTitle.setText(mQuiz.QuizName);
            if (mQuiz.Description == null || mQuiz.Description.trim().equals(""))
                tvContent.setText(getString(R.string.take_this_quiz));
            else
                tvContent.setText(mQuiz.Description);
            // The count loads every question with this QuizID and takes the list size.
            int size = new QuestionHandler(context).getAllBy("QuizID=?", new String[]{mQuiz.QuizID}, null).size();
            tvNoq.setText(MyFunc.fromHtml("<b>" + size + " " + getString(R.string.questions) + "</b>"));
            title = mQuiz.QuizName;
        }
        final String finalTitle = title;
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item mItem = new Item();
                mItem.title = finalTitle;
                new MyFunc(context).start_test(mItem, quizID, 3);
                dialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(myLayout);
        dialog = builder.create();
        return dialog;
    }
}
