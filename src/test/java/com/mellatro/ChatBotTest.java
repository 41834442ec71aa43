/*
 * Drives the study chat bot end to end through its UI under Robolectric. The test seeds a
 * user-made quiz question with three choices and a flashcard term through the local database
 * handlers, then opens the bot from its home tile. It taps suggestion tags or types messages, each
 * time waiting for the bot's reply to appear as the last list row. It checks the quiz card and
 * answer judging, a flashcard, text translation, labelling a picked photo and translating its
 * labels. Finally it checks that removing the fragment shuts its TextToSpeech down.
 */
package com.mellatro;

import activity.ParentActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.SetsHandler;
import database.TermsHandler;

import entity.Choice;
import entity.Question;
import entity.Quiz;
import entity.Set;

import entity_display.MLearningfeed;
import entity_display.MMessage;
import entity_display.MTerms;

import fragment.list_fragment.ChatBotFragment;

import java.util.ArrayList;
import java.util.List;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowTextToSpeech;

import ui.TagView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {

    /**
     * Clicks the background image of every home tile whose text starts with "Study bot". It
     * returns the first fragment of the ParentActivity that this click starts.
     */
    private static ChatBotFragment openBot() throws Exception {
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith("Study bot")) tile.imgBackground.performClick();
        }
        return (ChatBotFragment) ((ParentActivity) Host.next()).lstFragment.get(0);
    }

    private static List<String> tags(ChatBotFragment bot) {
        TagView tagView = bot.getView().findViewById(R.id.tag_group);
        List<String> tags = new ArrayList<>();
        // Each child is cast to TextView, which matches the buttons TagView.drawTags creates.
        for (int i = 0; i < tagView.getChildCount(); i++) tags.add(((TextView) tagView.getChildAt(i)).getText().toString());
        return tags;
    }

    private static void tapTag(ChatBotFragment bot, String text) {
        TagView tagView = bot.getView().findViewById(R.id.tag_group);
        for (int i = 0; i < tagView.getChildCount(); i++) {
            // Every child with matching text is clicked; if none matches, nothing happens and the
            // test only fails later, at its waits.
            if (((TextView) tagView.getChildAt(i)).getText().toString().equals(text)) tagView.getChildAt(i).performClick();
        }
    }

    // the last row, drawn as the list draws it
    private static MMessage last(ChatBotFragment bot) {
        ListView list = bot.getView().findViewById(R.id.listShoutbox);
        // Calling getView runs the adapter's row-drawing code for that item, so a crash while
        // drawing fails the test; the returned view is not used.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return (MMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    // the bot's answer once it has come: the last row, from the bot
    private static String answer(ChatBotFragment bot, String ending) throws InterruptedException {
        // A row of type 1 comes from the bot. The required ending tells the wanted reply apart
        // from earlier bot rows. waitUntil fails the test if the reply never comes.
        ChatTest.waitUntil(() -> last(bot).type == 1 && last(bot).content.endsWith(ending));
        return last(bot).content;
    }

    @Test
    public void botQuizzesOnOwnQuestionsTranslatesAndLabelsAPhoto() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        new QuizHandler(app).add(new Quiz("Science", "sci", "", "user_created", ""));
        new QuestionHandler(app).add(new Question("sci-1", "Which gas do plants take in?", "", "sci", "", "user_created"));
        String[] choices = {"Oxygen", "Carbon dioxide", "Neon"};
        for (int c = 0; c < 3; c++) new ChoiceHandler(app).add(new Choice("sci-1-" + c, choices[c], "" + c, c == 1 ? 1 : 0, "sci-1", "", "user_created"));
        Set set = new Set();
        set.ItemID = "77";
        set.ItemName = "Ranks";
        new SetsHandler(app).add(set);
        MTerms term = new MTerms();
        term.ItemID = "7701";
        term.setTerm("Private");
        term.setDefinition("The lowest enlisted rank");
        term.setSetsID(77);
        new TermsHandler(app).add(term);
        ChatBotFragment bot = openBot();
        // Four suggestion tags are shown when the bot opens.
        assertEquals(4, tags(bot).size());

        // the quiz: a question card, then the answer judged on the app's own data
        tapTag(bot, "Quiz me");
        answer(bot, "Which answer is right?");
        MLearningfeed card = new Gson().fromJson(last(bot).card, MLearningfeed.class);
        assertEquals("Which gas do plants take in?", card.ItemName);
        assertTrue(tags(bot).contains("Which one is correct?"));
        String right = "";
        // The correct letter is taken from the order of choices inside the card, not from
        // insertion order. If the second listed choice is correct, right is "B".
        for (int i = 0; i < card.list_choice.size(); i++) if (card.list_choice.get(i).isCorrect() == 1) right = "ABCDEF".substring(i, i + 1);
        // Any letter other than the right one serves as a wrong answer: "B" when the right one is
        // "A", otherwise "A".
        String wrong = right.equals("A") ? "B" : "A";
        ChatTest.type(bot, "My answer is " + wrong);
        // A wrong answer gets a reply that invites asking for the correct one, which the following
        // tag then does.
        answer(bot, "ask me for the answer.");
        tapTag(bot, "Which one is correct?");
        assertEquals("The correct answer is " + right, answer(bot, right));
        ChatTest.type(bot, "Option " + right);
        answer(bot, "when you are ready.");

        // a flashcard of the app's own sets
        tapTag(bot, "Show me a flashcard");
        answer(bot, "Do you know it?");
        // The card's term is the one seeded term, so the flashcard draws on the app's own sets.
        assertEquals("Private", new Gson().fromJson(last(bot).card, MLearningfeed.class).term);
        ChatTest.type(bot, "I don't know it");
        answer(bot, "ask me for the answer.");

        // translate, through the Translate stand-in
        ChatTest.type(bot, "Translate good morning to French");
        assertEquals("bon matin", answer(bot, "matin"));

        // a photo from the gallery, labelled by the Vision stand-in, then its labels translated
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatTest.type(bot, "What is in this photo?");
        answer(bot, "what is in it.");
        // Asking about a photo makes the bot start a chooser intent to pick one.
        Intent chooser = shadowOf(bot.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the gallery's photo: Robolectric's MediaStore hands over a picture of that size with no pixels (black)
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 300, 200);
        // The picked photo comes back as an activity result. The test passes request code 2 and
        // relies on it being the code the bot handles for its photo request.
        bot.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("black, landscape", answer(bot, "landscape"));
        ChatTest.type(bot, "Translate it to Spanish");
        // "it" refers to the labels just given, so they come back translated in the same order.
        assertEquals("negro, paisaje", answer(bot, "paisaje"));

        // the bot's view goes, and its speech engine with it
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // commitNow tears the fragment down synchronously, so the shutdown can be checked straight
        // after.
        bot.getParentFragmentManager().beginTransaction().remove(bot).commitNow();
        assertTrue(shadowOf(speech).isShutdown());
    }
}
