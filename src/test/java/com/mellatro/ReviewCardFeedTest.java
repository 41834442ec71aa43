/*
 * Drives the review card deck end to end under Robolectric. Each test seeds the database, opens an
 * entry of the home screen's Practice chooser the way a user would, and reads the deck back
 * through its RecyclerView's view holders. The helpers share one path: openDeck yields the
 * DrasavikFragment, holder scrolls to a position and idles the main looper so that position is
 * bound, and card, text, tap and questions all build on holder. Assertions then check the rendered
 * card texts, the options-menu score and the rows the app writes through its database handlers.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.MessageHandler;
import database.NewsHandler;
import database.QuestionHandler;
import database.SetsHandler;
import database.TestHandler;
import database.TermsHandler;
import database.Test_QuestionHandler;

import drasavik.CardAdapter;
import drasavik.CardLayout;
import drasavik.DrasavikFragment;
import drasavik.LFArticle;
import drasavik.LFFlashcard;
import drasavik.LFFlashcard_Flip;
import drasavik.LFNews;
import drasavik.LFNote;
import drasavik.LFQuestion;

import entity.MItem;
import entity.News;
import entity.Question;
import entity.Set;
import entity.Test_Question;

import entity_display.MLearningfeed;
import entity_display.MMessage;
import entity_display.MTerms;

import fragment.AbsTabFragment;
import fragment.support_fragment.ClockFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import json.Item;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import others.AppDialog;
import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric simulates activities, dialogs and the main looper on the JVM, and the tests advance
 * that looper by hand after each action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewCardFeedTest {

    /**
     * Application context shared by the seeding helpers and by the database handlers that the
     * assertions query.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // a flashcard of a downloaded set, bookmarked from its page
    private void seedBookmarkedTerm() {
        // The set row goes in first; the term points at it through setSetsID(77), matching the
        // set's ItemID "77", and the bookmarked deck later shows that set's name on the flashcard.
        Set set = new Set();
        set.ItemID = "77";
        set.ItemName = "Ranks set";
        set.setLang_terms("en");
        new SetsHandler(context).add(set);
        MTerms term = new MTerms();
        term.ItemID = "7701";
        term.setTerm("Sergeant");
        term.setDefinition("E-5 rank");
        term.setSetsID(77);
        new TermsHandler(context).add(term);
        // The term is marked as stored, read back by ID 7701, not as the object built above.
        new AppDialog(context).changeMark(new TermsHandler(context).getByID(7701), C.MARK_BOOKMARKED, null, null);
    }

    // entry n of the Practice tile's chooser, opened as the user opens it: its deck once loaded
    private static DrasavikFragment openDeck(int entry) throws Exception {
        // Every tile is checked, and the background image of each tile labelled "Practice" is
        // clicked.
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().equals("Practice")) tile.imgBackground.performClick();
        }
        // The click's work is posted to the main looper, and idling it lets the chooser dialog
        // appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        // The item click starts another activity, which is taken as the ParentActivity that hosts
        // the deck.
        ParentActivity screen = (ParentActivity) Host.next();
        // Settling lets the deck finish loading its cards before the fragment is handed back, so
        // counts read right after reflect the loaded deck.
        Host.settle();
        // The deck is the first fragment the screen lists.
        return (DrasavikFragment) screen.lstFragment.get(0);
    }

    /**
     * The deck's card list is the first RecyclerView found in its view tree.
     */
    private static RecyclerView list(DrasavikFragment deck) {
        return Host.all(deck.getView(), RecyclerView.class).get(0);
    }

    private static CardAdapter.ViewHolder holder(DrasavikFragment deck, int i) {
        // RecyclerView binds holders only near the visible range, and
        // findViewHolderForAdapterPosition returns null for an unbound position, so it scrolls and
        // idles first.
        list(deck).scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (CardAdapter.ViewHolder) list(deck).findViewHolderForAdapterPosition(i);
    }

    /**
     * The card is the holder's root item view.
     */
    private static View card(DrasavikFragment deck, int i) {
        return holder(deck, i).itemView;
    }

    // the texts a card shows, in layout order
    private static String text(View card) {
        // Only visible, non-empty TextViews are joined, with " | " between them, so hidden buttons
        // and blank labels drop out; a card showing "A" then "choice 1" gives "A | choice 1".
        StringBuilder text = new StringBuilder();
        for (TextView tv : Host.all(card, TextView.class)) {
            if (tv.isShown() && tv.getText().length() > 0) text.append(text.length() > 0 ? " | " : "").append(tv.getText());
        }
        return text.toString();
    }

    private static void tap(View card, String text) {
        // Every TextView whose text matches exactly is clicked, so a label that gained a suffix
        // such as " (Correct)" must be tapped by its new text.
        for (TextView tv : Host.all(card, TextView.class)) {
            if (tv.getText().toString().equals(text)) tv.performClick();
        }
        // The click's posted work runs before the caller reads the deck again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int firstShown(DrasavikFragment deck) {
        // Index of the first card at least partly on screen, used to tell whether the deck
        // scrolled by itself after an answer.
        return ((LinearLayoutManager) list(deck).getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static String menu(DrasavikFragment deck) {
        // Options-menu item with ID 5, whose title the tests read as the running score, such as
        // "Correct: 1/3".
        return shadowOf(deck.getActivity()).getOptionsMenu().findItem(5).getTitle().toString();
    }

    // "id reason" of each question card of a deck
    private static List<String> questions(DrasavikFragment deck) {
        List<String> questions = new ArrayList<>();
        // Walks every adapter position through holder, which scrolls each one into view, and keeps
        // only LFQuestion cards whose feed type is TYPE_QUESTION.
        for (int i = 0; i < deck.mCardAdapter.getItemCount(); i++) {
            CardLayout card = holder(deck, i).myCustomView;
            if (card instanceof LFQuestion && ((LFQuestion) card).mLearningfeed.type == C.TYPE_QUESTION) {
                // Each entry is the item ID plus its reason, trimmed so that an empty reason
                // leaves the ID alone.
                questions.add((((LFQuestion) card).mLearningfeed.ItemID + " " + ((LFQuestion) card).mLearningfeed.Reason).trim());
            }
        }
        // Sorting makes assertions independent of deck order, so "ranks-q3 Often missed" comes
        // before "ranks-q4 Sometimes missed".
        Collections.sort(questions);
        return questions;
    }

    private static AbsTabFragment popup(DrasavikFragment deck, String tag) {
        // Fragment the deck's activity added under the given tag; the tests use "popup" for the
        // hint and comment panes and "dialog" for the news pane.
        return (AbsTabFragment) deck.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void practiceDeckShowsQuizCardsRecordsAnswersAndAddsTheNextNumbers() throws Exception {
        // Three questions with IDs ranks-q1 to ranks-q3; the assertions below treat choice 1 as
        // the right answer of each.
        PracticeTestTest.seedQuiz("ranks", "Ranks", 3);
        DrasavikFragment deck = openDeck(0);
        // Five cards: a range header, three questions and a "More questions" footer, so the
        // questions sit at positions 1 to 3.
        assertEquals(5, deck.mCardAdapter.getItemCount());
        assertEquals("question 1 - 3", text(card(deck, 0)));
        assertEquals("1. Ranks question 1 | A | choice 1 | B | choice 2 | C | choice 3 | Share", text(card(deck, 1)));
        assertEquals("More questions", text(card(deck, 4)));
        assertEquals("Correct: 0/3", menu(deck));

        // Question 1 gets the wrong choice 2.
        tap(card(deck, 1), "choice 2");
        // one answer a card: a second tap records nothing
        tap(card(deck, 1), "choice 1 (Correct)");
        // Question 2 gets the right choice 1.
        tap(card(deck, 2), "choice 1");
        // The first shown position is kept and two seconds of looper time pass, so any delayed
        // scroll would have run by the check.
        int shown = firstShown(deck);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the practice deck stays on the answered card
        assertEquals(shown, firstShown(deck));
        assertEquals("1. Ranks question 1 | A | choice 1 (Correct) | B | choice 2 (Wrong) | C | choice 3 | Share", text(card(deck, 1)));
        assertEquals("Correct: 1/3", menu(deck));
        // The test row these answers are stored under is read from MyGlobal.
        int testID = MyGlobal.doingLearningFeedTestID;
        assertTrue(new TestHandler(context).getActivity(testID).contains("Begin"));
        // Only the two answered questions have rows, ordered by QuestionID, so q1's answer comes
        // first.
        List<Test_Question> answers = new Test_QuestionHandler(context).getAllBy("TestID=?", new String[]{"" + testID}, "QuestionID asc");
        assertEquals(2, answers.size());
        // q1 keeps its first choice, choice 2, because the later tap on choice 1 recorded nothing.
        assertEquals(Arrays.asList("ranks-q1-2", "ranks-q2-1"), Arrays.asList(answers.get(0).getChoiceID(), answers.get(1).getChoiceID()));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(answers.get(0).getIsCorrect(), answers.get(1).getIsCorrect()));
        assertTrue(answers.get(0).getActivity_Log().startsWith("Choose ranks-q1-2$"));
        // One miss puts ranks-q1 in the often-missed box, and one hit puts ranks-q2 in the
        // never-missed box.
        assertEquals(C.BOX_OFTENMISSED, new QuestionHandler(context).getByID("ranks-q1").box);
        assertEquals(C.BOX_NEVERMISSED, new QuestionHandler(context).getByID("ranks-q2").box);

        // The footer's position 4 goes to a "question 4 - 6" header, three question cards follow
        // at 5 to 7 and the footer moves to 8, giving 9 cards.
        tap(card(deck, 4), "More questions");
        Host.settle();
        assertEquals(9, deck.mCardAdapter.getItemCount());
        assertEquals("question 4 - 6", text(card(deck, 4)));
        assertTrue(text(card(deck, 5)).startsWith("4. Ranks question"));
        assertTrue(text(card(deck, 7)).startsWith("6. Ranks question"));
        assertEquals("More questions", text(card(deck, 8)));
        // The score's total grows to six while the single right answer stays.
        assertEquals("Correct: 1/6", menu(deck));
    }

    @Test
    public void realTestRunsTheClockHidesCardActionsAndMovesOnAfterAnAnswer() throws Exception {
        PracticeTestTest.seedQuiz("ranks", "Ranks", 3);
        // Entry 1 opens the timed test.
        DrasavikFragment deck = openDeck(1);
        ParentActivity screen = (ParentActivity) deck.getActivity();
        // The action bar is hidden and the toolbar slot holds a ClockFragment instead.
        assertFalse(screen.getSupportActionBar().isShowing());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_toolbar) instanceof ClockFragment);
        // Four cards, one fewer than the practice deck's five.
        assertEquals(4, deck.mCardAdapter.getItemCount());
        // The card's button row is not shown during a test.
        assertFalse(card(deck, 1).findViewById(R.id.rlButtons).isShown());

        // An answer does not move the list at once; after six seconds of looper time the first
        // shown card is position 2, the next question.
        tap(card(deck, 1), "choice 1");
        assertTrue(firstShown(deck) < 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, firstShown(deck));
        String clock = ((TextView) screen.findViewById(R.id.tvClock)).getText().toString();
        // one right answer in 6 of 600 s: the speed bonus lifts 82% to the 100% cap
        assertTrue(clock, clock.endsWith("Estimated score: 100%"));
    }

    @Test
    public void reviewDecksPickQuestionsByMarkBoxAndLatestCorrectAnswer() throws Exception {
        // Eight questions, ranks-q1 to ranks-q8.
        PracticeTestTest.seedQuiz("ranks", "Ranks", 8);
        MyFunc myFunc = new MyFunc(context);
        // q1 is bookmarked and q2 mastered, so they can be told apart from the box-sorted
        // questions.
        new AppDialog(context).changeMark(new QuestionHandler(context).getByID("ranks-q1"), C.MARK_BOOKMARKED, null, null);
        new AppDialog(context).changeMark(new QuestionHandler(context).getByID("ranks-q2"), C.MARK_MASTERED, null, null);
        // Answer history for q3 to q8, oldest first: q3 miss; q4 miss then hit; q5 miss then hit;
        // q6 hit; q7 hit then miss; q8 hit.
        boolean[][] answers = {{false}, {false, true}, {false, true}, {true}, {true, false}, {true}};
        for (int q = 3; q <= 8; q++) {
            for (boolean correct : answers[q - 3]) myFunc.answer(correct, "ranks-q" + q, C.TYPE_QUESTION);
        }
        // q4, q6 and q7 were last answered right days ago
        for (String id : new String[]{"ranks-q4", "ranks-q6", "ranks-q7"}) {
            Question question = new QuestionHandler(context).getByID(id);
            // latestCorrect is in epoch seconds, so three days back is now minus 3 × 86400 =
            // 259200 seconds.
            question.latestCorrect = (int) (System.currentTimeMillis() / 1000 - 3 * 86400);
            new QuestionHandler(context).update(question);
        }

        // The practice deck holds seven of the eight questions; which one is left out is not
        // asserted.
        assertEquals(7, questions(openDeck(0)).size());
        // Entries 2 and 3 select by mark and give the mark as the reason.
        List<String> bookmarked = questions(openDeck(2));
        assertEquals(1, bookmarked.size());
        assertTrue(bookmarked.get(0), bookmarked.get(0).startsWith("ranks-q1 It has been bookmarked"));
        List<String> mastered = questions(openDeck(3));
        assertEquals(1, mastered.size());
        assertTrue(mastered.get(0), mastered.get(0).startsWith("ranks-q2 It has been mastered"));
        // Entry 4 takes q3 and q4; q5 has the same history as q4 but a correct answer just now,
        // and is not in it.
        assertEquals(Arrays.asList("ranks-q3 Often missed", "ranks-q4 Sometimes missed"), questions(openDeck(4)));
        // Entry 5 takes q6 and q7, both last answered right three days back; q8, answered right
        // just now, is not in it.
        assertEquals(Arrays.asList("ranks-q6 Never missed", "ranks-q7 Seldom missed"), questions(openDeck(5)));
    }

    @Test
    public void cardActionsShareHintCommentMarkAndReadAFlashcardAloud() throws Exception {
        PracticeTestTest.seedQuiz("ranks", "Ranks", 1);
        new AppDialog(context).changeMark(new QuestionHandler(context).getByID("ranks-q1"), C.MARK_BOOKMARKED, null, null);
        seedBookmarkedTerm();
        // Entry 2 holds the bookmarked question at position 1 and the bookmarked term at position
        // 2.
        DrasavikFragment deck = openDeck(2);
        View question = card(deck, 1);

        question.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and the text sits in the intent it wraps.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text opens with the mark and the question text, each on its own line.
        assertTrue(shared, shared.startsWith("Bookmarked question\nRanks question 1\n"));

        question.findViewById(R.id.btnHint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SquareLayout.HINT_QUESTIONLIST, popup(deck, "popup").getItem().type);
        // The hint pane is keyed by the question's ID.
        assertEquals("ranks-q1", popup(deck, "popup").getItem().keyword);
        // Each pane is dismissed before the next button is pressed, so the next lookup by "popup"
        // finds the new one.
        popup(deck, "popup").dismiss();
        question.findViewById(R.id.btnComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SquareLayout.COMMENT_QUESTIONLIST, popup(deck, "popup").getItem().type);
        popup(deck, "popup").dismiss();

        question.findViewById(R.id.btnMark).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, C.MARK_MASTERED, C.MARK_MASTERED);
        assertEquals(C.MARK_MASTERED, new QuestionHandler(context).getByID("ranks-q1").mark);

        View flashcard = card(deck, 2);
        // Card 2 is the term from seedBookmarkedTerm, shown as an LFFlashcard with a speak button.
        assertTrue(holder(deck, 2).myCustomView instanceof LFFlashcard);
        assertTrue(flashcard.findViewById(R.id.btnTTS).isShown());
        // English is registered as available before the click, matching the set's "en" term
        // language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        flashcard.findViewById(R.id.btnTTS).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is invoked by hand with SUCCESS, after which the term itself is
        // spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Sergeant", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void bookmarkedDeckShowsFlashcardNewsArticleAndNoteCardsAndAChatRowFlipsItsFlashcard() throws Exception {
        seedBookmarkedTerm();
        News news = new News();
        news.ItemName = "Recruits up";
        news.ItemDescription = "More recruits this year";
        news.url = "https://news.google.com/articles/1/asvab";
        // addlist stores the news under a keyword and returns the stored rows; the first one is
        // kept, so the mark and the later URL check use the saved row.
        news = new NewsHandler(context).addlist(new ArrayList<>(Collections.singletonList(news)), "asvab").get(0);
        new AppDialog(context).changeMark(news, C.MARK_BOOKMARKED, null, null);
        MItem article = new MItem();
        article.ItemID = "articles/ranks.html";
        article.ItemName = "Ranks";
        article.type = C.TYPE_ARTICLE;
        // The article's ItemID is an asset path that its card loads.
        new AppDialog(context).changeMark(article, C.MARK_BOOKMARKED, null, null);
        MItem note = new MItem();
        note.ItemID = "note-1";
        note.ItemName = "Stripes";
        note.ItemDescription = "Three stripes: sergeant";
        note.type = C.TYPE_NOTE_TEXT;
        new AppDialog(context).changeMark(note, C.MARK_BOOKMARKED, null, null);

        DrasavikFragment deck = openDeck(2);
        // Four cards in this order: flashcard, news, article, note.
        assertEquals(4, deck.mCardAdapter.getItemCount());
        assertTrue(holder(deck, 0).myCustomView instanceof LFFlashcard);
        assertTrue(text(card(deck, 0)).startsWith("flashcard in  \"Ranks set\" | It has been bookmarked"));
        assertTrue(text(card(deck, 0)).contains("E-5 rank"));
        assertTrue(holder(deck, 1).myCustomView instanceof LFNews);
        assertTrue(text(card(deck, 1)).startsWith("Recruits up | More recruits this year | Share"));
        // Tapping the news card opens a "dialog" pane keyed by the news URL.
        holder(deck, 1).myCustomView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(news.url, popup(deck, "dialog").getItem().keyword);
        // The pane is popped so that the deck's views are used again.
        deck.getActivity().getSupportFragmentManager().popBackStackImmediate();
        assertTrue(holder(deck, 2).myCustomView instanceof LFArticle);
        WebView page = Host.all(card(deck, 2), WebView.class).get(0);
        assertEquals("file:///android_asset/articles/ranks.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(holder(deck, 3).myCustomView instanceof LFNote);
        assertTrue(text(card(deck, 3)).endsWith("Three stripes: sergeant | Share"));

        // a flashcard that a chat message carries flips in place
        MLearningfeed shared = new MLearningfeed();
        // The card travels as Gson JSON in the message's card field.
        shared.type = C.TYPE_FLASHCARD_CARD;
        shared.term = "Sergeant";
        shared.def = "E-5 rank";
        MMessage message = new MMessage();
        message.roomId = "room-of-a-friend-0123456789abcdef0123";
        message.userID = "friend";
        message.card = new Gson().toJson(shared);
        new MessageHandler(context).insert(message);
        Item room = new Item();
        // An Item of the private-chat type whose keyword is the room ID yields the intent that
        // MyFunc builds for that room.
        room.type = SquareLayout.CHATROOM_PRIVATE_MESSAGE;
        room.keyword = message.roomId;
        Activity chat = Host.open(new MyFunc(context).getIntent(room, false));
        assertEquals(1, Host.all(chat.getWindow().getDecorView(), LFFlashcard_Flip.class).size());
        ViewAnimator faces = Host.all(chat.getWindow().getDecorView(), ViewAnimator.class).get(0);
        // A click plus one second of looper time for the flip leaves child 1, the other face,
        // displayed.
        faces.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, faces.getDisplayedChild());
    }
}
