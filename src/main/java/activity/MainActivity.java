package activity;

import android.os.Bundle;

import com.worldnews.newslib.R;

import json.Item;

import metro.SquareLayout;

/**
 * Tabbed home screen, used when the app config turns the metro home off, or opened from the
 * app-name tile with that module.
 */
public class MainActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityItem == null) {
            activityItem = new Item();
            activityItem.type = SquareLayout.WELCOME;
            activityItem.title = getString(R.string.app_name);
        }
        setContentView(R.layout.activity_main);
        setupViewPagerAndToolbar();
    }
}
