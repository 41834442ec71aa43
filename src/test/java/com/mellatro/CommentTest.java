/*
 * Tests the comment and hint pop-ups of a question page under Robolectric. questionPage seeds a
 * one-question user-made quiz, starts a test run on that question and returns the activity started
 * for it. popup idles the main looper, finds the fragment tagged "popup" and waits until its
 * refresh spinner stops. The comment test first publishes the question's item file with one
 * comment and one subscriber. It then checks four things: that comment is listed, posting ticks
 * the subscribe box, the earlier subscriber is told by push, and the stored file gains both the
 * new comment and the poster's token.
 */
package com.mellatro;

import activity.ParentActivity;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;

import entity.MItem;
import entity.Question;
import entity.Quiz;

import entity_display.MMessage;

import fragment.list_fragment.CommentListFragment;

import java.util.Arrays;
import java.util.List;

import json.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * The earlier subscriber's push token; it is the key put into the file's Subcribes map and the
     * token sentTo reads from.
     */
    static final String BEA_TOKEN = "local-6ba7b810-9dad-11d1-80b4-00c04fd430c8";

    // the question page of a run over one question of the user's own pack
    private static ParentActivity questionPage(String id) throws Exception {
        ParentActivity home = (ParentActivity) Host.startHome();
        new QuizHandler(home).add(new Quiz("Squares", "quiz-" + id, "", "user_created", ""));
        new QuestionHandler(home).add(new Question(id, "What is 12 x 12?", "", "quiz-" + id, "", "user_created"));
        new ChoiceHandler(home).add(new Choice(id + "-1", "144", "1", 1, id, "", "user_created"));
        new ChoiceHandler(home).add(new Choice(id + "-2", "124", "2", 0, id, "", "user_created"));
        Item pack = new Item();
        pack.type = 7;
        pack.position = 8;
        pack.keyword = "user_created";
        // The Item points at the user-created pack: its keyword is the same source tag given to
        // the seeded quiz, question and choices.
        new MyFunc(home).start_test(pack, id, 5);
        return (ParentActivity) Host.next();
    }

    private static CommentListFragment popup(ParentActivity screen) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CommentListFragment comments = (CommentListFragment) screen.getSupportFragmentManager().findFragmentByTag("popup");
        SwipeRefreshLayout refresh = comments.getView().findViewById(R.id.swipeRefreshLayout);
        // The spinner stopping is taken as the sign that the pop-up has finished loading its rows.
        ChatTest.waitUntil(() -> !refresh.isRefreshing());
        return comments;
    }

    @Test
    public void commentIsAddedToTheItemsFileOnDropboxAndItsSubscribersAreTold() throws Exception {
        MItem file = new MItem();
        file.ItemID = "q-144";
        // A comment carries no room id; only its text is checked on screen.
        MMessage bea = ChatTest.message("b9c8d7e6f5a4", "Bea", BEA_TOKEN, null, 2, "Think of 12 dozen");
        file.Comments = new java.util.ArrayList<>(Arrays.asList(bea));
        file.Subcribes = new java.util.HashMap<>();
        // Only the keys of Subcribes are checked here: the earlier subscriber's token is seeded,
        // and the poster's token must be added.
        file.Subcribes.put(BEA_TOKEN, 1700000000L);
        Host.publish("/asvab/Items/0/q-144.txt", new Gson().toJson(file));

        ParentActivity run = questionPage("q-144");
        shadowOf(run).clickMenuItem(R.id.action_comment);
        CommentListFragment comments = popup(run);
        assertEquals(Arrays.asList("Think of 12 dozen"), ChatTest.rows(comments));

        ChatTest.type(comments, "It is 144");
        assertTrue(((CheckBox) comments.getView().findViewById(R.id.cbSubcribe)).isChecked());
        List<MMessage> told = ChatTest.sentTo(BEA_TOKEN);
        assertEquals(Arrays.asList("It is 144", "q-144", MyGlobal.fcmtoken), Arrays.asList(told.get(0).content, told.get(0).card, told.get(0).fcmtoken));
        // Type 2 with itemType TYPE_QUESTION and the item id in card is the push shape that
        // ChatTest's push handling keeps as a comment notice.
        assertEquals(Arrays.asList(2, C.TYPE_QUESTION), Arrays.asList(told.get(0).type, told.get(0).itemType));

        Context app = RuntimeEnvironment.getApplication();
        MItem[] stored = new MItem[1];
        // The file is rewritten asynchronously, so it is downloaded and parsed again until it
        // holds two comments.
        ChatTest.waitUntil(() -> {
            stored[0] = new Gson().fromJson(new MyFunc(app).downloadTextfromDropbox("/asvab/Items/0/q-144.txt", null), MItem.class);
            return stored[0].Comments.size() == 2;
        });
        assertEquals("It is 144", stored[0].Comments.get(1).content);
        assertTrue(stored[0].Subcribes.containsKey(MyGlobal.fcmtoken));
        assertEquals(Arrays.asList("Think of 12 dozen", "It is 144"), ChatTest.rows(comments));
    }

    @Test
    public void hintsOfAQuestionAreListed() throws Exception {
        ParentActivity run = questionPage("q-81");
        shadowOf(run).clickMenuItem(R.id.action_hint);
        CommentListFragment hints = popup(run);
        // No item file is published for this question, so the pop-up shows a single italic row
        // with the no-help string.
        assertEquals(Arrays.asList("<i>" + run.getString(R.string.this_item_does_not_have_any_help) + "</i>"), ChatTest.rows(hints));
    }
}
