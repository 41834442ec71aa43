/*
 * Shows a dialog for creating, renaming or deleting one set. The caller sets itemID, keyword and
 * the list fragments before the dialog is created; a null itemID gives an empty add form,
 * otherwise the stored set fills the fields and delete appears. Saving requires a non-blank name,
 * then either adds a new set and tells setListFragment, or updates the stored one and tells
 * mCardListFragment. Deleting asks for confirmation first and also reports to mCardListFragment.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.SetsHandler;

import entity.Set;

import fragment.AbsTabFragment;
import fragment.list_fragment.ListCardFragment;
import fragment.list_fragment.SetListFragment;

public class SetDialogFragment extends AbsTabFragment {
    private SetsHandler mSetsHandler;
    private EditText etSet;
    /**
     * Copied onto every new set; editing never changes it.
     */
    public String keyword;
    public ListCardFragment mCardListFragment;
    public SetListFragment setListFragment;
    private EditText etLanguage;
    private EditText etDescription;

    /**
     * Null for add mode; otherwise the set's ID as a decimal string, parsed with Integer.parseInt
     * for lookups, so it must be numeric, and used unparsed as the SetsID key on delete, e.g. "42"
     * loads getByID(42).
     */
    public String itemID;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mSetsHandler = new SetsHandler(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View myLayout = View.inflate(context, R.layout.dialog_set, null);

        ImageView btSave = (ImageView) myLayout.findViewById(R.id.btSave);

        ImageView btDelete = (ImageView) myLayout.findViewById(R.id.btDelete);

        etSet = (EditText) myLayout.findViewById(R.id.etSet);

        etLanguage = (EditText) myLayout.findViewById(R.id.etLanguage);

        etDescription = (EditText) myLayout.findViewById(R.id.etDescription);




        // Delete is offered only when an existing set is edited.
        btDelete.setVisibility(View.GONE);


        if (itemID != null) {
            btSave.setEnabled(true);
            TextView tvTitle = (TextView) myLayout.findViewById(R.id.tvTitle);
            tvTitle.setText("Edit set");
            btDelete.setVisibility(View.VISIBLE);


            Set mSet = mSetsHandler.getByID(Integer.parseInt(itemID));
            etSet.setText(mSet.getItemName().trim());
            etDescription.setText(mSet.ItemDescription);
            // Shows terms and definitions languages joined by a dash, e.g. "en-en" for sets
            // created here; save never reads this field back.
            etLanguage.setText(mSet.getLang_terms() + "-" + mSet.getLang_definitions());
        }

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide soft input
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                etSet.setError(null);
                boolean cancel = false;

                // The name is checked after trimming, so whitespace alone is rejected and the
                // dialog stays open with the error.
                if (etSet.getText().toString().trim().equals("")) {
                    cancel = true;
                    etSet.setError("Cannot be blank");
                }


                if (!cancel) {

                    if (itemID == null) {


                        Set mNewTerm = new Set();
                        // Epoch time in whole seconds, e.g. 1234567890123 ms gives "1234567890", a
                        // decimal string within int range like the itemID that edit mode parses.
                        mNewTerm.ItemID = "" + (System.currentTimeMillis() / 1000L);
                        mNewTerm.ItemName = etSet.getText().toString();
                        mNewTerm.ItemDescription = etDescription.getText().toString();
                        mNewTerm.setKeyword(keyword);
                        mNewTerm.source = MyGlobal.user_id;
                        mNewTerm.PackID = "-1";
                        mNewTerm.setLang_definitions("en");
                        mNewTerm.setLang_terms("en");

                        mNewTerm.type = 1;
                        mNewTerm.setTerm_count(0);

                        mSetsHandler.add(mNewTerm);
                        // Either fragment may be null and is then skipped; a new set goes to
                        // setListFragment, while edits and deletes go to mCardListFragment.
                        if (setListFragment != null) {
                            setListFragment.updateListViewAfterAdd(mNewTerm);
                        }
                        getDialog().dismiss();
                    } else {
                        // Only the name and description are written back; keyword, languages and
                        // the rest stay as stored.
                        Set mSet = mSetsHandler.getByID(Integer.parseInt(itemID));
                        mSet.ItemName = etSet.getText().toString();
                        mSet.ItemDescription = etDescription.getText().toString();
                        mSetsHandler.update(mSet);
                        if (mCardListFragment != null)
                            mCardListFragment.updateListViewAfterEditSet(mSet.ItemName);
                        getDialog().dismiss();
                    }
                }
            }

        });

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete?")
                        .setMessage("Are you sure you want to delete this?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // getDialog() is this fragment's set dialog, so a confirmed delete
                            // closes it as well as the confirmation.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Do delete
                                mSetsHandler.deleteBy("SetsID = ?", new String[]{itemID});

                                if (mCardListFragment != null)
                                    mCardListFragment.updateListViewAfterDeleteSet();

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
        // Editing opens with the keyboard hidden; the add form resizes the window so the fields
        // stay visible above the keyboard.
        if (itemID != null)
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        else
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

}
