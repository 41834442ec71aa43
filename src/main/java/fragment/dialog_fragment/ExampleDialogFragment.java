/*
 * Shows a dialog that lists one question's choices as example lines. The caller sets questionID,
 * and the question's ItemID then selects its choices in ascending ChoiceID order. These are joined
 * into HTML and rendered in one text view.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.QuestionHandler;

import entity.Choice;

import fragment.AbsTabFragment;

import java.util.Iterator;

public class ExampleDialogFragment extends AbsTabFragment {
    public int box;
    public String questionID;
    private TextView tvTitle, tv_moreInfo;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View mContentView = View.inflate(context, R.layout.dialog_example, null);

        tvTitle = (TextView) mContentView.findViewById(R.id.tvTitle);
        tv_moreInfo = (TextView) mContentView.findViewById(R.id.tv_moreInfo);

        tvTitle.setText("Example");
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mContentView);
        dialog = builder.create();

        final QuestionHandler questionHandler = new QuestionHandler(context);
        ChoiceHandler choiceHandler = new ChoiceHandler(context);
        // Choices are matched on the looked-up question's ItemID, not on questionID itself.
        Iterator iterator = choiceHandler.getAllBy("QuestionID=?", new String[]{questionHandler.getByID(questionID).ItemID}, "ChoiceID asc").iterator();
        // One spacer line leads the list and another follows each choice, so a question with no
        // choices shows only blank space.
        String strExample = "&nbsp<br>";
        while (iterator.hasNext()) {
            Choice choice = (Choice) iterator.next();
            strExample += choice.getChoiceName() + "<br>" + "&nbsp<br>";
        }
        tv_moreInfo.setText(Html.fromHtml(strExample));

        return dialog;
    }


}
