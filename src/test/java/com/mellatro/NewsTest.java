/*
 * Robolectric tests that drive the News screen as a user would, opening it from the home screen's
 * News tile or from an intent built out of the app config through the shared Host helper. Content
 * is published to the host before the screen opens, so the first load of a tab reads it. The
 * helpers fix the order the tests need: start home, click the tile, take the started
 * ParentActivity, then let a tab's rows render before tapping one. Results are read back both from
 * views and from the NewsHandler table, which is why the refresh test can compare rows across an
 * update call.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import database.NewsHandler;

import entity.News;

import fragment.AbsTabFragment;
import fragment.detail_fragment.NewsDetailFragment;
import fragment.list_fragment.NewsListFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import json.Item;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Opens the News tile; the first tab is Headlines (RSS, asset file and Dropbox folder). */
    private ParentActivity openNews() throws Exception {
        // Every tile whose caption starts with "News" is clicked, not just the first, so this
        // relies on there being one such tile; Host.next then yields the activity that the click
        // started.
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith("News")) tile.imgBackground.performClick();
        }
        return (ParentActivity) Host.next();
    }

    @Test
    public void newsTabShowsEachSourceUnderItsHeaderAndKeepsEachArticleOnce() throws Exception {
        String recruiters = "[{\"title\": \"Recruiting office opens on Main Street\", \"description\": \"Open from Monday.\","
                + " \"url\": \"https://recruiters.example/main-street\"}]";
        // Published before the screen opens, so the Headlines tab finds this file on its first
        // load.
        Host.publish("/News/ASVAB/office.json", recruiters);
        ParentActivity screen = openNews();
        NewsListFragment headlines = (NewsListFragment) screen.lstFragment.get(0);

        // (the Dropbox folder may hold other files that the host published before)
        List<String> rows = Host.newsRows(headlines);
        // Expected layout, traced by index: "# ASVAB" at 0 with its articles at 1 to 5, "# Study
        // tips" at 6 with three articles at 7 to 9, "# From the recruiters" at 10. The published
        // article may sit anywhere from 11 on, because other files may precede it.
        assertEquals("# ASVAB", rows.get(0));
        assertEquals("ASVAB: what recruits should know this year", rows.get(1));
        assertEquals("# Study tips", rows.get(6));
        assertTrue(rows.subList(7, 10).contains("Make a study schedule for the ASVAB"));
        assertEquals("# From the recruiters", rows.get(10));
        assertTrue(rows.subList(11, rows.size()).contains("Recruiting office opens on Main Street"));

        // pull to refresh: the same rows under the same headers, now read back from the News
        // table (newest first), each article once
        headlines.update();
        List<String> again = Host.newsRows(headlines);
        assertEquals(rows.size(), again.size());
        // Sets are compared rather than lists because the refreshed rows come from the table
        // newest first, so the order inside a section can change while its members must not.
        assertEquals(new HashSet<>(rows.subList(0, 6)), new HashSet<>(again.subList(0, 6)));
        assertEquals(new HashSet<>(rows.subList(6, rows.size())), new HashSet<>(again.subList(6, rows.size())));
        ArrayList<News> stored = new NewsHandler(screen).getAllBy("status=?", new String[]{"1"}, null);
        HashSet<String> urls = new HashSet<>();
        // HashSet.add returns false for a URL already seen, so a duplicate article fails with its
        // URL as the message.
        for (News news : stored) assertTrue(news.url, urls.add(news.url));
        // Headlines articles are its rows minus its three header rows; the other two tabs add 5
        // and 2. For example, 12 rows give 9 + 5 + 2 = 16 stored articles.
        assertEquals(rows.size() - 3 + 5 + 2, stored.size()); // with the other two tabs' articles
    }

    /** Taps the row at position of a news tab, as the user would, and returns the page it opens. */
    private static NewsDetailFragment tapRow(ParentActivity screen, NewsListFragment tab, int position) throws Exception {
        // Rows are loaded first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, and the click below would then throw.
        Host.newsRows(tab);
        RecyclerView list = Host.all(tab.getView(), RecyclerView.class).get(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
        // The article page is looked up by the "dialog" tag, so a stale page left open would be
        // found instead; callers go back before tapping again.
        return (NewsDetailFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensItsArticleWithTheExtractedTextAndImageAndItsButtonsWork() throws Exception {
        ParentActivity screen = openNews();
        NewsDetailFragment page = tapRow(screen, (NewsListFragment) screen.lstFragment.get(0), 1);
        View view = page.getView();
        assertEquals("ASVAB: what recruits should know this year", text(view, R.id.tvTitle));
        assertEquals("What the latest reports say about ASVAB, part 1 of our series.", text(view, R.id.tvDescription));
        assertTrue(text(view, R.id.tvContent).startsWith("Recruiters say that candidates who prepare for ASVAB"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.photo).getVisibility());
        String url = "https://news.google.com/articles/0/ASVAB";
        // The large image link is read back from the table by URL, so the page must have written
        // what it extracted back into the stored article.
        assertEquals("https://news.google.com/images/0/ASVAB.png", new NewsHandler(screen).getbyURL(url).imgLargeLink);

        Toolbar bar = view.findViewById(R.id.toolBar);
        // The mark action is performed before its bookmark entry, and the result is checked in the
        // table rather than on screen.
        bar.getMenu().performIdentifierAction(R.id.action_mark, 0);
        bar.getMenu().performIdentifierAction(R.id.action_mark_bookmark, 0);
        assertEquals(1, new NewsHandler(screen).getbyURL(url).mark);

        bar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // Sharing starts a chooser, so the real share intent is unwrapped from EXTRA_INTENT before
        // its text is read.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + url));

        // the comments open over the page (their own screen comes with the chat work)
        bar.getMenu().performIdentifierAction(R.id.action_comment, 0);
        Host.settle();
        assertEquals(404, ((AbsTabFragment) screen.getSupportFragmentManager().findFragmentByTag("popup")).getItem().type);

        // Visiting loads the article into the page's own WebView, which must become visible and
        // hold the article URL as its last load.
        view.findViewById(R.id.btnVisit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.webView).getVisibility());
        assertEquals(url, shadowOf((WebView) view.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void redirectRowOpensThePageItselfAndListeningRowPlaysItsRecording() throws Exception {
        // the host's audio: any recording plays for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ParentActivity screen = openNews();
        // Tab 1's first row is a redirect: the text area is hidden and the WebView loads the URL
        // with the space in its keyword encoded as %20.
        NewsDetailFragment page = tapRow(screen, (NewsListFragment) screen.lstFragment.get(1), 0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.rlContent).getVisibility());
        assertEquals("https://news.google.com/articles/0/military%20careers",
                shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Back closes this page, so the next lookup by the "dialog" tag finds the new page and not
        // this one.
        screen.onBackPressed();

        page = tapRow(screen, (NewsListFragment) screen.lstFragment.get(2), 0);
        View player = page.getView().findViewById(R.id.rlPlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Playback state is read from the button's tag, which turns to "Pause" once the recording
        // starts.
        page.getView().findViewById(R.id.ButtonPlayStop).performClick();
        Host.settle();
        assertEquals("Pause", page.getView().findViewById(R.id.ButtonPlayStop).getTag());
    }

    @Test
    public void searchTabReadsTheFeedOfItsKeywordAndKeepsItAsTheRecentKeyword() throws Exception {
        ParentActivity screen = openNews();
        // the tabs have loaded (a tab whose page is rebuilt while it loads is another matter)
        Host.settle();
        // Menu item 3 opens the search dialog, whose first EditText takes the keyword.
        shadowOf(screen).clickMenuItem(3);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.all(search.getWindow().getDecorView(), EditText.class).get(0).setText("tank crews");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the positive button posted, which adds and fills the search
        // tab.
        shadowOf(Looper.getMainLooper()).idle();

        // The search tab is appended, so it is the last fragment in the list.
        NewsListFragment tab = (NewsListFragment) screen.lstFragment.get(screen.lstFragment.size() - 1);
        List<String> rows = Host.newsRows(tab);
        // Five rows and no header, since every row must contain the keyword.
        assertEquals(5, rows.size());
        for (String row : rows) assertTrue(row, row.contains("tank crews"));
        // The default of "" makes a missing preference fail the comparison instead of passing by
        // accident.
        assertEquals("tank crews", PreferenceManager.getDefaultSharedPreferences(screen).getString("pref_keyword_news_recently", ""));
    }

    @Test
    public void speakReadsTheTabAloudFromItsFirstArticlePastTheHeader() throws Exception {
        // the host's speech engine: the one that the tab asks for
        PackageInfo engine = new PackageInfo();
        // The engine package is installed and English is registered as available, so the tab's
        // speech engine can start with that package and locale.
        engine.packageName = "com.google.android.tts";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        Host.device();
        // the News screen with its Headlines tab alone, so that the engine is that tab's
        Item news = new MyFunc(RuntimeEnvironment.getApplication()).readAppConfig(null).items.get(1).items.get(0);
        news.items.subList(1, news.items.size()).clear();
        ParentActivity screen = (ParentActivity) Host.open(new MyFunc(RuntimeEnvironment.getApplication()).getIntent(news, false));
        NewsListFragment tab = (NewsListFragment) screen.lstFragment.get(0);
        assertEquals("# ASVAB", Host.newsRows(tab).get(0));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init listener is fired here with SUCCESS, after which the tab must report speech as
        // supported.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tab.tts_supported);
        shadowOf(screen).clickMenuItem(0);
        // Menu item 0 starts reading: the first text spoken is the first article's title, which
        // skips the "# ASVAB" header row.
        assertEquals("ASVAB: what recruits should know this year", speech.getLastSpokenText());
        assertTrue(tab.isSpeaking);
    }
}
