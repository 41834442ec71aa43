/*
 * Exercises the storage handlers, each built on Robolectric's application context, the way the
 * app's screens use them, then reads the rows back. It covers questions whose box, latest-correct
 * time and mark survive an update, and a set whose term count must be raised by hand when a card
 * is added. It also covers news batches where a repeated URL is dropped, both within one batch and
 * against rows already stored.
 */
package database;

import android.content.Context;

import com.google.gson.Gson;

import controlvariable.C;

import entity.News;
import entity.Question;
import entity.Set;

import entity_display.MTerms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import json.flashcard.Sets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void setUp() {
        // Set before each test, so every handler in a test shares this one context.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void questionKeepsBoxLatestCorrectAndMarkOfItsAnswers() {
        QuestionHandler handler = new QuestionHandler(context);
        // as a pack is stored: questions built from the pack, then added in one go
        handler.addlist(new ArrayList<>(Arrays.asList(
                new Question("Q1", "2 + 2 = ?", "", "QZ1", "", "P1"),
                new Question("Q2", "3 + 3 = ?", "", "QZ1", "", "P1"))));
        // Selection arguments are strings, so the box constant becomes text through "" +. PackID
        // and Box fill the two ? in order.
        String[] noAnswer = {"P1", "" + C.BOX_NOANSWERYET};
        // Both rows match, so a question stored through addlist starts in BOX_NOANSWERYET.
        assertEquals(2, handler.getAllBy("PackID=? and Box=?", noAnswer, "QuestionID asc").size());

        Question q = handler.getByID("Q1");
        // Milliseconds divided by 1000 give seconds, which fit the int latestCorrect. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000, below 2,147,483,647.
        long now = System.currentTimeMillis() / 1000;
        q.box = C.BOX_SOMETIMESMISSED;
        q.latestCorrect = (int) now;
        q.mark = C.MARK_BOOKMARKED;
        handler.update(q);

        // Fetched again by ID, so the asserts check what update kept rather than q itself.
        Question stored = handler.getByID("Q1");
        assertEquals(C.BOX_SOMETIMESMISSED, stored.box);
        assertEquals((int) now, stored.latestCorrect);
        assertEquals(C.MARK_BOOKMARKED, stored.mark);
        // type is never set in this test, yet TYPE_QUESTION is expected back.
        assertEquals(C.TYPE_QUESTION, stored.type);
        // only the answered question left the "no answer yet" group
        List<Question> left = handler.getAllBy("PackID=? and Box=?", noAnswer, "QuestionID asc");
        assertEquals(1, left.size());
        assertEquals("Q2", left.get(0).ItemID);
    }

    @Test
    public void setTermCountFollowsQuizletSetAndAddedCard() {
        String json = "{\"id\":415,\"title\":\"Ranks\",\"created_by\":\"tutor\",\"term_count\":4,"
                + "\"has_images\":true,\"lang_terms\":\"en\",\"lang_definitions\":\"en\",\"terms\":["
                + "{\"id\":1001,\"term\":\"E-1\",\"definition\":\"Private\",\"image\":{\"url\":\"http://i/1.jpg\",\"width\":240,\"height\":160}},"
                + "{\"id\":1002,\"term\":\"E-2\",\"definition\":\"Private 2\"},"
                + "{\"id\":1003,\"term\":\"E-3\",\"definition\":\"Private First Class\"},"
                + "{\"id\":1004,\"term\":\"E-4\",\"definition\":\"Specialist\"}]}";
        // A set of four terms in which only term 1001 carries an image.
        Sets sets = new Gson().fromJson(json, Sets.class);
        SetsHandler setsHandler = new SetsHandler(context);
        TermsHandler termsHandler = new TermsHandler(context);
        // as the set lists store a downloaded set
        Set set = new Set();
        set.ItemName = sets.getTitle();
        // The numeric id becomes the text "415", the same text later passed as the SetsID
        // selection argument.
        set.ItemID = "" + sets.getId();
        set.setTerm_count(sets.getTerm_count());
        set.setHas_images(sets.getHas_images());
        set.setLang_terms(sets.getLang_terms());
        set.setLang_definitions(sets.getLang_definitions());
        set.type = 1;
        // Expects no set 415 yet, so this test needs storage to start empty.
        assertNull(setsHandler.getByID(sets.getId()));
        // Terms go in before the set row. The count of 4 under SetsID 415 below shows each term is
        // tied to this set.
        termsHandler.addlist(sets.getTerms(), set);
        setsHandler.add(set);

        String[] bySet = {"415"};
        assertEquals(4, setsHandler.getByID(415).getTerm_count());
        assertEquals(4, termsHandler.getCount("SetsID=?", bySet));
        MTerms first = termsHandler.getByID(1001);
        assertEquals("http://i/1.jpg", first.getImage().getUrl());
        // The width comes back as the text "240", though the JSON gave the number 240.
        assertEquals("240", first.getImage().getWidth());
        // A downloaded term starts in BOX_NOANSWERYET, though the JSON has no box.
        assertEquals(C.BOX_NOANSWERYET, first.box);

        // as the flashcard dialog adds a card of the user's own
        MTerms card = new MTerms();
        card.ItemID = "2001";
        card.setSetsID(415);
        card.setTerm("E-5");
        card.setDefinition("Sergeant");
        termsHandler.add(card);
        // Adding the card does not raise term_count. If it did, the count would end at 6, not 5.
        // The read, plus one, update steps take it from 4 to 5.
        Set stored = setsHandler.getByID(415);
        stored.setTerm_count(stored.getTerm_count() + 1);
        setsHandler.update(stored);

        assertEquals(5, setsHandler.getByID(415).getTerm_count());
        assertEquals(5, termsHandler.getCount("SetsID=?", bySet));
        // The card never had box set, yet it reads BOX_NOANSWERYET, like the downloaded terms.
        assertEquals(C.BOX_NOANSWERYET, termsHandler.getByID(2001).box);
        // has_images survives the update of the set row.
        assertTrue(setsHandler.getByID(415).getHas_images());
    }

    @Test
    public void newsIsKeptOncePerUrl() {
        NewsHandler handler = new NewsHandler(context);
        List<News> added = handler.addlist(new ArrayList<>(Arrays.asList(
                news("Budget passes", "http://n/a"), news("Budget passes (update)", "http://n/a"),
                news("Storm ahead", "http://n/b"))), "world");
        assertEquals(2, added.size());
        // A later batch is checked against stored rows too, so the repeated URL gives an empty
        // list.
        assertEquals(0, handler.addlist(new ArrayList<>(Arrays.asList(news("Again", "http://n/a"))), "world").size());

        // With null selection, arguments and order, every row is expected.
        assertEquals(2, handler.getAllBy(null, null, null).size());
        News stored = handler.getbyURL("http://n/a");
        // The first title for a URL is the one kept, not the later update.
        assertEquals("Budget passes", stored.ItemName);
        // cate comes from addlist's second argument; the News objects never set it.
        assertEquals("world", stored.cate);
        assertEquals(C.TYPE_NEWS, stored.type);
    }

    /**
     * Builds an unsaved News with its type set and the title wrapped in <p> as its description.
     * Only the title and url differ between calls.
     */
    private static News news(String title, String url) {
        News n = new News();
        n.type = C.TYPE_NEWS;
        n.ItemName = title;
        n.ItemDescription = "<p>" + title + "</p>";
        n.url = url;
        return n;
    }
}
