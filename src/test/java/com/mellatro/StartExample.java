/*
 * Prints and asserts nothing, so it passes whenever no step throws. Each step works on what the
 * step before left behind, from the feed published to Host, through the home activity and the tile
 * tapped, to the activity Host returns after the tap.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.os.Looper;

import fragment.list_fragment.NewsListFragment;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as its host: launches StartActivity (with the stand-in
 * server as its network), prints the home screen's tiles, taps News and prints the screen that
 * opens and the rows of its first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.publish("/News/ASVAB/recruiters.json", "[{\"title\": \"Recruiting office opens on Main Street\","
                + " \"description\": \"Open from Monday, with practice tests on site.\"}]");
        Activity home = Host.startHome();
        System.out.println("Home screen: " + home.getClass().getSimpleName());
        SquareLayout news = null;
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            System.out.println("  tile: " + tile.textView.getText());
            // Only the first tile whose label starts with "News" is kept. If none does, news stays
            // null and the click below throws a NullPointerException.
            if (news == null && tile.textView.getText().toString().startsWith("News")) {
                news = tile;
            }
        }
        news.imgBackground.performClick();
        // Runs the work the click queued on the main looper, so that it has happened before
        // Host.next() is asked for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        ParentActivity screen = (ParentActivity) Host.next();
        System.out.println("Tapped \"" + news.textView.getText() + "\": " + screen.getClass().getSimpleName()
                + " \"" + screen.getSupportActionBar().getTitle() + "\"");
        // Titles come from the view pager's adapter and class names from lstFragment, pairing the
        // two by the same index i.
        for (int i = 0; i < screen.lstFragment.size(); i++) {
            System.out.println("  tab: " + screen.viewPager.getAdapter().getPageTitle(i)
                    + " (" + screen.lstFragment.get(i).getClass().getSimpleName() + ")");
        }
        System.out.println("First tab, from the stand-in server:");
        for (String row : Host.newsRows((NewsListFragment) screen.lstFragment.get(0))) {
            System.out.println("  " + row);
        }
    }
}
