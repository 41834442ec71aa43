/*
 * Robolectric tests for practice tests: questions the user makes, grouping by box, failed pack
 * imports, phrase examples, scored runs and retries, the start buttons' modes, a timed real test,
 * and formula rendering. Data enters either by writing straight into the quiz, question and choice
 * tables (seedQuiz) or through the UI. Screens open from a home tile's chooser or from an intent
 * built by MyFunc.getIntent. Loads that finish off the main thread are polled with waitUntil or
 * run by hand from held executor tasks. MyGlobal.test_mode is static, so it is reset after every
 * test and check mode cannot leak into the next one.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.TestHandler;
import database.Test_QuestionHandler;

import entity.Choice;
import entity.MItem;
import entity.Question;
import entity.Quiz;
import entity.Test_Question;

import fragment.detail_fragment.QuestionDetailFragment;
import fragment.dialog_fragment.ExampleDialogFragment;
import fragment.list_fragment.QuestionListFragment;
import fragment.support_fragment.ClockFragment;
import fragment.support_fragment.ItemSupportFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import json.Item;

import metro.SquareLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import others.MyFunc;

import ui.MathView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestTest {

    @After
    public void leaveTestMode() {
        // Static state outlives a test; without this reset, the check-mode test would change the
        // start buttons of every later test in the same process.
        MyGlobal.test_mode = false;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, idling between sleeps so
        // work posted from other threads runs. The final assert fails if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // entry n of a home tile's chooser, opened as the user opens it
    private static ParentActivity openFromHome(String caption, int entry) throws Exception {
        // Every matching tile is clicked; the chooser it posts appears after the idle, and entry
        // picks its row by position.
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith(caption)) tile.imgBackground.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        return (ParentActivity) Host.next();
    }

    // a quiz of the user-made pack: n questions of three choices, the first one right
    static void seedQuiz(String quizID, String name, int n) {
        // For seedQuiz("ranks", "Ranks", 3): quiz "ranks", questions ranks-q1 to ranks-q3 named
        // "Ranks question 1" to "Ranks question 3", each with choices -1 to -3 where only -1 is
        // correct. Everything goes into the "user_created" pack.
        Context context = RuntimeEnvironment.getApplication();
        new QuizHandler(context).add(new Quiz(name, quizID, "", "user_created", ""));
        for (int i = 1; i <= n; i++) {
            String id = quizID + "-q" + i;
            new QuestionHandler(context).add(new Question(id, name + " question " + i, "", quizID, "", "user_created"));
            for (int c = 1; c <= 3; c++) {
                new ChoiceHandler(context).add(new Choice(id + "-" + c, "choice " + c, "" + c, c == 1 ? 1 : 0, id, "", "user_created"));
            }
        }
    }

    private static Item item(String title, int type, int position, String keyword) {
        // Only the four fields that the tests vary are set; everything else keeps Item's defaults.
        Item item = new Item();
        item.title = title;
        item.type = type;
        item.position = position;
        item.keyword = keyword;
        return item;
    }

    private static QuestionListFragment questionList(ParentActivity screen) throws InterruptedException {
        QuestionListFragment list = (QuestionListFragment) screen.lstFragment.get(0);
        // The adapter is set only once the list has loaded, so callers wait for it instead of
        // reading a null adapter.
        waitUntil(() -> list.lv.getAdapter() != null);
        return list;
    }

    private static MItem row(ListView lv, int position) {
        // Positions go through the adapter as shown, so header rows such as quiz or box titles
        // count as positions.
        return (MItem) lv.getAdapter().getItem(position);
    }

    private static Dialog latestDialog() {
        // Idles first, so a dialog posted by the last click is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuestionDetailFragment page(ParentActivity run, int i) {
        // Selecting the page and idling lets the pager create it; lstFragment is indexed the same
        // way as the pages.
        run.viewPager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return (QuestionDetailFragment) run.lstFragment.get(i);
    }

    // taps a right or a wrong choice of a question page
    private static void answer(QuestionDetailFragment page, boolean right) {
        ListView choices = page.getView().findViewById(R.id.lvChoice);
        // Starts at child 1; a row counts as right when it contains a tcorrect view. The first row
        // that matches is clicked, and if none matches nothing is clicked.
        for (int i = 1; i < choices.getChildCount(); i++) {
            if ((choices.getChildAt(i).findViewById(R.id.tcorrect) != null) == right) {
                choices.getChildAt(i).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> questionIDs(ParentActivity run) {
        List<String> ids = new ArrayList<>();
        // Each page item's keyword is its question id, so the list gives the run's question order.
        for (Item page : run.activityItem.items) ids.add(page.keyword);
        return ids;
    }

    @Test
    public void ownQuestionIsCheckedAddedEditedAndDeletedInTheList() throws Exception {
        ParentActivity screen = openFromHome("Practice tests", 0);
        QuestionListFragment list = questionList(screen);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.lv.getAdapter();
        // The wrapped adapter counts only questions, without header or footer, so a fresh pack
        // starts at 0.
        assertEquals(0, adapter.getWrappedAdapter().getCount());

        // The last adapter position is the footer row that opens the new-question dialog.
        adapter.getView(adapter.getCount() - 1, null, list.lv).performClick();
        Dialog dialog = latestDialog();
        type(dialog, R.id.etQuestion, "Which gas do plants take in?");
        dialog.findViewById(R.id.btSave).performClick();
        // Saving without a correct answer sets an error on that field and stores nothing.
        assertNotNull(((EditText) dialog.findViewById(R.id.etCorrect)).getError());
        assertEquals(0, adapter.getWrappedAdapter().getCount());
        // a third wrong answer without a second one is left out
        type(dialog, R.id.etCorrect, "Carbon dioxide");
        type(dialog, R.id.etWrong1, "Oxygen");
        type(dialog, R.id.etWrong3, "Neon");
        dialog.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The question lands in the "user_created" pack under a quiz named "Single". Ordered by
        // description, the correct answer comes first and Oxygen second, and there are only two
        // choices because Neon was dropped.
        assertEquals(1, adapter.getWrappedAdapter().getCount());
        String id = row(list.lv, 0).ItemID;
        Question stored = new QuestionHandler(screen).getByID(id);
        assertEquals("user_created", stored.PackID);
        assertEquals("Single", new QuizHandler(screen).getByID(stored.getQuizID()).QuizName);
        List<Choice> choices = new ChoiceHandler(screen).getAllBy("QuestionID=?", new String[]{id}, "description asc");
        assertEquals(Arrays.asList("Carbon dioxide", "Oxygen"), Arrays.asList(choices.get(0).getChoiceName(), choices.get(1).getChoiceName()));
        assertEquals(2, choices.size());
        assertEquals(1, choices.get(0).getIsCorrect());

        list.lv.performItemClick(null, 0, 0);
        dialog = latestDialog();
        // Reopening an own question shows Save, so it can be edited; after adding a second wrong
        // answer the question has three stored choices.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btSave).getVisibility());
        type(dialog, R.id.etQuestion, "Which gas do green plants take in?");
        type(dialog, R.id.etWrong2, "Helium");
        dialog.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Which gas do green plants take in?", row(list.lv, 0).ItemName);
        assertEquals("Which gas do green plants take in?", new QuestionHandler(screen).getByID(id).ItemName);
        assertEquals(3, new ChoiceHandler(screen).getAllBy("QuestionID=?", new String[]{id}, null).size());

        list.lv.performItemClick(null, 0, 0);
        // Delete asks for confirmation, and only the positive button removes the question together
        // with its choices.
        latestDialog().findViewById(R.id.btDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getWrappedAdapter().getCount());
        assertNull(new QuestionHandler(screen).getByID(id));
        assertEquals(0, new ChoiceHandler(screen).getAllBy("QuestionID=?", new String[]{id}, null).size());
    }

    @Test
    public void boxEntryGroupsQuestionsByMarkAndBox() throws Exception {
        seedQuiz("ranks", "Ranks", 3);
        Context context = RuntimeEnvironment.getApplication();
        // ranks-q1 is missed, ranks-q2 is answered right with the extra flag, and ranks-q3 is left
        // unanswered.
        new MyFunc(context).answer(false, "ranks-q1", C.TYPE_QUESTION);
        new MyFunc(context).answer(true, "ranks-q2", C.TYPE_QUESTION, true);
        QuestionListFragment list = questionList(openFromHome("Practice tests", 1));
        List<String> rows = new ArrayList<>();
        // The loop stops one short of the count to skip the footer row.
        for (int i = 0; i < list.lv.getAdapter().getCount() - 1; i++) rows.add(row(list.lv, i).ItemName);
        // Each box header is followed by its question: Often missed with q1, No answer yet with
        // q3, Mastered with q2.
        assertEquals(Arrays.asList("Often missed", "Ranks question 1", "No answer yet", "Ranks question 3", "Mastered", "Ranks question 2"), rows);
    }

    @Test
    public void packNotInTheDatabaseEndsInTheImportErrorPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a pack downloaded before: encrypted, and this build has no decoder
        FileOutputStream out = new FileOutputStream(new MyFunc(context).createFile("dropbox", "asvab-1.zip", false));
        out.write(new byte[]{80, 75, 3, 4, 17, 42});
        out.close();
        Item pack = item("ASVAB pack", SquareLayout.QUESTION_LIST, 8, "asvab-1");
        pack.cloud = "/packs/asvab-1.zip";
        // System.err is captured so the logged reason can be checked, and it is restored in the
        // finally block even when an assert fails.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream systemErr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            QuestionListFragment list = questionList((ParentActivity) Host.open(new MyFunc(context).getIntent(pack, false)));
            // The failed import leaves a single adapter row and shows the collection_error toast.
            assertEquals(1, list.lv.getAdapter().getCount());
            assertEquals(context.getString(R.string.collection_error), ShadowToast.getTextOfLatestToast());
            // the footer's update downloads the pack again, and tells of the failure again
            ((View) list.getView().findViewById(R.id.tvFooter).getParent()).performClick();
            Host.settle();
            // The footer tap retries, and the second failure shows a second toast.
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            System.setErr(systemErr);
        }
        assertTrue(err.toString().contains("This pack is encrypted and this build has no decoder for it."));
        // No pack record is written, and no progress dialog is left showing.
        assertFalse(new PackHandler(context).checkIdExist("asvab-1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packDownloadCancelledOrLeftBuildsNoListWhenItEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Item pack = item("ASVAB boxes", SquareLayout.QUESTION_LIST, 8, "asvab-1");
        pack.cloud = "/packs/asvab-1.zip";
        pack.data = "box";
        List<Runnable> held = new ArrayList<>();
        // Async tasks are queued in held instead of run, so the test decides when the download
        // ends relative to the screen's lifecycle.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        // the user cancels the download: the screen closes, and the download's end shows nothing
        ParentActivity screen = (ParentActivity) Host.open(new MyFunc(context).getIntent(pack, false));
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Running the held download after cancelling must leave the list without an adapter and
        // show no toast.
        runHeld(held);
        assertNull(((QuestionListFragment) screen.lstFragment.get(0)).lv.getAdapter());
        assertNull(ShadowToast.getLatestToast());

        // the screen goes while its pack downloads: the download's end builds no list for it
        Robolectric.buildActivity(ParentActivity.class, new MyFunc(context).getIntent(pack, false)).setup().pause().stop().destroy();
        runHeld(held);
    }

    // runs the held tasks, and what they post, until none is left
    private static void runHeld(List<Runnable> held) {
        // Tasks run in the order they were queued; idling after each runs what it posted, which
        // may queue further tasks that the loop then picks up.
        while (!held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void phraseListShowsAPhrasesExamples() throws Exception {
        seedQuiz("words", "Words", 2);
        ParentActivity screen = openFromHome("Practice tests", 2);
        // Row 0 is the quiz header "Words" and row 1 is its first phrase.
        ListView lv = screen.lstFragment.get(0).getView().findViewById(R.id.lv);
        assertEquals("Words", row(lv, 0).ItemName);
        // the quiz header opens nothing, a phrase its examples
        lv.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExampleDialogFragment));
        // Position 1 opens the examples dialog, whose text must list all three choices of that
        // question.
        lv.performItemClick(null, 1, 0);
        Dialog examples = latestDialog();
        String text = ((TextView) examples.findViewById(R.id.tv_moreInfo)).getText().toString();
        assertTrue(text, text.contains("choice 1") && text.contains("choice 2") && text.contains("choice 3"));
    }

    @Test
    public void quizSummaryStartsARunThatIsScoredStoredAndRetried() throws Exception {
        seedQuiz("ranks", "Ranks", 3);
        ParentActivity screen = openFromHome("Practice tests", 0);
        QuestionListFragment list = questionList(screen);
        ((android.view.ViewGroup) list.lv.getAdapter().getView(0, null, list.lv)).getChildAt(0).performClick();
        Dialog summary = latestDialog();
        assertEquals("3 questions", ((TextView) summary.findViewById(R.id.tvNoq)).getText().toString());
        summary.findViewById(R.id.btn_start).performClick();
        ParentActivity run = (ParentActivity) Host.next();
        // A run holds the quiz's questions in id order, one page each.
        assertEquals(Arrays.asList("ranks-q1", "ranks-q2", "ranks-q3"), questionIDs(run));
        // no audio in this pack: the run's audio bar stays hidden
        assertTrue(run.middleSupportFragment instanceof ItemSupportFragment);
        assertEquals(View.GONE, run.findViewById(R.id.rlPlayer).getVisibility());

        answer(page(run, 0), true);
        answer(page(run, 1), false);
        // The result area stays hidden while any question is unanswered.
        assertEquals(View.GONE, run.findViewById(R.id.rlContent).getVisibility());
        answer(page(run, 2), true);
        // After answers right, wrong and right, the tabs show a tick or a cross. The score is 2 of
        // 3, shown as 66% because the percentage is truncated: 200 / 3 = 66.
        assertEquals("\u2713", run.tabLayout.getTabAt(0).getText().toString());
        assertEquals("\u2717", run.tabLayout.getTabAt(1).getText().toString());
        assertEquals(View.VISIBLE, run.findViewById(R.id.rlContent).getVisibility());
        assertEquals("YOUR SCORE: 66%", ((TextView) run.findViewById(R.id.tvFinish)).getText().toString());
        // The run's item carries the id of the stored test in intNum1; the stored score is the
        // count of right answers, 2.
        int testID = run.activityItem.intNum1;
        assertEquals(2, new TestHandler(run).getbyID(testID).getScore());
        List<Integer> correct = new ArrayList<>();
        for (Test_Question answer : new Test_QuestionHandler(run).getAllBy("TestID=?", new String[]{"" + testID}, "QuestionID asc")) {
            correct.add(answer.getIsCorrect());
        }
        // Per-answer results are read in QuestionID order, matching q1, q2, q3.
        assertEquals(Arrays.asList(1, 0, 1), correct);
        Question right = new QuestionHandler(run).getByID("ranks-q1");
        // A right answer moves the question to the never-missed box and stamps latestCorrect; a
        // miss moves it to often missed.
        assertEquals(C.BOX_NEVERMISSED, right.box);
        assertTrue(right.latestCorrect > 0);
        assertEquals(C.BOX_OFTENMISSED, new QuestionHandler(run).getByID("ranks-q2").box);

        // Retry finishes this run and opens a new one with the same questions under a new test id,
        // with its result hidden again.
        click(run, R.id.btnReTry);
        assertTrue(run.isFinishing());
        ParentActivity retry = (ParentActivity) Host.next();
        assertEquals(questionIDs(run), questionIDs(retry));
        assertTrue(retry.activityItem.intNum1 != testID);
        assertEquals(View.GONE, retry.findViewById(R.id.rlContent).getVisibility());
        // the pack's help counts its tests
        shadowOf(screen).clickMenuItem(2);
        assertEquals(screen.getString(R.string.you_have_taken_time, 2, 1, "66%"),
                ((TextView) latestDialog().findViewById(R.id.tv_moreInfo)).getText().toString());
    }

    @Test
    public void startButtonsPickRandomReviewCheckAndHangmanRuns() throws Exception {
        // Twelve questions make a random run of ten a strict subset; the set size of 10 proves the
        // ids are distinct.
        seedQuiz("ranks", "Ranks", 12);
        ParentActivity screen = openFromHome("Practice tests", 0);
        questionList(screen);
        click(screen, R.id.btn_start);
        ParentActivity run = (ParentActivity) Host.next();
        assertEquals(10, new java.util.HashSet<>(questionIDs(run)).size());
        answer(page(run, 0), true);
        answer(page(run, 1), false);

        // The review button opens a run built from the answers given so far.
        click(screen, R.id.btn_start1);
        ParentActivity review = (ParentActivity) Host.next();
        // only the answered questions, the missed one first
        assertEquals(Arrays.asList(questionIDs(run).get(1), questionIDs(run).get(0)), questionIDs(review));

        click(screen, R.id.btn_start2);
        ParentActivity hangman = (ParentActivity) Host.next();
        // The third button starts hangman, whose result area is visible from the start.
        assertEquals(SquareLayout.QUESTIONDETAIL_HANGMAN, hangman.activityItem.type);
        QuestionDetailFragment page = page(hangman, 0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rlResult).getVisibility());
        for (int wrong = 1; wrong <= 3; wrong++) {
            String asked = page.getItem().keyword;
            answer(page, false);
            // Idling 1.1 s lets the delayed step after each miss run; intNum1 stays 0 until the
            // third miss.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            if (wrong < 3) assertEquals(0, page.getItem().intNum1);
        }
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.btnRetry).getVisibility());
        // Three misses end the game with a score of -3 and show the retry button.
        assertEquals("Game over\nScore: -3", ((TextView) page.getView().findViewById(R.id.tvResult)).getText().toString());

        // the check mode of the test switch takes a question or quiz id
        MyGlobal.test_mode = true;
        // In check mode the review button asks for an id, and the run holds only the question
        // typed in.
        ParentActivity checking = openFromHome("Practice tests", 0);
        click(checking, R.id.btn_start1);
        AlertDialog ask = (AlertDialog) latestDialog();
        Host.all(ask.getWindow().getDecorView(), EditText.class).get(0).setText("ranks-q5");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("ranks-q5"), questionIDs((ParentActivity) Host.next()));
    }

    /** A two-minute real test of four questions, opened as its tile opens it. */
    private static Intent timedTest() {
        // intNum1 is 120 seconds, two minutes, and intNum2 is 4 questions. The deck is a copy made
        // by a Gson round trip before test.items is set, so the copy holds no child list and the
        // test holds the copy as its only child.
        Item test = item("Timed test", SquareLayout.DRASAVIK_REALTEST, 7, "user_created");
        test.assets = "user_created";
        test.data = "100%";
        test.intNum1 = 120;
        test.intNum2 = 4;
        Item deck = new Gson().fromJson(new Gson().toJson(test), Item.class);
        test.items = new ArrayList<>(Arrays.asList(deck));
        return new MyFunc(RuntimeEnvironment.getApplication()).getIntent(test, false);
    }

    @Test
    public void realTestClockEstimatesPausesAndFinishesTheTestWhenTimeRunsOut() {
        ParentActivity screen = (ParentActivity) Host.open(timedTest());
        // A real test puts a clock in the toolbar slot, starting at 01: or 02:; (?s) lets .* match
        // across the clock's line breaks.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_toolbar) instanceof ClockFragment);
        TextView clock = screen.findViewById(R.id.tvClock);
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("(?s)0[12]:\\d\\d.*"));
        MyFunc myFunc = new MyFunc(screen);
        // One right answer out of four gives an estimate of 25%, and answering fast adds nothing
        // below half correct.
        for (boolean correct : new boolean[]{true, false, false, false}) myFunc.answer(correct, null, C.TYPE_QUESTION);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // below half correct, answering fast earns nothing
        assertTrue(clock.getText().toString(), clock.getText().toString().endsWith("Estimated score: 25%"));

        click(screen, R.id.btnPause);
        Dialog paused = latestDialog();
        // The pause dialog shows the time left; 30 seconds later the clock still starts with that
        // text, so it stood still while paused.
        String left = ((TextView) paused.findViewById(R.id.tv_moreInfo)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(clock.getText().toString().startsWith(left));
        paused.dismiss();
        // 120 seconds after resuming is past the time left, so the result dialog opens with the
        // final score, 25, and Quit finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Dialog result = latestDialog();
        assertEquals("25", ((TextView) result.findViewById(R.id.tv_moreInfo)).getText().toString());
        result.findViewById(R.id.btnQuit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realTestClosedBeforeItsTimeRunsOutStopsItsClock() {
        Host.device();
        // The screen is destroyed with time still left; idling 130 s runs any pending clock
        // callbacks, and the test passes if none of them throws.
        Robolectric.buildActivity(ParentActivity.class, timedTest()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
    }

    @Test
    public void mathQuestionsAndTheFormulaPageShowTexAsFormulas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new QuizHandler(context).add(new Quiz("Fractions", "fractions", "", "user_created", ""));
        // Dollar signs mark TeX in the question and in both choices.
        new QuestionHandler(context).add(new Question("f1", "What is $\\frac{1}{2}+\\frac{1}{4}$?", "", "fractions", "", "user_created"));
        new ChoiceHandler(context).add(new Choice("f1-1", "$\\frac{3}{4}$", "1", 1, "f1", "", "user_created"));
        new ChoiceHandler(context).add(new Choice("f1-2", "$\\frac{2}{6}$", "2", 0, "f1", "", "user_created"));
        ParentActivity screen = openFromHome("Math practice", 0);
        QuestionListFragment list = questionList(screen);
        // Row 1 follows the quiz header and shows the question with its formula replaced by "...".
        assertEquals(" What is ... ?", row(list.lv, 1).ItemName);
        click(screen, R.id.btn_start);
        QuestionDetailFragment page = page((ParentActivity) Host.next(), 0);
        List<MathView> views = Host.all(page.getView(), MathView.class);
        // The question and its two choices give three MathViews, each rendered as exactly one
        // ImageSpan.
        assertEquals(3, views.size());
        for (MathView view : views) {
            assertEquals(1, ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class).length);
        }
        answer(page, true);
        assertEquals(C.BOX_NEVERMISSED, new QuestionHandler(context).getByID("f1").box);

        // Entry 1 of the Math practice chooser is the formula page, whose MathView text starts
        // with "abc" and holds one rendered formula.
        MathView formula = openFromHome("Math practice", 1).findViewById(R.id.mathView);
        assertTrue(formula.getText().toString().startsWith("abc"));
        assertEquals(1, ((Spanned) formula.getText()).getSpans(0, formula.getText().length(), ImageSpan.class).length);
    }
}
