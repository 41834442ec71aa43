package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import database.NewsHandler;

import entity.News;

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
import org.robolectric.shadows.ShadowTextToSpeech;

import others.MyFunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** Opens the News tile; the first tab is Headlines (RSS, asset file and Dropbox folder). */
    private ParentActivity openNews() throws Exception {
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
        Host.publish("/News/ASVAB/office.json", recruiters);
        ParentActivity screen = openNews();
        NewsListFragment headlines = (NewsListFragment) screen.lstFragment.get(0);

        // (the Dropbox folder may hold other files that the host published before)
        List<String> rows = Host.newsRows(headlines);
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
        assertEquals(new HashSet<>(rows.subList(0, 6)), new HashSet<>(again.subList(0, 6)));
        assertEquals(new HashSet<>(rows.subList(6, rows.size())), new HashSet<>(again.subList(6, rows.size())));
        ArrayList<News> stored = new NewsHandler(screen).getAllBy("status=?", new String[]{"1"}, null);
        HashSet<String> urls = new HashSet<>();
        for (News news : stored) assertTrue(news.url, urls.add(news.url));
        assertEquals(rows.size() - 3 + 5, stored.size());
    }

    @Test
    public void searchTabReadsTheFeedOfItsKeywordAndKeepsItAsTheRecentKeyword() throws Exception {
        ParentActivity screen = openNews();
        shadowOf(screen).clickMenuItem(3);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.all(search.getWindow().getDecorView(), EditText.class).get(0).setText("tank crews");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NewsListFragment tab = (NewsListFragment) screen.lstFragment.get(screen.lstFragment.size() - 1);
        List<String> rows = Host.newsRows(tab);
        assertEquals(5, rows.size());
        for (String row : rows) assertTrue(row, row.contains("tank crews"));
        assertEquals("tank crews", PreferenceManager.getDefaultSharedPreferences(screen).getString("pref_keyword_news_recently", ""));
    }

    @Test
    public void speakReadsTheTabAloudFromItsFirstArticlePastTheHeader() throws Exception {
        // the host's speech engine: the one that the tab asks for
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.google.android.tts";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(engine);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        Host.device();
        // the News screen with its Headlines tab alone, so that the engine is that tab's
        Item news = new MyFunc(RuntimeEnvironment.getApplication()).readAppConfig(null).items.get(1).items.get(0);
        news.items.remove(1);
        ParentActivity screen = (ParentActivity) Host.open(new MyFunc(RuntimeEnvironment.getApplication()).getIntent(news, false));
        NewsListFragment tab = (NewsListFragment) screen.lstFragment.get(0);
        assertEquals("# ASVAB", Host.newsRows(tab).get(0));
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tab.tts_supported);
        shadowOf(screen).clickMenuItem(0);
        assertEquals("ASVAB: what recruits should know this year", speech.getLastSpokenText());
        assertTrue(tab.isSpeaking);
    }
}
