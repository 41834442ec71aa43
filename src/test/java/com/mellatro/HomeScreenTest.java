/*
 * Robolectric tests of how screens are built from the app config: one home tile per module, tiles
 * that open either a chooser dialog or a tabbed ParentActivity, layout swaps, adding and closing
 * tabs, and the type-to-fragment mapping in MyFunc.createFragment. Each test either starts from
 * Host.startHome or builds an activity directly with openParent. openParent takes the intent from
 * MyFunc.getIntent and, when given one, attaches an AppConfig under "pref_appconfig_object". Tests
 * whose screens start background loads end with Host.settle so that the loads finish inside that
 * test.
 */
package com.mellatro;

import activity.MainActivity;
import activity.MetroActivity;
import activity.ParentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import fragment.AbsTabFragment;
import fragment.list_fragment.NewsListFragment;
import fragment.list_fragment.SetListFragment;
import fragment.single_fragment.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

import json.AppConfig;
import json.Item;

import metro.Layout_Portrait_0;
import metro.Layout_Portrait_9;
import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import others.MyFunc;
import others.Starting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Captions are matched by prefix, the same way the first test checks that each module title
     * begins some tile caption.
     */
    private SquareLayout tile(Activity home, String caption) {
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            if (tile.textView.getText().toString().startsWith(caption)) return tile;
        }
        throw new AssertionError("no tile " + caption);
    }

    /**
     * Only title, type and position are set; every other Item field keeps its default.
     */
    private static Item item(String title, int type, int position) {
        Item item = new Item();
        item.title = title;
        item.type = type;
        item.position = position;
        return item;
    }

    /**
     * A null config attaches no extra, so the activity gets only what getIntent put in the intent.
     */
    private ParentActivity openParent(Item item, AppConfig config) {
        Intent intent = new MyFunc(RuntimeEnvironment.getApplication()).getIntent(item, false);
        if (config != null) intent.putExtra("pref_appconfig_object", config);
        return (ParentActivity) Host.open(intent);
    }

    @Test
    public void startReachesHomeWithATilePerModule() throws Exception {
        Activity home = Host.startHome();
        assertTrue(home instanceof MetroActivity);
        AppConfig config = ((MetroActivity) home).appConfig;
        List<String> captions = new ArrayList<>();
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            captions.add(tile.textView.getText().toString());
        }
        // The tile count equals the module count, and every module title must begin at least one
        // caption.
        assertEquals(config.items.size(), captions.size());
        for (Item module : config.items.values()) {
            assertTrue(module.title, captions.stream().anyMatch(c -> c.startsWith(module.title)));
        }
    }

    @Test
    public void tileWithSeveralItemsOpensChooserAndOneWithASingleItemOpensIt() throws Exception {
        Activity home = Host.startHome();
        tile(home, "Flashcards").imgBackground.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = chooser.getListView();
        // Flashcards has 15 entries, so it shows a chooser and starts nothing until one is picked.
        // News has a single entry and opens directly, with 3 tabs.
        assertEquals(15, choices.getCount());
        assertNull(Host.next());

        tile(home, "News").imgBackground.performClick();
        ParentActivity screen = (ParentActivity) Host.next();
        assertEquals("ASVAB News", screen.activityItem.title);
        assertEquals(3, screen.lstFragment.size());
        assertTrue(screen.lstFragment.get(0) instanceof NewsListFragment);
        // the tabs' loads end in this test, not in the next one's start
        Host.settle();
    }

    @Test
    public void mainActivityIsTheTabbedHomeAndItsPlaceholderGivesWayToTheFirstTab() throws Exception {
        Activity home = Host.startHome();
        tile(home, "ASVAB").imgBackground.performClick();
        // the tile opens the tabbed home and, over it, the chooser to share the app
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        MainActivity tabbed = (MainActivity) Host.next();
        assertEquals(2, tabbed.lstFragment.size());
        assertTrue(tabbed.lstFragment.get(0) instanceof NewsListFragment);

        AppConfig config = ((MetroActivity) home).appConfig;
        // With homepagescreen false, starting again gives a MainActivity whose only tab is a
        // WelcomeFragment placeholder.
        config.homepagescreen = false;
        new Starting().start_activity(home, config);
        MainActivity main = (MainActivity) Host.next();
        assertEquals(1, main.lstFragment.size());
        assertTrue(main.lstFragment.get(0) instanceof WelcomeFragment);
        Item cards = item("Cards", SquareLayout.CARDLIST, 6);
        cards.keyword = "1660692";
        // Adding a tab while only the placeholder shows replaces it. The tab count stays 1 and the
        // activity's items list holds only Cards.
        main.addFragment(cards, false);
        Host.settle();
        assertEquals(1, main.lstFragment.size());
        assertEquals("Cards", main.lstFragment.get(0).getItem().title);
        assertEquals(1, main.activityItem.items.size());
    }

    @Test
    public void changeModuleRebuildsTheGridInAnotherLayout() throws Exception {
        MetroActivity home = (MetroActivity) Host.startHome();
        View decor = home.getWindow().getDecorView();
        // The starting config lays out Layout_Portrait_0. changeModule(9) swaps in
        // Layout_Portrait_9 on the same decor view and keeps one tile per item.
        assertEquals(1, Host.all(decor, Layout_Portrait_0.class).size());
        home.changeModule(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Host.all(decor, Layout_Portrait_0.class).size());
        assertEquals(1, Host.all(decor, Layout_Portrait_9.class).size());
        assertEquals(home.appConfig.items.size(), Host.tiles(decor).size());
    }

    @Test
    public void parentActivityMakesOneTabPerChildAndClosesATab() {
        Item screen = item("Three", SquareLayout.WELCOME, 6);
        screen.items = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c"}) screen.items.add(item(title, SquareLayout.WELCOME, 6));
        // Three WELCOME children give three tabs and a visible tab strip.
        ParentActivity activity = openParent(screen, null);
        assertEquals(3, activity.lstFragment.size());
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        // Adding the item already at index 2 leaves both lists at 3, so a duplicate is not
        // appended.
        activity.addFragment(screen.items.get(2), true);
        assertEquals(3, activity.lstFragment.size());
        assertEquals(3, activity.activityItem.items.size());

        // Child 0 of the TabLayout holds the tab views, and its child 1 is the second tab, "b".
        // Confirming the close dialog removes it, so "c" moves to index 1 and the fragment, item
        // and tab counts all drop to 2.
        View tab = ((android.view.ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1);
        tab.performLongClick();
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        close.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.lstFragment.size());
        assertEquals("c", activity.lstFragment.get(1).getItem().title);
        assertEquals(2, activity.activityItem.items.size());
        assertEquals(2, activity.tabLayout.getTabCount());
    }

    @Test
    public void negativeModuleTypeGivesOneUntabbedPage() {
        AppConfig config = new MyFunc(RuntimeEnvironment.getApplication()).readAppConfig(null);
        // A negative module type gives one untabbed page even though the item has two CARDLIST
        // children. The page's fragment gets the positive type WELCOME, and the tab strip is GONE.
        config.items.get(6).type = -SquareLayout.WELCOME;
        Item screen = item("Single", -SquareLayout.WELCOME, 6);
        screen.items = new ArrayList<>();
        screen.items.add(item("a", SquareLayout.CARDLIST, 6));
        screen.items.add(item("b", SquareLayout.CARDLIST, 6));
        ParentActivity activity = openParent(screen, config);
        assertEquals(1, activity.lstFragment.size());
        assertTrue(activity.lstFragment.get(0) instanceof WelcomeFragment);
        assertEquals(SquareLayout.WELCOME, activity.lstFragment.get(0).getItem().type);
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
    }

    @Test
    public void searchMenuAddsATabOfTheModuleKeepingFourTabs() throws Exception {
        Item screen = item("Flashcards", SquareLayout.SET_LIST, 2);
        screen.items = new ArrayList<>();
        for (String title : new String[]{"a", "b", "c", "d"}) screen.items.add(item(title, SquareLayout.WELCOME, 2));
        ParentActivity activity = openParent(screen, null);
        assertEquals(4, activity.lstFragment.size());
        // Menu item 3 opens the search dialog. Confirming "ranks" adds a SetListFragment for that
        // keyword.
        shadowOf(activity).clickMenuItem(3);
        AlertDialog search = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.all(search.getWindow().getDecorView(), android.widget.EditText.class).get(0).setText("ranks");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the oldest tab gives way, and the tabs still match the items they show
        assertEquals(4, activity.lstFragment.size());
        AbsTabFragment added = activity.lstFragment.get(3);
        assertTrue(added instanceof SetListFragment);
        assertEquals("ranks", added.getItem().keyword);
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(4, activity.activityItem.items.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.lstFragment.get(i).getItem().title, activity.activityItem.items.get(i).title);
        }
        Host.settle();
    }

    @Test
    public void createFragmentHandsItemModuleAndParentToTheTypesFragment() {
        ParentActivity activity = openParent(item("Home", SquareLayout.WELCOME, 0), null);
        MyFunc myFunc = new MyFunc(activity);
        // types and classes are parallel arrays: types[i] must yield classes[i]. SET_LIST and
        // SET_LIST_MATCH_GAME both map to SetListFragment.
        int[] types = {SquareLayout.NEWS_LIST, SquareLayout.SET_LIST, SquareLayout.SET_LIST_MATCH_GAME, SquareLayout.PHOTO_LIST,
                SquareLayout.VIDEO_LIST, SquareLayout.TWITTER, SquareLayout.CARDLIST, SquareLayout.CHATROOM_PRIVATE_MESSAGE, SquareLayout.DRASAVIK_QUESTION, SquareLayout.WELCOME};
        String[] classes = {"NewsListFragment", "SetListFragment", "SetListFragment", "PhotosFragment",
                "VideosListFragment", "TwitterListFragment", "ListCardFragment", "ListChatFragment", "DrasavikFragment", "WelcomeFragment"};
        Item parent = item("Parent", SquareLayout.NEWS_LIST, 1);
        for (int i = 0; i < types.length; i++) {
            Item child = item("child" + i, types[i], 1);
            AbsTabFragment fragment = myFunc.createFragment(child, parent);
            assertEquals(classes[i], fragment.getClass().getSimpleName());
            // Items are compared through their Gson JSON, so equal content passes whether or not
            // Item defines equals.
            assertEquals(new Gson().toJson(child), new Gson().toJson(fragment.getArguments().getSerializable("item")));
            assertEquals(new Gson().toJson(parent), new Gson().toJson(fragment.getArguments().getSerializable("parent")));
            // The module argument is the config item at index 1, the position that both the child
            // and the parent carry.
            assertEquals(activity.appConfig.items.get(1).title, ((Item) fragment.getArguments().getSerializable("module")).title);
            assertEquals("child" + i, fragment.title);
        }
        // An unknown type with a null parent still yields a fragment rather than null.
        assertNotNull(myFunc.createFragment(item("none", 12345, 1), null));
    }
}
