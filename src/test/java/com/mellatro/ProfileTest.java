/*
 * Robolectric tests that drive the profile screen opened from a home tile. They cover four things:
 * profile edits that must come back both on the next opening and in the user JSON read back
 * through Dropbox; an avatar taken by camera or gallery, passed through a crop app and later
 * reset; badge tiers dimmed according to stored practice counts; and a history list that pages and
 * reopens a row. The helpers follow one pattern: click a view, take the latest dialog from
 * ShadowDialog, act on it, then idle the main looper so the work it posted has run before anything
 * is asserted. Uploads are checked by polling the local directory named by a system property.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.UserActivityHandler;

import entity.User;
import entity.UserActivity;

import fragment.list_fragment.HistoryFragment;
import fragment.single_fragment.YourInforFragment;

import java.io.File;
import java.io.FileOutputStream;

import json.Item;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import others.MyFunc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Common prefix of the two avatar uploads; the avatar test appends ".jpg" and "64.jpg" to it.
     */
    private static final String AVATARS = "News/2. App Data/asvab/Avatars/5f3c2a9b7e1d4c60";

    /**
     * Starts the home screen, clicks the background of every tile whose caption starts with the
     * given text, and returns whatever Host.next yields, cast to ParentActivity.
     */
    static ParentActivity openTile(String caption) throws Exception {
        Activity home = Host.startHome();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            // A prefix match, so "Profile" also matches a longer caption, and every matching tile
            // gets a click, not just the first.
            if (tile.textView.getText().toString().startsWith(caption)) tile.imgBackground.performClick();
        }
        return (ParentActivity) Host.next();
    }

    /** Taps a profile field and answers its dialog. */
    static void edit(View profile, int field, String value) {
        // The click must open an AlertDialog, or the cast on the next line throws
        // ClassCastException.
        profile.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the dialog's first EditText is filled, so each edited field is assumed to ask for a
        // single value.
        Host.all(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the field shows its new value before the next
        // edit opens its dialog.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the tree.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static File dropbox(String path) {
        // If the property is unset the parent is a null String, and java.io.File then resolves
        // path against the working directory alone.
        return new File(System.getProperty("standin.dropbox"), path);
    }

    /** Whether the file is on the Dropbox stand-in, once the app's uploads have had their time. */
    static boolean uploaded(String path) throws InterruptedException {
        Host.settle();
        // Polls at most 100 times at 50 ms, so an upload has about five seconds to appear; the
        // return value is one last existence check after that.
        for (int i = 0; i < 100 && !dropbox(path).exists(); i++) Thread.sleep(50);
        return dropbox(path).exists();
    }

    @Test
    public void profileEditsAreReadBackByTheNextScreenAndUploadedWhenTheUserLeaves() throws Exception {
        ParentActivity screen = openTile("Profile");
        // Tab order is fixed: the editable profile is tab 0 and the history is tab 1.
        assertTrue(screen.lstFragment.get(0) instanceof YourInforFragment);
        assertTrue(screen.lstFragment.get(1) instanceof HistoryFragment);
        View profile = screen.lstFragment.get(0).getView();
        edit(profile, R.id.tvUserName, "Sam");
        edit(profile, R.id.tvLivingIn, "Texas");
        edit(profile, R.id.tvAbout, "Studying for the AFQT");
        // The upload is only expected once the user leaves the screen, so it is leaving, then
        // settling, that must put the file in place.
        Host.leave();
        Host.settle();
        assertTrue(uploaded("News/2. App Data/asvab/Users/5f3c2a9b7e1d4c60.txt"));
        // Reads the file back through the app's own Dropbox download and parses it into User with
        // Gson, so this checks the JSON field names as well as the values.
        User uploaded = new Gson().fromJson(new MyFunc(screen)
                .downloadTextfromDropbox("/News/2. App Data/asvab/Users/5f3c2a9b7e1d4c60.txt", null), User.class);
        assertEquals("Sam", uploaded.name);
        assertEquals("Texas", uploaded.livingIn);
        assertEquals("Studying for the AFQT", uploaded.about);

        // A fresh opening of the tile must read the saved values back rather than reuse the first
        // screen's views.
        profile = openTile("Profile").lstFragment.get(0).getView();
        assertEquals("Sam", MyGlobal.user_name);
        // The shown text is the value followed by a space and more text, so only the prefix is
        // compared.
        assertTrue(text(profile, R.id.tvUserName).startsWith("Sam "));
        assertTrue(text(profile, R.id.tvLivingIn).startsWith("Texas "));
        assertTrue(text(profile, R.id.tvAbout).startsWith("Studying for the AFQT "));
    }

    /** Chooses an entry of the avatar menu and returns the intent that the fragment started for a result. */
    private static Intent avatarMenu(ParentActivity screen, int entry) {
        // Opens the avatar menu; its list order is camera at 0, gallery at 1 and reset at 2, as
        // the test below uses it.
        screen.lstFragment.get(0).getView().findViewById(R.id.imAvatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(getMainLooper()).idle();
        // Returns null if no activity was started for a result, and the .intent access then throws
        // NullPointerException.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The crop app that the user picks from the "Choose Crop App" list answers with data. */
    private static void crop(ParentActivity screen, int app, Intent data) {
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two crop apps are expected because the avatar test registers exactly two components for
        // the CROP action, and the app lets the user pick between them.
        assertEquals(2, apps.getCount());
        apps.performItemClick(null, app, app);
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop intent must name the component of the picked entry, so entry 1 maps to
        // com.example.crop1.
        assertEquals(new ComponentName("com.example.crop" + app, "com.example.crop" + app + ".Crop"), crop.intent.getComponent());
        // The crop request asks for 256 pixel wide output, which matches the 256 width later
        // asserted on MyGlobal.bmAvatar.
        assertEquals(256, crop.intent.getIntExtra("outputX", 0));
        // Delivers the crop app's answer to the screen as if it had returned; the data intent
        // decides whether a bitmap extra or the temp.jpg file is used.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedKeptAndUploadedAndResetRemovesIt() throws Exception {
        // Cleared so that the width check below can only see a bitmap this test produced, not one
        // left by another test.
        MyGlobal.bmAvatar = null;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < 2; i++) {
            ComponentName crop = new ComponentName("com.example.crop" + i, "com.example.crop" + i + ".Crop");
            packages.addActivityIfNotPresent(crop);
            IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(crop, filter);
        }
        ParentActivity screen = openTile("Profile");
        // The private file the fragment keeps the cropped avatar in; the camera and gallery paths
        // are both checked through it.
        File avatar = new File(screen.getDir("imageDir", Context.MODE_PRIVATE), "avatar.jpg");

        // the camera: its picture goes to the file the fragment named, and the crop app returns the bitmap
        Intent camera = avatarMenu(screen, 0);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera result carries no data, because the picture went to the file the fragment
        // named in its intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The crop app returns a 300 by 300 bitmap, yet the kept avatar is 256 wide, so the
        // fragment scales whatever comes back to the requested width.
        crop(screen, 0, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(256, MyGlobal.bmAvatar.getWidth());
        assertTrue(avatar.exists());
        // Two uploads follow from one avatar: the full size under ".jpg" and a second copy under
        // "64.jpg".
        assertTrue(uploaded(AVATARS + ".jpg"));
        assertTrue(uploaded(AVATARS + "64.jpg"));

        // the gallery: the crop app writes its output to temp.jpg and returns no extras
        Intent gallery = avatarMenu(screen, 1);
        // The gallery is offered through a chooser rather than one picker app.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "recruit.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row into MediaStore yields a content Uri, which the gallery result passes on
        // as the picked image.
        Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop output for the gallery path is this file: a 256 by 256 JPEG written before the
        // crop result arrives.
        File output = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        FileOutputStream out = new FileOutputStream(output);
        Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Deleting the avatar first means its presence afterwards proves the gallery path wrote it
        // again from temp.jpg.
        avatar.delete();
        crop(screen, 1, new Intent());
        // temp.jpg must be removed once its contents have been taken over.
        assertFalse(output.exists());
        assertTrue(avatar.exists());

        // reset: the default picture again, and the avatar leaves the device and Dropbox
        screen.lstFragment.get(0).getView().findViewById(R.id.imAvatar).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A third entry, the reset, is offered at index 2.
        assertEquals(3, menu.getCount());
        menu.performItemClick(null, 2, 2);
        assertNull(MyGlobal.bmAvatar);
        assertFalse(avatar.exists());
        // Removal from Dropbox may finish after the click, so the test polls up to about five
        // seconds for the "64.jpg" copy to go before checking both.
        for (int i = 0; i < 100 && dropbox(AVATARS + "64.jpg").exists(); i++) Thread.sleep(50);
        assertFalse(dropbox(AVATARS + ".jpg").exists());
        assertFalse(dropbox(AVATARS + "64.jpg").exists());
        // Lets the remaining background work end before the next test starts.
        Host.settle();
    }

    @Test
    public void badgeTiersDimWhatIsNotEarnedAndTheDialogTellsWhatIsMissing() throws Exception {
        // Seeds 3000 practice runs and 250 correct answers, the numbers from which the badge tiers
        // and their "need" counts are worked out.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_review_times", 3000).putInt("pref_recall_times", 250).apply();
        ParentActivity screen = openTile("Profile");
        TableLayout grid = screen.lstFragment.get(0).getView().findViewById(R.id.tlBadge);
        // One row per tier: bronze, silver and gold from top to bottom, with practice in column 0
        // and correct answers in column 2.
        assertEquals(3, grid.getChildCount());
        View bronzePractice = ((TableRow) grid.getChildAt(0)).getChildAt(0);
        View silverPractice = ((TableRow) grid.getChildAt(1)).getChildAt(0);
        View goldPractice = ((TableRow) grid.getChildAt(2)).getChildAt(0);
        View silverCorrect = ((TableRow) grid.getChildAt(1)).getChildAt(2);
        assertEquals(1f, bronzePractice.getAlpha(), 0);
        assertEquals(1f, silverPractice.getAlpha(), 0);
        // An unearned practice tier is dimmed to 0.12, while an unearned correct-answer tier uses
        // 0.16, as asserted two lines down.
        assertEquals(0.12f, goldPractice.getAlpha(), 0.001);
        assertEquals(1f, ((TableRow) grid.getChildAt(0)).getChildAt(2).getAlpha(), 0);
        assertEquals(0.16f, silverCorrect.getAlpha(), 0.001);

        goldPractice.performClick();
        shadowOf(getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(screen.getString(R.string.golden_badge), text(dialog, R.id.tvTitle));
        // Gold practice needs 12000 runs; 12000 minus the 3000 seeded gives the 9000 shown, and an
        // unearned badge hides its flare.
        assertEquals("Practiced 12000+ times (need 9000 more)", text(dialog, R.id.tvBadge));
        assertEquals(View.GONE, dialog.findViewById(R.id.flare).getVisibility());

        silverCorrect.performClick();
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Silver for correct answers needs 1000; 1000 minus 250 gives 750.
        assertEquals("Answered correctly 1000+ times (need 750 more)", text(dialog, R.id.tvBadge));

        bronzePractice.performClick();
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(screen.getString(R.string.bronze_badge), text(dialog, R.id.tvTitle));
        // An earned badge drops the "need" part and shows its flare; 600 is already passed by the
        // 3000 seeded runs.
        assertEquals("Practiced 600+ times", text(dialog, R.id.tvBadge));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.flare).getVisibility());
    }

    @Test
    public void historyListsWhatWasOpenedPageByPageAndOpensARowAgain() throws Exception {
        // Opening News records a visit, and the test later looks for that visit among the history
        // rows.
        openTile("News");
        UserActivityHandler activities = new UserActivityHandler(RuntimeEnvironment.getApplication());
        Item news = new MyFunc(RuntimeEnvironment.getApplication()).readAppConfig(null).items.get(1);
        // Adds 24 read entries and one result entry, each carrying the JSON of the configuration's
        // second item, so that a row opened from history can open that item.
        for (int i = 0; i < 24; i++) activities.add(new UserActivity("Read \"News " + i + "\"", new Gson().toJson(news)));
        activities.add(new UserActivity("0 out of 0", new Gson().toJson(news)));

        HistoryFragment history = (HistoryFragment) openTile("Profile").lstFragment.get(1);
        Host.settle();
        ListView rows = history.getView().findViewById(R.id.listView);
        // Only 20 rows show at first; selecting the last of them loads the rest, up to the 25
        // asserted after settling.
        assertEquals(20, rows.getCount());
        rows.setSelection(19);
        shadowOf(getMainLooper()).idle();
        Host.settle();
        assertEquals(25, rows.getCount());
        // times are whole seconds, so the visit of the News screen may share one with the rows added
        View visit = null;
        TextView tv = null;
        // The loop stops once the visit is found, so tv is left pointing at that row's second
        // TextView, which the polling below watches.
        for (int i = 0; i < 25 && visit == null; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            tv = Host.all(row, TextView.class).get(1);
            if (tv.getText().toString().startsWith("Read \"News : Headlines\"")) visit = row;
        }
        assertNotNull(visit);
        visit.performClick();
        Intent again = null;
        // Polls up to 100 times until a started activity has been captured and the row's text is
        // shown again, idling the looper each time so the click's posted work runs.
        for (int i = 0; i < 100 && (again == null || tv.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            if (again == null) again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Opening the captured intent must bring back the item whose title is "Headlines".
        assertEquals("Headlines", ((ParentActivity) Host.open(again)).activityItem.title);
    }
}
