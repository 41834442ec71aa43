package activity;

import android.os.Bundle;

import com.worldnews.newslib.R;

import fragment.single_fragment.MainCenterFragment;

import json.Item;

import metro.SquareLayout;

/**
 * Home screen: the metro tile grid of the app config, built by MainCenterFragment.
 */
public class MetroActivity extends ParentActivity {

    private MainCenterFragment mainCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the grid is no tabbed screen: an item handed over by a notification only pops up
        activityItem = new Item();
        activityItem.type = SquareLayout.WELCOME;
        activityItem.title = getString(R.string.app_name);
        setContentView(R.layout.activity_metro);

        mainCenterFragment = (MainCenterFragment) getSupportFragmentManager().findFragmentByTag("metro");
        if (mainCenterFragment == null) {
            mainCenterFragment = new MainCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.flMetro, mainCenterFragment, "metro").commit();
        }
    }

    public void changeModule(int metroType) {
        appConfig.metroType = metroType;
        mainCenterFragment.display_metro(appConfig);
    }
}
