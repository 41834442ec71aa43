package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;
import entity.MItem;
import entity.Question;

import fragment.list_fragment.QuestionListFragment;

import java.util.List;
import java.util.function.BooleanSupplier;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestTest {

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // entry n of a home tile's chooser, opened as the user opens it
    private static ParentActivity openFromHome(String caption, int entry) throws Exception {
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith(caption)) tile.imgBackground.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        return (ParentActivity) Host.next();
    }

    private static QuestionListFragment questionList(ParentActivity screen) throws InterruptedException {
        QuestionListFragment list = (QuestionListFragment) screen.lstFragment.get(0);
        waitUntil(() -> list.lv.getAdapter() != null);
        return list;
    }

    private static MItem row(QuestionListFragment list, int position) {
        return (MItem) list.lv.getAdapter().getItem(position);
    }

    private static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void ownQuestionIsAddedEditedAndDeletedInTheList() throws Exception {
        ParentActivity screen = openFromHome("Practice tests", 0);
        QuestionListFragment list = questionList(screen);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.lv.getAdapter();
        assertEquals(0, adapter.getWrappedAdapter().getCount());

        adapter.getView(adapter.getCount() - 1, null, list.lv).performClick();
        Dialog dialog = latestDialog();
        type(dialog, R.id.etQuestion, "Which gas do plants take in?");
        type(dialog, R.id.etCorrect, "Carbon dioxide");
        type(dialog, R.id.etWrong1, "Oxygen");
        type(dialog, R.id.etWrong2, "Helium");
        dialog.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getWrappedAdapter().getCount());
        String id = row(list, 0).ItemID;
        Question stored = new QuestionHandler(screen).getByID(id);
        assertEquals("user_created", stored.PackID);
        assertEquals("Single", new QuizHandler(screen).getByID(stored.getQuizID()).QuizName);
        List<Choice> choices = new ChoiceHandler(screen).getAllBy("QuestionID=?", new String[]{id}, "description asc");
        assertEquals(3, choices.size());
        assertEquals("Carbon dioxide", choices.get(0).getChoiceName());
        assertEquals(1, choices.get(0).getIsCorrect());

        list.lv.performItemClick(null, 0, 0);
        dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btSave).getVisibility());
        type(dialog, R.id.etQuestion, "Which gas do green plants take in?");
        dialog.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Which gas do green plants take in?", row(list, 0).ItemName);
        assertEquals("Which gas do green plants take in?", new QuestionHandler(screen).getByID(id).ItemName);

        list.lv.performItemClick(null, 0, 0);
        latestDialog().findViewById(R.id.btDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getWrappedAdapter().getCount());
        assertNull(new QuestionHandler(screen).getByID(id));
        assertEquals(0, new ChoiceHandler(screen).getAllBy("QuestionID=?", new String[]{id}, null).size());
    }
}
