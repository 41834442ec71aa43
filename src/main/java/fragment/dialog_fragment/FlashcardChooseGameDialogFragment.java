/*
 * Shows a menu of flashcard game modes for one set, checks that the set has enough cards for the
 * chosen mode, and launches that game. Each button's listener writes a type code into the shared
 * activityItem and then calls start_game, unless showRateDialogOrAd(true) returns true. start_game
 * fills in the set's position, keyword and title from the inherited item. For the card-view mode
 * it also builds the list of cards and asks which side to show first, before MyFunc builds the
 * Intent that starts the game activity.
 */
package fragment.dialog_fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.TermsHandler;

import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.list_fragment.ListCardFragment;

import java.util.ArrayList;
import java.util.List;

import json.Item;

import metro.SquareLayout;

import others.MyFunc;

public class FlashcardChooseGameDialogFragment extends AbsTabFragment {
    public ListCardFragment fragment_2;
    private TermsHandler mTermsHandler;
    /**
     * One Item shared by every button listener: a tap overwrites its type and start_game then
     * fills the remaining fields. A later tap reuses the same object rather than starting from a
     * fresh one.
     */
    private Item activityItem = new Item();
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // numberOfItem and start_game both use this handler, so they only work once onCreateDialog
        // has run.
        mTermsHandler = new TermsHandler(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View root = View.inflate(context, R.layout.view_choose_game, null);
        View btnStudy = root.findViewById(R.id.btnStudy);
        View btnTrueFalse = root.findViewById(R.id.btnTrueFalse);
        View btnMultiChoice = root.findViewById(R.id.btnMultiChoice);
        View btnMatching = root.findViewById(R.id.btnMatching);
        View btnWritten = root.findViewById(R.id.btnWritten);
        View btnMultiplayer = root.findViewById(R.id.btnMultiplayer);
        // Minimum card counts checked per button: Study 1, True/False 2, Multi choice 4, Matching
        // 4, Written 1, Multiplayer 2. With 3 cards in the set, the two 4-card buttons show the
        // "need 4" toast and start nothing.
        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityItem.type = 202;
                activityItem.title = context.getString(R.string.study_flashcard);
                if (numberOfItem() >= 1) {
                    // The game starts only when showRateDialogOrAd returns false; when it returns
                    // true, nothing further happens in this listener.
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, getResources().getString(R.string.you_dont_have_any_flashcard), Toast.LENGTH_LONG).show();
            }
        });
        btnTrueFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfItem() >= 2) {
                    activityItem.type = 204;
                    activityItem.title = context.getString(R.string.true_false);
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, String.format(getString(R.string.need_x_flashcard), 2), Toast.LENGTH_SHORT).show();
            }
        });
        btnMultiChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfItem() >= 4) {
                    activityItem.type = 205;
                    activityItem.title = context.getString(R.string.matching);
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, String.format(getString(R.string.need_x_flashcard), 4), Toast.LENGTH_SHORT).show();
            }
        });
        btnMatching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfItem() >= 4) {
                    activityItem.type = 203;
                    activityItem.title = context.getString(R.string.multiple_choice);
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, String.format(getString(R.string.need_x_flashcard), 4), Toast.LENGTH_SHORT).show();
            }
        });
        btnWritten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfItem() >= 1) {
                    activityItem.type = 208;
                    activityItem.title = context.getString(R.string.hangman);
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, String.format(getString(R.string.need_x_flashcard), 1), Toast.LENGTH_SHORT).show();
            }
        });
        btnMultiplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfItem() >= 2) {
                    activityItem.type = 207;
                    if (!mAppDialog.showRateDialogOrAd(true))
                        start_game();
                } else
                    Toast.makeText(context, String.format(getString(R.string.need_x_flashcard), 2), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setView(root);
        return builder.create();
    }

    /**
     * Counts cards by loading every term whose SetsID matches item.keyword and taking the list
     * size, so each button tap runs a fresh query. The sort order has no effect on the count.
     */
    private int numberOfItem() {
        return mTermsHandler.getAllBy("SetsID=?", new String[]{item.keyword}, "CardTerm asc").size();
    }

    /**
     * Closes the chooser, then copies position, keyword and title from the current set item into
     * activityItem. It either starts the game directly or first asks for the card order in the
     * card-view mode.
     */
    private void start_game() {
        dismiss();
        activityItem.position = item.position;
        activityItem.keyword = "" + item.keyword;
        // A new list on every call, so cards added by an earlier run are not carried over.
        activityItem.items = new ArrayList<>();
        activityItem.title = item.title;
        // Only the mode whose type equals SquareLayout.CARDVIEW gets a prebuilt card list and the
        // order prompt; every other type goes straight to the activity.
        if (activityItem.type == SquareLayout.CARDVIEW) {
            // Takes only cards with mark 0 or 1, shuffled by SQLite's Random(), so each session
            // deals a new order.
            List<MTerms> mTermsList = mTermsHandler.getAllBy("SetsID=? and mark<=?", new String[]{"" + item.keyword, "1"}, "Random()");
            Item temp;
            int i = 0;
            for (MTerms myTerm : mTermsList) {
                temp = new Item();
                temp.type = activityItem.type;
                temp.position = activityItem.position;
                // i is incremented before use, so three terms get titles "1", "2", "3" with
                // matching order values. Each entry's keyword carries the term's ItemID.
                temp.title = ++i + "";
                temp.order = i;
                temp.keyword = myTerm.ItemID;
                activityItem.items.add(temp);
            }
            CharSequence[] items = {
                    getResources().getString(R.string.show_original_text_first),
                    getResources().getString(R.string.show_translated_text_first)
            };
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
            // Choosing index 0 (original text first) sets showTermFirst to false, and index 1 sets
            // it to true. If Start is tapped without touching the list, the static flag keeps
            // whatever value it already held, even though index 0 appears selected.
            builderSingle.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MyGlobal.showTermFirst = which != 0;
                }
            });
            builderSingle.setPositiveButton(getResources().getString(R.string.start), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Launches with the activityItem built above, including the shuffled card
                    // list.
                    context.startActivity(new MyFunc(context).getIntent(activityItem, false));
                }
            });
            builderSingle.create().show();
        } else
            context.startActivity(new MyFunc(context).getIntent(activityItem, false));
    }
}
