/*
 * Adds, views, edits or deletes one flashcard term in a set, keeping the set's stored term count
 * in step with the term table. A null itemID means add mode. A non-null itemID loads that term,
 * shows its image if it has a URL, and opens locked until the edit button is tapped or the term's
 * source equals the current user. Save validates the two fields, then writes a new or updated
 * term. Delete asks for confirmation, and both paths report back to fragment_2 when it is set.
 */
package fragment.dialog_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.SetsHandler;
import database.TermsHandler;

import entity.Set;
import entity.Term;

import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.list_fragment.ListCardFragment;

import others.HoloCircularProgressBar;
import others.ImageLoader;

public class FlashcardDialogFragment extends AbsTabFragment {
    private EditText etTerm;
    private EditText etDef;
    /**
     * Optional list to refresh after an add, edit or delete; a null value skips the refresh.
     */
    public ListCardFragment fragment_2;
    /**
     * Loaded only in edit mode; stays null when adding, which the definition check relies on.
     */
    private Term term;
    private ImageView btnEnableEdit;
    private ImageView btSave;
    /**
     * Null selects add mode; otherwise it must parse as a long, because Long.parseLong throws
     * NumberFormatException on anything else.
     */
    public String itemID;
    /**
     * Set whose term_count is raised on add and lowered on delete.
     */
    public Integer setID;
    private TermsHandler mTermsHandler;
    private SetsHandler mSetsHandler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTermsHandler = new TermsHandler(context);
        mSetsHandler = new SetsHandler(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View root = View.inflate(context, R.layout.dialog_flashcard, null);
        btSave = (ImageView) root.findViewById(R.id.btSave);
        ImageView btDelete = (ImageView) root.findViewById(R.id.btDelete);
        etTerm = (EditText) root.findViewById(R.id.etTerm);
        etDef = (EditText) root.findViewById(R.id.etDef);
        btnEnableEdit = (ImageView) root.findViewById(R.id.btnEnableEdit);
        // Hidden by default and shown again only in edit mode, so a card that does not exist yet
        // cannot be deleted.
        btDelete.setVisibility(View.GONE);
        if (itemID != null) {
            etTerm.setEnabled(false);
            etDef.setEnabled(false);
            btSave.setVisibility(View.INVISIBLE);
            btnEnableEdit.setVisibility(View.VISIBLE);
            btnEnableEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableEdit();
                }
            });
            ((TextView) root.findViewById(R.id.tvTitle)).setText("Edit flashcard");
            term = mTermsHandler.getByID(Long.parseLong(itemID));
            btDelete.setVisibility(View.VISIBLE);
            etTerm.setText(term.getTerm().trim());
            etDef.setText(term.getDefinition().trim());
            ImageView img_card = (ImageView) root.findViewById(R.id.img_card);
            if (term.getImage() != null && term.getImage().getUrl() != null) {
                img_card.setVisibility(View.VISIBLE);
                HoloCircularProgressBar fl = (HoloCircularProgressBar) root.findViewById(R.id.pb);
                fl.setVisibility(View.VISIBLE);
                fl.start_run(500);
                new ImageLoader(context, fl).DisplayImage(term.getImage().getUrl(), img_card);
            }
            // The user's own cards open ready to edit; others stay read-only until btnEnableEdit
            // is tapped.
            if (term.source != null && term.source.equals(MyGlobal.user_id)) enableEdit();
        }
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                etTerm.setError(null);
                etDef.setError(null);
                boolean validate = true;
                // Errors are cleared first and both fields are checked, so both can show an error
                // at once.
                if (etTerm.getText().toString().trim().equals("")) {
                    validate = false;
                    etTerm.setError("Cannot be blank");
                }
                // A blank definition is allowed only when the card has an image
                if ((etDef.getText().toString().trim().equals("")) && (term == null
                        || (term.getImage() == null) || (term.getImage().getUrl() == null))) {
                    validate = false;
                    etDef.setError("Cannot be blank");
                }

                if (validate) {
                    if (itemID == null) {
                        MTerms temp = new MTerms();
                        // ItemID is the current Unix time in whole seconds as text, e.g. 12345678
                        // ms gives "12345".
                        temp.ItemID = "" + (System.currentTimeMillis() / 1000L);
                        temp.setSetsID(setID);
                        temp.source = MyGlobal.user_id;
                        temp.mark = 0;
                        temp.setDefinition(etDef.getText().toString().trim());
                        temp.setTerm(etTerm.getText().toString().trim());
                        temp.type = 4;
                        mTermsHandler.add(temp);
                        // The set row is re-read and its count bumped by one after the term
                        // insert, e.g. 9 becomes 10.
                        Set set = mSetsHandler.getByID(setID);
                        set.setTerm_count(set.getTerm_count() + 1);
                        mSetsHandler.update(set);
                        if (fragment_2 != null)
                            fragment_2.updateListViewAfterAdd(temp);
                        getDialog().dismiss();
                    } else {
                        // Stores the text as typed: unlike the add path above, no trim is applied
                        // before saving.
                        MTerms editTerm = mTermsHandler.getByID(Long.parseLong(itemID));
                        editTerm.setTerm(etTerm.getText().toString());
                        editTerm.setDefinition(etDef.getText().toString());
                        mTermsHandler.update(editTerm);
                        if (fragment_2 != null)
                            fragment_2.updateListViewAfterEdit(editTerm.getTerm(), editTerm.getDefinition());
                        getDialog().dismiss();
                    }
                }
            }
        });
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The count is lowered by the rows actually deleted, so if no row
                                // matches, the set's term_count is left unchanged.
                                int rowCount = mTermsHandler.deleteBy("CardID = ?", new String[]{itemID});
                                Set set = mSetsHandler.getByID(setID);
                                set.setTerm_count(set.getTerm_count() - rowCount);
                                mSetsHandler.update(set);
                                if (fragment_2 != null)
                                    fragment_2.updateListViewAfterDelete();
                                getDialog().dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
        builder.setView(root);
        AppCompatDialog dialog;
        dialog = builder.create();
        // Edit mode keeps the keyboard hidden because the fields may start disabled; add mode
        // resizes the window so the keyboard does not cover the fields.
        if (itemID != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        else
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * Unlocks both fields and swaps the edit icon for Save. It is called from the edit icon or
     * automatically for the user's own cards.
     */
    private void enableEdit() {
        btnEnableEdit.setVisibility(View.GONE);
        etTerm.setEnabled(true);
        etDef.setEnabled(true);
        btSave.setVisibility(View.VISIBLE);
    }
}
