/*
 * Robolectric tests that click the home grid's tiles and check what each action leaves behind: a
 * started intent, a dialog message, a toast, or a file written to the Dropbox folder. Tiles are
 * found by exact caption. Entries of a list dialog are picked with choose. The next started
 * activity is read with started, which first drains the main looper so that posted starts are
 * recorded. MyGlobal.test_mode is static and one test switches it on, so leaveTestMode turns it
 * off after every test to keep it from carrying into later tests.
 */
package com.mellatro;

import activity.MetroActivity;
import activity.ParentActivity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import metro.Layout_Portrait_9;
import metro.SquareLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    @After
    public void leaveTestMode() {
        MyGlobal.test_mode = false;
    }

    /**
     * Matches the whole caption exactly, unlike the prefix match in HomeScreenTest. It returns the
     * first SquareLayout in layout order, and throws instead of returning null so that a missing
     * tile reports its caption.
     */
    private static SquareLayout tile(Activity home, String caption) {
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().equals(caption)) return tile;
        }
        throw new AssertionError("no tile " + caption);
    }

    /** Picks an entry of the list dialog that is showing. */
    private static void choose(int entry) {
        // Takes the most recently shown dialog, so this must be called right after the click that
        // opened the list.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With a null view, entry serves as both the position and the id. The idle afterward runs
        // whatever the click handler posted to the main thread.
        list.performItemClick(null, entry, entry);
        shadowOf(getMainLooper()).idle();
    }

    private static Intent started() {
        // getNextStartedActivity consumes the intent it returns, so a second call gives the
        // following start or null.
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String shareText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the intent that the chooser wraps, not in the chooser itself.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String message() {
        // Reads the body text of the latest dialog through the platform's android.R.id.message
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * There are three sends. All fields blank fails on the name first. A 22-character comment
     * ("More questions, please") clears the name error but fails the 32-character minimum. A
     * 50-character comment passes, closes the screen and uploads.
     */
    @Test
    public void feedbackIsCheckedFieldByFieldThenUploadedInItsFileName() throws Exception {
        ParentActivity screen = ProfileTest.openTile("Feedback");
        View form = screen.lstFragment.get(0).getView();
        EditText name = form.findViewById(R.id.etName), email = form.findViewById(R.id.etEmail);
        EditText comment = form.findViewById(R.id.etComment);
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("Name cannot be blank", name.getError().toString());
        name.setText("Sam");
        email.setText("sam@example.com");
        comment.setText("More questions, please");
        form.findViewById(R.id.btnSend).performClick();
        assertNull(name.getError());
        assertEquals("Comment must be at least 32 characters", comment.getError().toString());

        comment.setText("Please add more mechanical comprehension questions");
        form.findViewById(R.id.btnSend).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        // The file name holds bracketed fields in order: asvab, the comment, the name, then the
        // email.
        assertTrue(ProfileTest.uploaded("News/4. Feedback/[asvab][Please add more mechanical comprehension questions][Sam][sam@example.com].txt"));
    }

    @Test
    public void tilesShareOpenTheirAppAndShowTheirTexts() throws Exception {
        // the device has the app that the Calculator tile names
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component gets a MAIN/LAUNCHER filter so that a launcher query resolves it. Without
        // it, the calculator test below shows that the tile starts nothing.
        ComponentName calculator = new ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        packages.addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);
        Activity home = Host.startHome();
        String storeLink = "https://play.google.com/store/apps/details?id=com.mellatro.asvab";

        tile(home, "Share").imgBackground.performClick();
        assertEquals(storeLink, shareText(started()));
        tile(home, "More").imgBackground.performClick();
        // Entry 0 of the More dialog shares the same store link as the Share tile.
        choose(0);
        assertEquals(storeLink, shareText(started()));

        tile(home, "Calculator").imgBackground.performClick();
        assertEquals(calculator, started().getComponent());

        tile(home, "About the test").imgBackground.performClick();
        assertTrue(message().startsWith("The ASVAB is a multiple-aptitude test"));
        tile(home, "Copyright").imgBackground.performClick();
        // The message is passed as the failure text so that a mismatch prints the whole dialog
        // body.
        assertTrue(message(), message().startsWith(home.getString(R.string.app_name) + " "));
        assertTrue(message(), message().endsWith(" Ver 1.0 - Copyright  Mellatro - All rights reserved"));
        assertNull(started());
    }

    @Test
    public void calculatorTileStartsNothingWhenNoAppCanOpenIt() throws Exception {
        Activity home = Host.startHome();
        tile(home, "Calculator").imgBackground.performClick();
        assertNull(started());
    }

    @Test
    public void moreTileSwapsTheConfigForTheOneOnDropboxAndKeepsItsOwnWhenThereIsNone() throws Exception {
        Activity home = Host.startHome();
        tile(home, "More").imgBackground.performClick();
        choose(1);
        Host.settle();
        // no file: the home starts again on the config it had
        MetroActivity same = (MetroActivity) Host.next();
        assertEquals(Host.tiles(home.getWindow().getDecorView()).size(), Host.tiles(same.getWindow().getDecorView()).size());

        Host.publish("/News/1. Interface/asvab/classic.json", "{\"homepagescreen\": true, \"metroType\": 9, \"items\": {"
                + "\"0\": {\"title\": \"ASVAB\", \"type\": 0, \"position\": 0},"
                + "\"1\": {\"title\": \"Headlines\", \"type\": 1, \"position\": 1, \"background\": \"mau_blue\"}}}");
        tile(home, "More").imgBackground.performClick();
        choose(1);
        Host.settle();
        MetroActivity classic = (MetroActivity) Host.next();
        View grid = classic.getWindow().getDecorView();
        assertEquals(1, Host.all(grid, Layout_Portrait_9.class).size());
        List<String> captions = new ArrayList<>();
        for (SquareLayout tile : Host.tiles(grid)) captions.add(tile.textView.getText().toString());
        assertEquals(Arrays.asList("ASVAB", "Headlines"), captions);
    }

    /** Long-presses a tile and picks an entry of the test-mode menu. */
    private static void tool(Activity home, int entry) {
        // The News tile is the long-press target. The menu entries exercised are 0 (the long
        // portrait upload), 1 (a screenshot) and 2 onward (layouts).
        tile(home, "News").imgBackground.performLongClick();
        choose(entry);
    }

    @Test
    public void testModeLongPressUploadsScreenshotsAndSwitchesTheLayout() throws Exception {
        // the mode that the profile's name "cntt" living in "kt" turns on
        View profile = ProfileTest.openTile("Profile").lstFragment.get(0).getView();
        // A user name of "cntt" living in "kt", followed by leaving and starting home again, turns
        // test_mode on. Host.leave pauses and stops every shown screen before the new start.
        ProfileTest.edit(profile, R.id.tvUserName, "cntt");
        ProfileTest.edit(profile, R.id.tvLivingIn, "kt");
        Host.leave();
        MetroActivity home = (MetroActivity) Host.startHome();
        assertTrue(MyGlobal.test_mode);

        // Entry 1 stores exactly one file under the Screenshot folder and toasts "Done" once the
        // background tasks settle.
        tool(home, 1);
        Host.settle();
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        File shots = ProfileTest.dropbox("News/3. Resource/asvab/asvab/Screenshot");
        assertEquals(1, shots.list().length);
        tool(home, 0);
        assertTrue(ProfileTest.uploaded("News/3. Resource/asvab/asvab/Video/long_portrait.jpg"));

        // each layout of the menu takes the grid (each keeps the slots that its blocks show)
        for (int type = 0; type < 20; type++) {
            tool(home, 2 + type);
            String layout = "metro.Layout_Portrait_" + (type % 10);
            // Exactly one instance means the previous layout's grid was taken out when the new one
            // went in.
            assertEquals(layout, 1, Host.all(home.getWindow().getDecorView(), Class.forName(layout).asSubclass(View.class)).size());
        }
        assertEquals(19, (int) home.appConfig.metroType);
    }
}
