/*
 * Robolectric tests for the flashcard module. They cover the set lists reached from home tiles or
 * app config items, and the game chooser that opens on a picked set. They also cover card lists
 * grouped by box, the study pager, four one-player games run through winThenLose, a two-player
 * game, and a high score table kept in Firebase Realtime Database. The helpers are used in order:
 * open a screen, settle, pick a row with choose, press a mode button with mode or opens, then
 * drive the game's views. Results are read back through SetsHandler, TermsHandler and
 * Test_QuestionHandler, and the main looper is drained after each click so posted work is done
 * before the next check.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.SetsHandler;
import database.TermsHandler;
import database.Test_QuestionHandler;

import entity.MItem;
import entity.Set;
import entity.Test_Question;

import entity_display.MHighScore;
import entity_display.MTerms;

import fragment.dialog_fragment.FlashcardChooseGameDialogFragment;
import fragment.game_fragment.AbsGameFragment;
import fragment.list_fragment.SetListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import json.Item;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashcardTest {
    /**
     * Id of the General Science set, used as SetsID in term queries and as the key for
     * SetsHandler.getByID.
     */
    private static final String SCIENCE = "1660692";

    /**
     * Runs every task queued on the main looper, so posted UI work such as dialogs, list updates
     * and listeners has happened before the next read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times, sleeping 50 ms and then draining the looper each time, which is about
     * ten seconds, for work that finishes off the main thread. It then asserts the condition, so a
     * timeout fails the test.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // a home tile tapped, and the sub-item of its chooser picked as the user picks it
    private static ParentActivity fromHome(String tile, String title) throws Exception {
        Activity home = Host.startHome();
        for (SquareLayout square : Host.tiles(home.getWindow().getDecorView())) {
            if (square.textView.getText().toString().startsWith(tile)) square.imgBackground.performClick();
        }
        idle();
        // A null title is for a tile that opens its screen straight away, with no chooser, as High
        // scores does.
        if (title == null) return (ParentActivity) Host.next();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getCount(); i++) {
            // Chooser entries end in ". " and then the title, so a numbered entry such as "2.
            // General Science" is matched by its title alone; every matching entry is clicked.
            if (choices.getAdapter().getItem(i).toString().endsWith(". " + title)) choices.performItemClick(null, i, i);
        }
        return (ParentActivity) Host.next();
    }

    // a sub-item of the Flashcards module, opened as its entry in the tile's chooser opens it
    private static ParentActivity open(String title) {
        Context app = RuntimeEnvironment.getApplication();
        // The sub-items of the third entry of the app config's items (index 2) are searched for an
        // exact title. The first match is started through the same intent its chooser entry uses.
        for (Item item : new MyFunc(app).readAppConfig(null).items.get(2).items) {
            if (item.title.equals(title)) return (ParentActivity) Host.open(new MyFunc(app).getIntent(item, false));
        }
        throw new AssertionError(title);
    }

    /**
     * Builds the item that opens the card list of one set: a CARDLIST type whose keyword carries
     * the set id.
     */
    private static Item cards(String setID) {
        Item item = new Item();
        item.title = "Cards";
        item.type = SquareLayout.CARDLIST;
        item.position = 2;
        item.keyword = setID;
        return item;
    }

    private static List<String> rows(SetListFragment list) throws InterruptedException {
        // Settling first lets a pending load finish, so the rows reflect the fetched sets. A set
        // of type -1 is a header and is written with "# ", as in "# Extra sets".
        Host.settle();
        List<String> rows = new ArrayList<>();
        for (Set set : list.m_Objects) rows.add((set.type == -1 ? "# " : "") + set.getItemName());
        return rows;
    }

    /**
     * Counting the wrapped adapter leaves out the footer row that the HeaderViewListAdapter adds.
     * Header rows of type -1 become "# name mark", as in "# No answer yet 8", and card rows become
     * their term.
     */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            MItem row = (MItem) adapter.getItem(i);
            rows.add(row.type == -1 ? "# " + row.ItemName + " " + row.mark : ((MTerms) row).getTerm());
        }
        return rows;
    }

    private static Dialog latestDialog() {
        // Idle first so that a dialog posted by the last click is shown before it is fetched.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static SetListFragment list(ParentActivity screen, int tab) {
        return (SetListFragment) screen.lstFragment.get(tab);
    }

    // a row of a set list picked: the set's terms are fetched when missing, then the chooser opens
    private static FlashcardChooseGameDialogFragment choose(SetListFragment list, int row) throws InterruptedException {
        // Called for its settle, so the list has its rows before one is clicked.
        rows(list);
        list.lv.performItemClick(null, row, row);
        // Settling lets the fetch of a set's missing terms finish before the chooser is looked up.
        Host.settle();
        FlashcardChooseGameDialogFragment chooser = null;
        // The last chooser in the manager is kept; the result is null when the click opened none.
        for (Fragment f : list.getParentFragmentManager().getFragments()) {
            if (f instanceof FlashcardChooseGameDialogFragment) chooser = (FlashcardChooseGameDialogFragment) f;
        }
        return chooser;
    }

    // a study mode of the chooser: the screen it opens, or null when the set has too few cards
    private static ParentActivity mode(FlashcardChooseGameDialogFragment chooser, int button) {
        chooser.getDialog().findViewById(button).performClick();
        // Host.next() yields no screen when the chooser refused to start, so the cast returns
        // null.
        return (ParentActivity) Host.next();
    }

    /**
     * Opens General Science's set list, picks its first row, and presses the given mode button of
     * the chooser.
     */
    private static ParentActivity playScience(int button) throws InterruptedException {
        return mode(choose(list(open("General Science"), 0), 0), button);
    }

    private static View view(ParentActivity screen) {
        return screen.lstFragment.get(0).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    // the host plays the card's flip to its end, as a device's frames would
    private static void flip(View root) {
        // Asking the in-animation for its state at time 0 starts it, and asking at 10000 ms runs
        // it past its end, so its end listeners fire without real frames.
        Animation in = ((ViewAnimator) root.findViewById(R.id.viewFlipper)).getInAnimation();
        in.getTransformation(0, new Transformation());
        in.getTransformation(10000, new Transformation());
        idle();
    }

    // the term of a definition shown on a card
    private static String termOf(String definition) {
        return new TermsHandler(RuntimeEnvironment.getApplication()).getAllBy("CardDefinition=?", new String[]{definition}, null).get(0).getTerm();
    }

    private static MTerms term(String name) {
        // The first stored card whose term matches exactly; the get(0) throws when none does.
        return new TermsHandler(RuntimeEnvironment.getApplication()).getAllBy("CardTerm=?", new String[]{name}, null).get(0);
    }

    @Test
    public void setPickedInItsListIsFetchedWithItsTermsAndOpensTheChooser() throws Exception {
        ParentActivity screen = fromHome("Flashcards", "General Science");
        SetListFragment list = list(screen, 0);
        assertEquals(List.of("ASVAB General Science"), rows(list));
        // Picking the single set fetches its terms, which is why the eight terms and the term
        // count of eight are found stored afterwards.
        assertTrue(choose(list, 0).getDialog().isShowing());
        assertEquals(8, new TermsHandler(screen).getAllBy("SetsID=?", new String[]{SCIENCE}, null).size());
        assertEquals(8, new SetsHandler(screen).getByID(SCIENCE).getTerm_count());
    }

    @Test
    public void searchShowsTenSetsAPageAndTheNextPageWhenTheListIsScrolledToItsEnd() throws Exception {
        // a finger on the screen: no row is selected for a keyboard
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ParentActivity screen = open("Search flashcards");
        SetListFragment list = list(screen, 0);
        List<String> first = rows(list);
        // Eleven rows are the "# Extra sets" header plus a first page of ten sets.
        assertEquals(11, first.size());
        assertEquals("# Extra sets", first.get(0));
        // a header is no set to pick
        assertFalse(list.lv.getAdapter().isEnabled(0));
        // Selecting the last row scrolls the list to its end, which loads the next page; the two
        // extra sets make 13 rows, and the first eleven stay as they were.
        list.lv.setSelection(list.lv.getCount() - 1);
        idle();
        List<String> all = rows(list);
        assertEquals(13, all.size());
        assertEquals(first, all.subList(0, 11));
        assertEquals(List.of("ASVAB Basic Training Vocabulary", "ASVAB Assembling Objects"), all.subList(11, 13));
        // a search tab added rebuilds the first tab, which starts again at its first page
        search(screen, "passages");
        assertEquals(first, rows(list(screen, 0)).subList(0, 11));
    }

    @Test
    public void groupKeepsItsSetsOfSixTermsOrMoreAndTheClassFileNamesTheGroup() throws Exception {
        // The published class file names the group "Recruits" with id "3001", and that id becomes
        // the SetKeyword of the kept sets.
        Host.publish("/Flashcards/classes.json", "{\"classes\":[{\"name\":\"Recruits\",\"id\":\"3001\"}]}");
        List<String> groupSets = List.of("ASVAB General Science", "ASVAB Arithmetic Reasoning", "ASVAB Word Knowledge",
                "ASVAB Mechanical Comprehension");
        // The four rows come in server order; the "Study group" check below reads the same sets
        // from the device sorted by title.
        assertEquals(groupSets, rows(list(open("Class sets"), 0)));
        SetsHandler sets = new SetsHandler(RuntimeEnvironment.getApplication());
        // Four sets are stored under the group's id, matching the four rows shown.
        assertEquals(4, sets.getAllBy("SetKeyword=?", new String[]{"3001"}, null).size());
        // the four-term set of the group is left out
        assertNull(sets.getByID(805614));
        // the group's tile lists the kept sets from the device, by title
        assertEquals(List.of("ASVAB Arithmetic Reasoning", "ASVAB General Science", "ASVAB Mechanical Comprehension",
                "ASVAB Word Knowledge"), rows(list(open("Study group"), 0)));
    }

    @Test
    public void chooserOpensAModeOnlyWhenTheSetHasItsMinimumOfCards() throws Exception {
        ParentActivity screen = open("Search flashcards");
        // a picked set of four terms is kept
        search(screen, "passages");
        // With four cards the set starts both matching and multiple choice.
        assertTrue(opens(list(screen, 1), 1, R.id.btnMatching));
        assertTrue(opens(list(screen, 1), 1, R.id.btnMultiChoice));
        TermsHandler terms = new TermsHandler(screen);
        // After one card is removed, three are left: matching and multiple choice refuse with a
        // toast, while true/false and two-player still start.
        terms.deleteBy("CardID=?", new String[]{"80561401"});
        assertFalse(opens(list(screen, 1), 1, R.id.btnMatching));
        assertEquals("You need at least 4 flashcards in this set.", ShadowToast.getTextOfLatestToast());
        assertFalse(opens(list(screen, 1), 1, R.id.btnMultiChoice));
        assertTrue(opens(list(screen, 1), 1, R.id.btnTrueFalse));
        assertTrue(opens(list(screen, 1), 1, R.id.btnMultiplayer));
        // The != filter removes every stored term but that one card, leaving its set with a single
        // card. That stops true/false and two-player but still lets the written mode start.
        terms.deleteBy("CardID!=?", new String[]{"80561404"});
        assertFalse(opens(list(screen, 1), 1, R.id.btnTrueFalse));
        assertFalse(opens(list(screen, 1), 1, R.id.btnMultiplayer));
        assertTrue(opens(list(screen, 1), 1, R.id.btnWritten));
        // a picked set of three terms is not kept: it has no card to study
        search(screen, "spatial");
        // Tab 2 is the second search tab added; its set has no card stored, so even Study and
        // Written refuse.
        assertFalse(opens(list(screen, 2), 1, R.id.btnStudy));
        assertEquals(screen.getString(R.string.you_dont_have_any_flashcard), ShadowToast.getTextOfLatestToast());
        assertFalse(opens(list(screen, 2), 1, R.id.btnWritten));
    }

    // the search of the screen's menu: a tab of the module with the keyword
    private static void search(ParentActivity screen, String keyword) {
        // Menu item 3 opens a dialog with a keyword field. Each confirmed search adds one tab, so
        // the first search is tab 1 and the second is tab 2.
        shadowOf(screen).clickMenuItem(3);
        AlertDialog dialog = (AlertDialog) latestDialog();
        Host.all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(keyword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    // whether a study mode of the chooser starts for the set of a row
    private static boolean opens(SetListFragment list, int row, int button) throws InterruptedException {
        choose(list, row).getDialog().findViewById(button).performClick();
        idle();
        // getNextStartedActivity removes what it returns, so each call sees only the screen
        // started by this press, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
    }

    @Test
    public void ownSetIsCreatedGetsCardsAndIsRenamedAndDeleted() throws Exception {
        SetListFragment list = list(open("My study sets"), 0);
        assertEquals(List.of(), rows(list));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.lv.getAdapter();
        // The last view of the adapter is the footer row, and clicking it opens the new-set
        // dialog.
        adapter.getView(adapter.getCount() - 1, null, list.lv).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etSet)).setText("Ranks");
        dialog.findViewById(R.id.btSave).performClick();
        idle();
        assertEquals(List.of("Ranks"), rows(list));
        Set own = list.m_Objects.get(0);
        // A set made on the device has the user's own id as its source.
        assertEquals(MyGlobal.user_id, own.source);
        // the server does not know it: picked, it opens the chooser with no card to study
        assertFalse(opens(list, 0, R.id.btnStudy));
        assertEquals(list.getString(R.string.you_dont_have_any_flashcard), ShadowToast.getTextOfLatestToast());

        // The card list of the new set is opened directly through cards(own.ItemID).
        ParentActivity screen = (ParentActivity) Host.open(new MyFunc(list.getActivity()).getIntent(cards(own.ItemID), false));
        ListView lv = screen.findViewById(R.id.cardList);
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etTerm)).setText("Corporal");
        dialog.findViewById(R.id.btSave).performClick();
        // Saving with no definition puts an error on the definition field and saves nothing, so
        // the dialog is used again with the definition filled in.
        assertTrue(((EditText) dialog.findViewById(R.id.etDef)).getError() != null);
        ((EditText) dialog.findViewById(R.id.etDef)).setText("E-4");
        dialog.findViewById(R.id.btSave).performClick();
        idle();
        assertEquals(List.of("Corporal"), rows(lv));
        // Adding a card also raises the set's stored term count, here from 0 to 1.
        assertEquals(1, new SetsHandler(screen).getByID(own.ItemID).getTerm_count());

        // Menu item 0 opens the set dialog, used first to rename and then for its delete button,
        // which needs a positive confirmation.
        shadowOf(screen).clickMenuItem(0);
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etSet)).setText("Army ranks");
        dialog.findViewById(R.id.btSave).performClick();
        assertEquals("Army ranks", new SetsHandler(screen).getByID(own.ItemID).ItemName);
        shadowOf(screen).clickMenuItem(0);
        latestDialog().findViewById(R.id.btDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(new SetsHandler(screen).getByID(own.ItemID));
        // the card list of the deleted set closes
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cardListFetchesItsSetGroupsCardsByBoxAndEditsAndDeletesACard() throws Exception {
        ParentActivity screen = open("General Science cards");
        // Settling lets the set's cards be fetched; the first row is the "No answer yet" header
        // counting all eight.
        Host.settle();
        ListView lv = screen.findViewById(R.id.cardList);
        assertEquals(9, rows(lv).size());
        assertEquals("# No answer yet 8", rows(lv).get(0));
        MyFunc myFunc = new MyFunc(screen);
        // Newton answered right once lands in Never missed, and Element answered wrong once lands
        // in Often missed. Igneous rock, wrong then right, lands in Sometimes missed, and the
        // other five stay unanswered.
        myFunc.answer(true, term("Newton").ItemID, C.TYPE_FLASHCARD_CARD);
        myFunc.answer(false, term("Element").ItemID, C.TYPE_FLASHCARD_CARD);
        myFunc.answer(false, term("Igneous rock").ItemID, C.TYPE_FLASHCARD_CARD);
        myFunc.answer(true, term("Igneous rock").ItemID, C.TYPE_FLASHCARD_CARD);
        // The screen is opened again so the rows are grouped from the updated boxes.
        screen = open("General Science cards");
        lv = screen.findViewById(R.id.cardList);
        assertEquals(List.of("# Often missed 1", "Element", "# Sometimes missed 1", "Igneous rock", "# Never missed 1", "Newton",
                "# No answer yet 5"), rows(lv).subList(0, 7));

        // Position 1 is Element, the first card under the "Often missed" header at position 0.
        lv.performItemClick(null, 1, 1);
        Dialog dialog = latestDialog();
        // The card dialog opens read-only; btnEnableEdit unlocks its fields before the term is
        // changed.
        assertFalse(dialog.findViewById(R.id.etDef).isEnabled());
        dialog.findViewById(R.id.btnEnableEdit).performClick();
        ((EditText) dialog.findViewById(R.id.etTerm)).setText("Chemical element");
        dialog.findViewById(R.id.btSave).performClick();
        idle();
        assertEquals("Chemical element", rows(lv).get(1));
        assertEquals("Chemical element", term("Chemical element").getTerm());

        // Position 3 is Igneous rock, under the "Sometimes missed" header.
        lv.performItemClick(null, 3, 3);
        latestDialog().findViewById(R.id.btDelete).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rows(lv).contains("Igneous rock"));
        // Deleting one of eight cards leaves the set's stored term count at 7.
        assertEquals(7, new SetsHandler(screen).getByID(SCIENCE).getTerm_count());
    }

    @Test
    public void studyCardFlipsAndEachAnswerMovesItsBoxMarksItsTabAndTheLastShowsTheScore() throws Exception {
        FlashcardChooseGameDialogFragment chooser = choose(list(open("General Science"), 0), 0);
        chooser.getDialog().findViewById(R.id.btnStudy).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ParentActivity run = (ParentActivity) Host.next();
        assertEquals(SquareLayout.CARDVIEW, run.activityItem.type);
        // The pager holds one fragment per card, eight for General Science.
        assertEquals(8, run.lstFragment.size());
        for (int i = 0; i < 8; i++) {
            run.viewPager.setCurrentItem(i);
            idle();
            View card = run.lstFragment.get(i).getView();
            if (i == 0) {
                // Tapping the flipper on the first card shows its back, child 1.
                click(card, R.id.viewFlipper);
                assertEquals(1, ((ViewAnimator) card.findViewById(R.id.viewFlipper)).getDisplayedChild());
            }
            // Only the first card is answered right, so it moves to Never missed and its tab shows
            // a check; every other card moves to Often missed and its tab shows a cross.
            click(card, i == 0 ? R.id.btnCorrect : R.id.btnWrong);
            String id = run.activityItem.items.get(i).keyword;
            MTerms answered = new TermsHandler(run).getAllBy("CardID=?", new String[]{id}, null).get(0);
            assertEquals(i == 0 ? C.BOX_NEVERMISSED : C.BOX_OFTENMISSED, answered.box);
            assertEquals(i == 0 ? "Got it" : "Missed", text(card, R.id.tvResult));
            assertEquals(i == 0 ? "\u2713" : "\u2717", run.tabLayout.getTabAt(i).getText().toString());
        }
        // One right answer out of eight is 12.5%, and the score line shows it as 12%.
        assertEquals("YOUR SCORE: 12%", text(run.findViewById(R.id.fragment_bottom), R.id.tvFinish));
    }

    /**
     * One answer given in a game's view, either right or wrong as asked; each game test supplies
     * how that is done.
     */
    interface Answer {
        void play(View game, boolean right) throws Exception;
    }

    // a game of General Science's eight cards won by answering each right, then, tried again, lost
    // on the third miss; the best score stays
    private static void winThenLose(ParentActivity screen, Answer answer) throws Exception {
        View game = view(screen);
        AbsGameFragment fragment = (AbsGameFragment) screen.lstFragment.get(0);
        // Eight right answers clear all eight cards. Tapping rlResult moves on to the next card,
        // except after the last one, when the end screen shows instead.
        for (int i = 1; i <= 8; i++) {
            answer.play(game, true);
            assertEquals("CORRECT", text(game, R.id.tvResult));
            if (i < 8) click(game, R.id.rlResult);
        }
        assertEquals(View.INVISIBLE, game.findViewById(R.id.llGame).getVisibility());
        // (?s) lets the dot match line breaks in the end message; the first game's 8 is marked as
        // the best.
        assertTrue(text(game, R.id.tvEnd), text(game, R.id.tvEnd).matches("(?s)You win!.*Score: 8 \\(best\\)"));
        click(game, R.id.btnEnd);
        assertEquals(View.VISIBLE, game.findViewById(R.id.llGame).getVisibility());
        // Lives start at three and drop by one for each miss, 2, 1 and then 0, when the game ends
        // with a score of 0 and the earlier 8 still shown as the best.
        for (int miss = 1; miss <= 3; miss++) {
            answer.play(game, false);
            assertEquals("WRONG", text(game, R.id.tvResult));
            assertEquals(3 - miss, fragment.life);
            if (miss < 3) click(game, R.id.rlResult);
        }
        assertEquals(View.INVISIBLE, game.findViewById(R.id.llGame).getVisibility());
        assertTrue(text(game, R.id.tvEnd), text(game, R.id.tvEnd).matches("(?s)Game over.*Score: 0 \\(best: 8\\)"));
    }

    @Test
    public void trueFalseIsWonByJudgingEveryCardAndLostOnTheThirdMiss() throws Exception {
        winThenLose(playScience(R.id.btnTrueFalse), (game, right) -> {
            // The shown term is right when it equals the card's own term in tvTerm2. Pressing True
            // when that holds and a right answer is wanted, or when neither holds, gives the
            // wanted result; for example, a wrong shown term and a wanted right answer press
            // False.
            boolean shownIsRight = text(game, R.id.tvTerm).equals(text(game, R.id.tvTerm2));
            click(game, shownIsRight == right ? R.id.btnTrue : R.id.btnFalse);
            flip(game);
        });
    }

    @Test
    public void multipleChoiceIsWonByPickingEveryCardsTermAndLostOnTheThirdMiss() throws Exception {
        winThenLose(playScience(R.id.btnMultiChoice), (game, right) -> {
            String term = termOf(text(game, R.id.tvDef));
            // The first choice whose match with the card's term equals the wanted result is
            // clicked: the card's term for a right answer, and the first other term for a wrong
            // one.
            for (int choice : new int[]{R.id.term1, R.id.term2, R.id.term3, R.id.term4}) {
                if (text(game, choice).equals(term) == right) {
                    click(game, choice);
                    break;
                }
            }
            flip(game);
            // After the flip, the card's back shows the right term whatever was picked.
            assertEquals(term, text(game, R.id.tvTerm));
        });
    }

    @Test
    public void writtenGameOfItsTileIsWonByTypingEveryTermAndLostOnTheThirdMiss() throws Exception {
        // from a fresh start the set's cards are not on the device: the game takes no answer
        View none = view(open("Written: General Science"));
        ((EditText) none.findViewById(R.id.etAnswer)).setText("x");
        click(none, R.id.btnAnswer);
        // The answer button stays enabled, so the typed answer was not taken while the set's cards
        // are not stored.
        assertTrue(none.findViewById(R.id.btnAnswer).isEnabled());

        // Opening the card list fetches the set's cards onto the device, after which the written
        // game can check answers.
        open("General Science cards");
        Host.settle();
        winThenLose(open("Written: General Science"), (game, right) -> {
            ((EditText) game.findViewById(R.id.etAnswer)).setText(right ? termOf(text(game, R.id.tvDef)).toUpperCase() : "x");
            click(game, R.id.btnAnswer);
            flip(game);
        });
    }

    @Test
    public void hangmanIsWonByGuessingEveryTermsLettersAndLostOnTheThirdHangedTerm() throws Exception {
        // The chooser's Written button starts the hangman game, unlike the written game opened
        // from its own tile.
        winThenLose(playScience(R.id.btnWritten), (game, right) -> {
            String term = termOf(text(game, R.id.tvDef)).toLowerCase();
            KeyboardView keyboard = game.findViewById(R.id.llAnswer);
            int misses = 0;
            for (char letter = 'a'; letter <= 'z'; letter++) {
                // A right answer presses every letter found in the term. A wrong one presses the
                // first six letters absent from it, since the counter is only checked and raised
                // for absent letters. For example, for "newton" it presses a, b, c, d, f and g.
                if (right ? term.indexOf(letter) >= 0 : term.indexOf(letter) < 0 && misses++ < 6) press(keyboard, letter);
            }
            flip(game);
        });
    }

    // a letter of the hangman keyboard tapped
    private static void press(KeyboardView keyboard, char letter) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == letter) {
                // The tap goes at the key's centre, counted from the view's padding plus the key's
                // offset in the keyboard.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                // A down and then an up at the same point, 10 ms apart, is a tap that the
                // KeyboardView turns into the key's code. Only the first matching key is pressed,
                // and a letter with no key presses nothing.
                keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
    }

    @Test
    public void matchingIsWonByPairingAllCardsInRoundsOfFourAndLostOnTheThirdWrongPair() throws Exception {
        ParentActivity screen = playScience(R.id.btnMatching);
        View game = view(screen);
        int[] terms = {R.id.term1, R.id.term2, R.id.term3, R.id.term4};
        int[] definitions = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4};
        for (int round = 1; round <= 2; round++) {
            // The eight cards are played in two rounds of four, and the title shows the round as
            // "1/2" and then "2/2".
            assertEquals(round + "/2", screen.getTitle().toString());
            for (int term : terms) {
                // A term and its definition carry equal tags, so the definition whose tag equals
                // the term's is its pair.
                Object card = game.findViewById(term).getTag();
                click(game, term);
                for (int definition : definitions) {
                    if (card.equals(game.findViewById(definition).getTag())) {
                        click(game, definition);
                        break;
                    }
                }
            }
        }
        assertTrue(text(game, R.id.tvEnd), text(game, R.id.tvEnd).matches("(?s)You win!.*Score: 8 \\(best\\)"));
        click(game, R.id.btnEnd);
        for (int miss = 1; miss <= 3; miss++) {
            Object card = game.findViewById(R.id.term1).getTag();
            click(game, R.id.term1);
            for (int definition : definitions) {
                // The first definition with a different tag makes a wrong pair, costing one life.
                if (!card.equals(game.findViewById(definition).getTag())) {
                    click(game, definition);
                    break;
                }
            }
            assertEquals(3 - miss, ((AbsGameFragment) screen.lstFragment.get(0)).life);
        }
        assertTrue(text(game, R.id.tvEnd), text(game, R.id.tvEnd).matches("(?s)Game over.*Score: 0 \\(best: 8\\)"));
    }

    @Test
    public void twoPlayersScoreARightAnswerForThemselvesAndAMissForTheOtherUntilOneHasHalfTheCards() throws Exception {
        ParentActivity screen = playScience(R.id.btnMultiplayer);
        View game = view(screen);
        // The two-player screen hides the toolbar.
        assertEquals(View.GONE, screen.toolBar.getVisibility());
        click(game, R.id.btnStart1);
        for (int round = 1; round <= 4; round++) {
            // Each card comes up for both players after a delay off the main thread, so the test
            // waits for player 1's term and player 2's true button to show.
            waitUntil(() -> game.findViewById(R.id.tvTerm1).getVisibility() == View.VISIBLE
                    && game.findViewById(R.id.btnTrue2).getVisibility() == View.VISIBLE);
            // Both sides show the same card, so player 1's shown term is checked against the term
            // of the definition player 2 sees.
            boolean shownIsRight = text(game, R.id.tvTerm1).equals(termOf(text(game, R.id.tvDef2)));
            // player 1 misses the first card, player 2 answers the next three right
            if (round == 1) click(game, shownIsRight ? R.id.btnFalse1 : R.id.btnTrue1);
            else click(game, shownIsRight ? R.id.btnTrue2 : R.id.btnFalse2);
            // Player 1's miss in round 1 and player 2's three right answers each score for player
            // 2. Its score starts with the round count, and at 4 of 8 cards, half the set, the
            // game ends.
            assertTrue(text(game, R.id.tvScore2).startsWith(round + "/4"));
        }
        assertEquals(View.VISIBLE, game.findViewById(R.id.llEndScreen).getVisibility());
        assertEquals("Lose 0-4", text(game, R.id.tvIntro1));
        assertEquals("Win 4-0", text(game, R.id.tvIntro2));
    }

    /**
     * A stored high score entry with a given number correct and one wrong.
     */
    private static MHighScore score(String userID, String name, long correct) {
        MHighScore score = new MHighScore();
        score.userID = userID;
        score.name = name;
        score.correct = correct;
        score.wrong = 1;
        return score;
    }

    @Test
    public void highScoreTablePutsTheUsersResultInOrderAndKeepsTwelveOnTheServer() throws Exception {
        Activity home = Host.startHome();
        // The table lives under highscore, the app's end_name and practice_tests in the Firebase
        // Realtime Database.
        DatabaseReference table = FirebaseDatabase.getInstance().getReference("highscore/" + MyGlobal.end_name + "/practice_tests");
        // Thirteen other users are stored, with 30 down to 6 correct in steps of two.
        for (int correct = 30; correct >= 6; correct -= 2) table.child("user" + correct).setValue(score("user" + correct, "Recruit " + correct, correct));
        // the user's last result stands 13th, past the twelve that the server keeps
        table.child(MyGlobal.user_id).setValue(score(MyGlobal.user_id, MyGlobal.user_name, 7));
        Test_QuestionHandler results = new Test_QuestionHandler(home);
        // Twenty-four answered questions of test 1, of which the first 21 are correct, make the
        // user's new result 21.
        for (int i = 0; i < 24; i++) {
            Test_Question answered = new Test_Question();
            answered.setTestID(1);
            answered.setQuestionID("q" + i);
            answered.setChoiceID("");
            answered.setIsCorrect(i < 21 ? 1 : 0);
            results.add(answered);
        }
        ParentActivity screen = fromHome("High scores", null);
        idle();
        ListView lv = screen.findViewById(R.id.list_highscore);
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            MHighScore row = (MHighScore) lv.getAdapter().getItem(i);
            assertEquals(i + 1, row.rank);
            shown.add(row.correct);
        }
        // Fourteen rows show: the thirteen others and the user, whose 21 replaces the stored 7 and
        // ranks sixth between 22 and 20.
        assertEquals(List.of(30L, 28L, 26L, 24L, 22L, 21L, 20L, 18L, 16L, 14L, 12L, 10L, 8L, 6L), shown);
        // Row index 5 is the sixth row, the user's, and settling lets its contents load before its
        // texts are read.
        View mine = lv.getAdapter().getView(5, null, lv);
        Host.settle();
        assertEquals(List.of("6.", MyGlobal.user_name, "21"), texts(mine));

        List<Long> stored = new ArrayList<>();
        // The table is read back once from the server to see what it kept.
        table.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot entry : snapshot.getChildren()) stored.add((Long) entry.child("correct").getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        stored.sort(null);
        // The server keeps the best twelve, 30 down to 10 with the user's 21 among them, and the 8
        // and 6 entries are dropped.
        assertEquals(List.of(10L, 12L, 14L, 16L, 18L, 20L, 21L, 22L, 24L, 26L, 28L, 30L), stored);
    }

    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<>();
        // Collects the text of every TextView in the row, in the order Host.all returns them.
        for (TextView tv : Host.all(row, TextView.class)) texts.add(tv.getText().toString());
        return texts;
    }
}
