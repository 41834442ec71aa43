package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.os.Looper;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as its host: launches StartActivity, prints the home
 * screen's tiles, taps one and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Activity home = Host.startHome();
        System.out.println("Home screen: " + home.getClass().getSimpleName());
        SquareLayout news = null;
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            System.out.println("  tile: " + tile.textView.getText());
            if (news == null && tile.textView.getText().toString().startsWith("News")) {
                news = tile;
            }
        }
        news.imgBackground.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ParentActivity screen = (ParentActivity) Host.next();
        System.out.println("Tapped \"" + news.textView.getText() + "\": " + screen.getClass().getSimpleName()
                + " \"" + screen.getSupportActionBar().getTitle() + "\"");
        for (int i = 0; i < screen.lstFragment.size(); i++) {
            System.out.println("  tab: " + screen.viewPager.getAdapter().getPageTitle(i)
                    + " (" + screen.lstFragment.get(i).getClass().getSimpleName() + ")");
        }
    }
}
