/*
 * Robolectric tests for the reference tiles: photos, videos, tweets, courses, wiki, files, a
 * listening lesson, the reading list, a question hint and natural-language entities. Network and
 * asset access go through the ShadowHttpClient and ShadowAssetFolders classes, and files are put
 * on Dropbox with Host.publish or the Dropbox client. The helpers open a tile or one entry of its
 * chooser, read a list's row names out of its adapter by reflection, scroll to the end to load the
 * next page, and find a row's pop-up by its fragment tag. Several tests follow the same paging
 * rule: the first fetch shows everything fetched, and later visits load the stored rows ten at a
 * time, each row once.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dropbox.core.v2.files.WriteMode;
import com.worldnews.newslib.R;

import database.ChoiceHandler;
import database.PhotoHandler;
import database.QuestionHandler;
import database.QuizHandler;
import database.VideoHandler;
import database.WikiHandler;

import entity.Choice;
import entity.MItem;
import entity.Question;
import entity.Quiz;

import entity_display.MMessage;

import fragment.AbsTabFragment;
import fragment.detail_fragment.PdfFragment;
import fragment.detail_fragment.PhotoDetailFragment;
import fragment.detail_fragment.VideoDetailFragment;
import fragment.list_fragment.CommentListFragment;
import fragment.list_fragment.PhotosFragment;
import fragment.list_fragment.TwitterListFragment;
import fragment.list_fragment.VideosListFragment;
import fragment.list_fragment.WikiFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import json.Item;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import others.DropboxClientFactory;
import others.MyFunc;

import recyclerview.CourseraAdapter;
import recyclerview.PhotosAdapter;
import recyclerview.VideosAdapter;
import recyclerview.WikiAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHttpClient.class, ShadowAssetFolders.class})
public class ReferenceTest {

    // Same as the home-tile opener in ProfileTest: every tile whose caption starts with the text
    // is clicked, and Host.next is returned.
    private static ParentActivity openTile(String caption) throws Exception {
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith(caption)) tile.imgBackground.performClick();
        }
        return (ParentActivity) Host.next();
    }

    /** Entry n of a home tile's chooser, opened as the user opens it. */
    private static ParentActivity openTile(String caption, int entry) throws Exception {
        // A tile that has entries opens a chooser dialog instead of a screen, so no activity is
        // expected yet.
        assertNull(openTile(caption));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        return (ParentActivity) Host.next();
    }

    private static RecyclerView recycler(Fragment tab) {
        // Takes the first RecyclerView found under the tab's view, so each tab is assumed to hold
        // one list.
        return Host.all(tab.getView(), RecyclerView.class).get(0);
    }

    /** The names of a list's rows once its tasks are done, as its adapter holds them. */
    @SuppressWarnings("unchecked")
    private static List<String> names(Fragment tab) throws Exception {
        // (a task just started may not be running yet)
        Thread.sleep(100);
        // Settles after the short sleep so that background loading and its main-thread results are
        // done before the adapter is read.
        Host.settle();
        RecyclerView.Adapter<?> adapter = recycler(tab).getAdapter();
        // Reads the first declared field of the adapter whose type is a List, and treats it as the
        // MItem rows.
        for (Field field : adapter.getClass().getDeclaredFields()) {
            if (List.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                List<String> names = new ArrayList<>();
                for (MItem row : (List<MItem>) field.get(adapter)) names.add(row.ItemName);
                return names;
            }
        }
        // Thrown when the adapter class declares no List field at all.
        throw new AssertionError("no rows");
    }

    /** The user scrolls to the end of the list; its next page loads. */
    private static List<String> scrollToEnd(Fragment tab) throws Exception {
        RecyclerView list = recycler(tab);
        int shown = list.getAdapter().getItemCount();
        // Scrolling to the last shown row is what makes the list load its next page.
        list.scrollToPosition(shown - 1);
        // Waits up to about five seconds for the item count to grow; if no more rows come, the
        // names are returned unchanged after that wait.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return names(tab);
    }

    /** The row at a position, scrolled into view. */
    private static RecyclerView.ViewHolder row(Fragment tab, int position) {
        RecyclerView list = recycler(tab);
        // Scrolls and idles first, because findViewHolderForAdapterPosition returns null for a
        // position that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The page that a row's tap put over the screen. */
    private static AbsTabFragment popup(ParentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // Row pop-ups are added under the tag "dialog"; the question hint and the comments use
        // "popup" instead.
        return (AbsTabFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void photosShowTheTagsPhotosThenPageThemFromTheDatabaseEachOnce() throws Exception {
        ParentActivity screen = openTile("Photos");
        PhotosFragment tab = (PhotosFragment) screen.lstFragment.get(0);
        List<String> first = names(tab);
        // The first visit shows all 12 tagged photos, and the set check on them below proves none
        // repeats.
        assertEquals(12, first.size());
        assertTrue(first.contains("Recruits take the ASVAB at the testing center"));
        assertEquals(12, new HashSet<>(first).size());
        // rows bound to new holders, once their photos are loading or loaded, keep their titles
        recycler(tab).setAdapter(recycler(tab).getAdapter());
        assertEquals(first.get(0), ((PhotosAdapter.ViewHolder) row(tab, 0)).tvTitle.getText().toString());

        // a photo opens its page, which shows the photo's medium size
        row(tab, 0).itemView.performClick();
        PhotoDetailFragment photo = (PhotoDetailFragment) popup(screen);
        assertEquals(SquareLayout.PHOTO_DETAIL, photo.item.type);
        String page = shadowOf((WebView) photo.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page embeds the photo in an img tag whose file name ends in "_z.jpg", the suffix
        // this test takes for the medium size.
        assertTrue(page, page.matches("<img src=\"https://live.staticflickr.com/.*_z.jpg\".*"));

        // the next time, the stored photos come ten at a time, each once
        tab.update(tab.item.title);
        List<String> again = names(tab);
        assertEquals(10, again.size());
        assertEquals(again.get(0), ((PhotosAdapter.ViewHolder) row(tab, 0)).tvTitle.getText().toString());
        List<String> all = scrollToEnd(tab);
        assertEquals(12, all.size());
        // Paging brings back the same 12 titles as the first fetch, and the database holds exactly
        // 12 rows, so the second visit stored nothing twice.
        assertEquals(new HashSet<>(first), new HashSet<>(all));
        assertEquals(12, new PhotoHandler(screen).getAllBy(null, null, null).size());
    }

    /** The user types a text in the search dialog that shows and confirms it. */
    private static void search(String text) {
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.all(search.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's search menu entry: a new tab for the text the user types. */
    private static Fragment searchTab(ParentActivity screen, String text) {
        // Clicks the menu item whose id is 3, which this screen uses for its search entry.
        shadowOf(screen).clickMenuItem(3);
        search(text);
        // The search adds a tab at the end of lstFragment, so the last element is the new one.
        return screen.lstFragment.get(screen.lstFragment.size() - 1);
    }

    @Test
    public void photoSearchTabShowsThePhotosOfItsTagOrSaysThereAreNone() throws Exception {
        ParentActivity screen = openTile("Photos");
        assertEquals(12, names(screen.lstFragment.get(0)).size());
        assertEquals(Arrays.asList("Tank crew training", "Tank on the firing range"), names(searchTab(screen, "tank")));
        // a tag's photos that the tile's tab already showed
        assertEquals(new HashSet<>(Arrays.asList("Practice test booklet and pencils", "Study group at the library",
                "Math flash cards", "Reading comprehension practice")), new HashSet<>(names(searchTab(screen, "study"))));
        Fragment none = searchTab(screen, "zebra");
        // A tag with no photos leaves the list empty and shows tvError, whose text starts with the
        // not-found string.
        assertEquals(0, names(none).size());
        TextView error = none.getView().findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().startsWith(screen.getString(R.string.search_notfound)));
    }

    @Test
    public void videosShowAChannelsLatestVideosThenPageThemAndOpenTheVideoScreen() throws Exception {
        ParentActivity screen = openTile("Videos");
        VideosListFragment tab = (VideosListFragment) screen.lstFragment.get(0);
        List<String> latest = names(tab);
        // The channel's latest 15 videos, newest first, from the study plan down to the arithmetic
        // video.
        assertEquals(15, latest.size());
        assertEquals("Study plan for the last week", latest.get(0));
        assertEquals("Arithmetic reasoning: word problems", latest.get(14));
        VideosAdapter.ViewHolder row = (VideosAdapter.ViewHolder) row(tab, 0);
        // The number of ratings is shown in parentheses, and the average within 0.1.
        assertEquals("(115)", row.tvRate.getText().toString());
        assertEquals(4.25f, row.ratingBar.getRating(), 0.1);

        // a video opens the video screen: the video, marked and commented in its menu
        row.itemView.performClick();
        // A video opens a new screen rather than a pop-up, and the activity item's keyword holds
        // the video id used by the embed URL and the handlers below.
        ParentActivity video = (ParentActivity) Host.next();
        assertEquals(SquareLayout.VIDEO_DETAIL, video.activityItem.type);
        VideoDetailFragment page = (VideoDetailFragment) video.lstFragment.get(0);
        String videoID = video.activityItem.keyword;
        assertEquals("https://www.youtube.com/embed/" + videoID,
                shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(shadowOf(video).getOptionsMenu().findItem(R.id.action_mark).isVisible());
        // Mark opens a submenu, and its bookmark entry stores mark 1 on the video row found by
        // that id.
        shadowOf(video).clickMenuItem(R.id.action_mark);
        shadowOf(video).clickMenuItem(R.id.action_mark_bookmark);
        assertEquals(1, new VideoHandler(video).getByVideoID(videoID).mark);
        shadowOf(video).clickMenuItem(R.id.action_comment);
        // The comments load in the background, so the test waits briefly and settles before
        // reading the pop-up.
        Thread.sleep(100);
        Host.settle();
        CommentListFragment comments = (CommentListFragment) video.getSupportFragmentManager().findFragmentByTag("popup");
        assertEquals(SquareLayout.COMMENT_YOUTUBELIST, comments.item.type);
        assertEquals(videoID, comments.item.keyword);
        ListView list = comments.getView().findViewById(R.id.listShoutbox);
        // At least two comments are expected, and the first must carry a profile image URL from
        // yt3.ggpht.com.
        assertTrue(list.getAdapter().getCount() >= 2);
        assertTrue(((MMessage) list.getAdapter().getItem(0)).authorProfileImageUrl.startsWith("https://yt3.ggpht.com/"));

        // the next time, the stored videos come ten at a time (last stored first), each once
        tab.update(tab.item.title);
        // Stored videos come back last stored first, so the first list reversed gives both the
        // first page of 10 and, after scrolling, the full list.
        Collections.reverse(latest);
        assertEquals(latest.subList(0, 10), names(tab));
        assertEquals(latest, scrollToEnd(tab));
    }

    @Test
    public void tweetsAboutTheKeywordOpenTheArticleTheyLinkTo() throws Exception {
        ParentActivity screen = openTile("Twitter");
        TwitterListFragment tab = (TwitterListFragment) screen.lstFragment.get(0);
        List<String> tweets = names(tab);
        // Four rows, with the account header as the first row's name in HTML.
        assertEquals(4, tweets.size());
        assertEquals("<b>ASVAB Daily</b><br>@asvabdaily<br><small>A practice question every day</small>", tweets.get(0));
        // the retweet shows the tweet it passes on
        assertEquals(tweets.get(0), tweets.get(3));

        row(tab, 1).itemView.performClick();
        AbsTabFragment tweet = popup(screen);
        assertEquals(SquareLayout.TWITTER_DETAIL, tweet.item.type);
        // the pop-up's toolbar has a close and no menu (a tweet has no id to mark or comment by),
        // on the theme's primary colour
        Toolbar bar = tweet.getView().findViewById(R.id.toolBar);
        // The pop-up toolbar has no menu items, and its background is a ColorDrawable of the
        // theme's primary colour.
        assertEquals(0, bar.getMenu().size());
        assertEquals(new MyFunc(screen).getPrimaryColor(), ((ColorDrawable) bar.getBackground()).getColor());
        Host.settle();
        // The linked article loads in the background, so its text and photo are checked only after
        // settling.
        String article = ((TextView) tweet.getView().findViewById(R.id.tvContent)).getText().toString();
        assertTrue(article, article.startsWith("Recruiters say that candidates who prepare for ASVAB"));
        assertEquals(View.VISIBLE, tweet.getView().findViewById(R.id.photo).getVisibility());

        // a refresh shows each tweet once
        tab.getTweets(tab.item.keyword);
        assertEquals(tweets, names(tab));
    }

    @Test
    public void coursesShowTheirPartnersAndInstructorsAndTheSearchTabAsksForASubject() throws Exception {
        // Entry 0 of the Courses chooser opens the tab that lists courses.
        ParentActivity screen = openTile("Courses", 0);
        Fragment asvab = screen.lstFragment.get(0);
        assertEquals(Arrays.asList("Math Review for the ASVAB", "Word Knowledge and Reading for the ASVAB", "Mechanical Principles"), names(asvab));
        CourseraAdapter.ViewHolder course = (CourseraAdapter.ViewHolder) row(asvab, 0);
        // The row's date text puts the partners line first, then the instructors, then the start
        // date, which varies and so is compared by prefix.
        assertTrue(course.tvDateTime.getText().toString().startsWith(
                "Created by: Lakeside Community College\nTaught by: Dana Whitfield,Marcus Oyelaran\nStart: "));

        course.itemView.performClick();
        AbsTabFragment detail = popup(screen);
        assertEquals(SquareLayout.COURSE_DETAIL, detail.item.type);
        assertEquals("Math Review for the ASVAB", ((TextView) detail.getView().findViewById(R.id.tvTitle)).getText().toString());
        // The course page loads its Coursera course URL in the WebView.
        assertEquals("https://www.coursera.org/learn/asvab-math", shadowOf((WebView) detail.getView().findViewById(R.id.webView)).getLastLoadedUrl());

        // the search entry starts with the subject that the user types
        screen = openTile("Courses", 1);
        search("algebra");
        assertEquals(Arrays.asList("Algebra Basics"), names(screen.lstFragment.get(0)));
    }

    @Test
    public void wikiShowsTheEntriesPublishedForItsCategoryTenAtATimeEachOnceAndMarksAndSharesThem() throws Exception {
        List<String> sections = new ArrayList<>();
        StringBuilder json = new StringBuilder("[");
        // Builds the published JSON with sections 1 to 12 in order, while sections holds the names
        // from 12 down to 1, the order the tab is expected to show them.
        for (int i = 1; i <= 12; i++) {
            sections.add(0, "Section " + i);
            json.append(i > 1 ? "," : "").append("{\"cate\": \"Test sections\", \"displayName\": \"Section ").append(i)
                    .append("\", \"sortDescription\": \"What section ").append(i).append(" asks\", \"imageLink\": \"section").append(i)
                    .append(".png\", \"refUrl\": \"https://wiki.example/sections/").append(i).append("\"}");
        }
        Host.publish("/asvab/Wiki/Test sections.json", json.append("]").toString());
        // the picture of the last section, beside the entries
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 PNG uploaded only for section 12, so only that row gets a thumbnail, and its
        // width of 8 proves it was loaded.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        DropboxClientFactory.getClient().files().uploadBuilder("/asvab/Wiki/section12.png").withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(new ByteArrayInputStream(png.toByteArray()));

        ParentActivity screen = openTile("Wiki", 0);
        Fragment tab = screen.lstFragment.get(0);
        // The first page is the 10 newest, Section 12 down to Section 3.
        assertEquals(sections.subList(0, 10), names(tab));
        WikiAdapter.ViewHolder first = (WikiAdapter.ViewHolder) row(tab, 0);
        Host.settle();
        assertEquals(8, ((BitmapDrawable) first.imgThumbnail.getDrawable()).getBitmap().getWidth());
        // its Mark takes a choice, and its Share sends its stored id
        first.btnMark.performClick();
        AlertDialog mark = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choice 1 closes the dialog and tints the mark button with mau_yellow in SRC_IN mode.
        mark.getListView().performItemClick(null, 1, 1);
        assertFalse(mark.isShowing());
        assertEquals(new PorterDuffColorFilter(screen.getResources().getColor(R.color.mau_yellow), PorterDuff.Mode.SRC_IN),
                first.btnMark.getColorFilter());
        first.btnShare.performClick();
        // Share starts a chooser, and the wrapped intent sits in EXTRA_INTENT; its text is the
        // row's stored id, 12 for Section 12 here.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("12", share.getStringExtra(Intent.EXTRA_TEXT));
        // an entry opens its page
        first.itemView.performClick();
        // An entry opens a new screen whose WebView loads the entry's refUrl.
        ParentActivity entry = (ParentActivity) Host.next();
        assertEquals(SquareLayout.HTML_DETAIL, entry.activityItem.type);
        assertEquals("https://wiki.example/sections/12",
                shadowOf((WebView) entry.lstFragment.get(0).getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Scrolling loads the other two sections, so the full list is Section 12 down to Section
        // 1.
        assertEquals(sections, scrollToEnd(tab));
        ((WikiFragment) tab).update();
        // After update the tab starts again from the first page, and the database still holds
        // exactly 12 entries, so nothing was stored twice.
        assertEquals(sections.subList(0, 10), names(tab));
        assertEquals(12, new WikiHandler(screen).getAllBy(null, null, null).size());

        // a category that nothing was published for
        assertEquals(0, names(openTile("Wiki", 1).lstFragment.get(0)).size());
        assertEquals("This wiki coming soon", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MItem row = (MItem) list.getAdapter().getItem(i);
            // Rows of type -1 are folder headers and get "# " in front, which keeps headers and
            // files apart in the expected lists.
            rows.add((row.type == -1 ? "# " : "") + row.ItemName);
        }
        return rows;
    }

    @Test
    public void filesListAssetAndDropboxArticlesUnderTheirFoldersAndOpenThem() throws Exception {
        Host.publish("/asvab/Articles/test-day.html", "<html><body><p>Bring a photo ID.</p></body></html>");
        ParentActivity screen = openTile("Files", 0);
        Host.settle();
        ListView list = screen.lstFragment.get(0).getView().findViewById(R.id.lv);
        // The asset folders Electronics and Math come first, and the Articles folder from Dropbox
        // comes last, with test-day.html shown as "Test-day".
        assertEquals(Arrays.asList("# Electronics", "Circuits", "# Math", "Fractions", "Percentages", "# Articles", "Test-day"), rows(list));

        // Position 3 is "Fractions"; its page loads straight from the app's asset folder by file
        // URL.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        AbsTabFragment page = popup(screen);
        assertEquals(SquareLayout.HTML_DETAIL, page.item.type);
        WebView web = page.getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/articles/math/fractions.html", shadowOf(web).getLastLoadedUrl());
        // The pop-up is dismissed so that the next click's pop-up is the one found under the tag.
        page.fragmentCallBack.dismiss();

        // Position 6 is the Dropbox article; its HTML is downloaded and then loaded as data, so
        // the test settles before checking it.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        web = popup(screen).getView().findViewById(R.id.webView);
        Host.settle();
        assertEquals("<html><body><p>Bring a photo ID.</p></body></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void listeningLessonPlaysItsRecordingFromDropbox() throws Exception {
        Host.publish("/News/3. Resource/asvab/mp3/lesson1.mp3", "ID3 recording");
        // The path at which the app keeps the downloaded recording; registering media info there
        // with a duration of 95000 ms lets ShadowMediaPlayer prepare it.
        File recording = new MyFunc(RuntimeEnvironment.getApplication()).createFile("dropbox", "lesson1.mp3", false);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(95000, 0));
        ParentActivity screen = openTile("Files", 1);
        assertTrue(screen.lstFragment.get(0) instanceof PdfFragment);
        Host.settle();
        View player = screen.findViewById(R.id.rlPlayer);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The seek bar counts seconds, so 95000 ms gives a maximum of 95.
        assertEquals(95, ((SeekBar) screen.findViewById(R.id.skPlayAudio)).getMax());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ButtonPlayStop).getVisibility());
    }

    @Test
    public void readingListShowsItsItems() throws Exception {
        ParentActivity screen = openTile("Reading list");
        ListView list = screen.lstFragment.get(0).getView().findViewById(R.id.lv);
        // The reading list has no folder headers, so no row gets the "# " prefix.
        assertEquals(Arrays.asList("Fractions", "Percentages", "Circuits"), rows(list));
    }

    @Test
    public void hintOfAQuestionWithAnExplanationOpensAsAWebPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stores a quiz, one question with an HTML explanation and two choices, the first marked
        // correct with 1, all under the ids that link them.
        new QuizHandler(context).add(new Quiz("Science", "science", "", "user_created", ""));
        new QuestionHandler(context).add(new Question("science-q1", "Which gas do plants take in?",
                "<p>Plants take in <b>carbon dioxide</b>.</p>", "science", "", "user_created"));
        new ChoiceHandler(context).add(new Choice("science-q1-1", "Carbon dioxide", "1", 1, "science-q1", "", "user_created"));
        new ChoiceHandler(context).add(new Choice("science-q1-2", "Oxygen", "2", 0, "science-q1", "", "user_created"));
        Item question = new Item();
        question.type = SquareLayout.QUESTIONDETAIL;
        question.position = 8;
        question.keyword = "science-q1";
        // Opens the question screen directly with the intent the app builds for the item, whose
        // keyword is the question id.
        ParentActivity screen = (ParentActivity) Host.open(new MyFunc(context).getIntent(question, false));

        shadowOf(screen).clickMenuItem(R.id.action_hint);
        shadowOf(Looper.getMainLooper()).idle();
        AbsTabFragment hint = (AbsTabFragment) screen.getSupportFragmentManager().findFragmentByTag("popup");
        assertEquals(SquareLayout.WEBVIEW, hint.item.type);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) hint.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // The hint shows the explanation unchanged as HTML, with a base URL in the asset folder.
        assertEquals("<p>Plants take in <b>carbon dioxide</b>.</p>", page.data);
        assertTrue(page.baseUrl, page.baseUrl.startsWith("file:///android_asset/"));
    }

    @Test
    public void naturalLanguageShowsTheEntitiesOfItsText() throws Exception {
        openTile("Natural language");
        // The answer arrives as a toast once the background request is done, and must contain the
        // entity named "abc" of type OTHER.
        Host.settle();
        String answer = ShadowToast.getTextOfLatestToast();
        assertTrue(answer, answer.contains("\"name\":\"abc\",\"type\":\"OTHER\""));
    }
}
