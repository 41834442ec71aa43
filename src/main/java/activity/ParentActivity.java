/*
 * Builds a tabbed screen from an `Item` descriptor passed as JSON in the intent, restores the
 * app-wide static settings from preferences, and hosts optional toolbar, middle, bottom and side
 * support fragments. `onCreate` calls `restore_static` and then `save_static`, picks a theme, and,
 * for activities other than `MetroActivity` and `MainActivity`, inflates the tab layout and calls
 * `setupViewPagerAndToolbar`, which fills `lstFragment` and attaches the `PagerAdapter`. The
 * pager, tab icons, long-press close, `addFragment` and `removeTab` all read and change
 * `lstFragment`, so page i, tab i and `activityItem.items` index i are expected to line up. When a
 * side fragment exists, `onResume` and `onWindowFocusChanged` turn `move_able` into a slide-out
 * panel dragged by `btnWhiteboard`; `closeTools` or the back key closes it.
 */
package activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import database.TestHandler;

import entity.Test;

import fragment.AbsTabFragment;
import fragment.list_fragment.ListChatFragment;
import fragment.single_fragment.WelcomeFragment;
import fragment.support_fragment.AbsSupportFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import json.AppConfig;
import json.Item;

import metro.SquareLayout;

import others.AppDialog;
import others.MyFunc;

import service.MyFirebaseMessagingService;

import static controlvariable.MyGlobal.*;

public class ParentActivity extends AppCompatActivity {
    /**
     * Called from `onRequestPermissionsResult` with true, and only when the first requested
     * permission was granted.
     */
    public MyFunc.CallBackPermission mCallBackPermission;
    TextView tvClock;
    protected Context context;
    public AppDialog mAppDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    public Item activityItem;
    /**
     * JSON source handed to `readAppConfig` when no `AppConfig` came with the intent; it is
     * static, so every activity instance shares it.
     */
    protected static String fromFileAppConfigJson;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolBar;
    /**
     * Adapter over `lstFragment`; `removeTab` and `addFragment` call `notifyDataSetChanged` on it
     * after changing the list.
     */
    private PagerAdapter pagerAdapter;
    public AppConfig appConfig;
    protected SharedPreferences preferences;
    protected SharedPreferences noResetPref;
    public Item module;
    /**
     * Ordered pages of the pager; the adapter returns these same instances, so index here equals
     * tab index.
     */
    public ArrayList<AbsTabFragment> lstFragment = new ArrayList<>();
    /**
     * Guards the one-time work in `onWindowFocusChanged`; it is cleared only by the branch that
     * actually runs.
     */
    private boolean first = true;
    /**
     * Non-null only when `createSideFragment` produced one; its presence is what enables the drag
     * panel wiring in `onResume` and `onWindowFocusChanged`.
     */
    private AbsTabFragment sideSupportFragment;
    private AbsSupportFragment toolbarSupportFragment;
    public AbsSupportFragment middleSupportFragment, bottomSupportFragment;
    public ImageButton btnWhiteboard;
    public RelativeLayout move_able;
    /**
     * Offset between the finger's raw X and the panel's left margin at ACTION_DOWN, so that during
     * ACTION_MOVE the panel keeps the same position under the finger.
     */
    private int deltaX;
    /**
     * Raw X at ACTION_DOWN; at ACTION_UP the sign of the movement since then decides whether the
     * panel opens or closes.
     */
    private float mPreviousX = 0.0f;
    /**
     * Holds the display width in pixels (`widthPixels`), not dp; it is used as the panel width and
     * to compute its closed margin.
     */
    private int dpWidth;

    /**
     * The live layout params of `move_able`; margins are changed in place and then `requestLayout`
     * applies them.
     */
    public RelativeLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `context` is this activity, so the `instanceof` checks below test which subclass is
        // running.
        context = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Two stores are used: the default preferences for settings and cached statics, and
        // `noResetPref` for the user name and place values read in `restore_static`.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        noResetPref = context.getSharedPreferences("noResetPref", MODE_PRIVATE);

        // `restore_static` fills only the globals that are still null and sets `appConfig`;
        // `save_static` then writes them back at once, so the next process start can reload them
        // without recomputing.
        restore_static(this, true);
        save_static();

        mAppDialog = new AppDialog(context);

        // `requestWindowFeature` must run before `setContentView`, which is why it comes ahead of
        // any layout inflation here. Fullscreen is on unless the "fullscreen" preference was set
        // to false.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (preferences.getBoolean("fullscreen", true)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Uses the `appConfig` that `restore_static` just set.
        mAppDialog.loadInterstitialAds(null, appConfig);

        // Replaces the first config item that `restore_static` put into `activityItem`; Gson
        // returns null for a missing extra, and then the theme falls back by activity class.
        activityItem = new Gson().fromJson(getIntent().getStringExtra("extra_activityItem"), Item.class);
        if (activityItem != null) {
            setTheme(new MyFunc(context).getTheme(activityItem.position));
        } else {
            if (context instanceof MetroActivity) {
                setTheme(R.style.AppThemeBlueBlack);
            } else {
                setTheme(R.style.AppThemeBlue);
            }
        }

        // Only the other subclasses get the shared tab layout and support fragments; the two main
        // screens skip this block.
        if (!(context instanceof MetroActivity || context instanceof MainActivity)) {
            setContentView(R.layout.activity_tab_noscroll);
            setupViewPagerAndToolbar();

            // Type 207 keeps the pager but hides the toolbar after `setupViewPagerAndToolbar` has
            // installed it as the action bar.
            if (activityItem.type == SquareLayout.TWOPLAYER_GAME) {
                toolBar.setVisibility(View.GONE);
            }

            // Each factory may return null, and only non-null fragments are committed into their
            // container. The side fragment is added with tag "side" so that `onBackPressed` can
            // look it up.
            toolbarSupportFragment = new MyFunc(context).createToolbarFragment(activityItem);
            if (toolbarSupportFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_toolbar, toolbarSupportFragment).commit();
            }

            middleSupportFragment = new MyFunc(context).createMiddleFragment(activityItem);
            if (middleSupportFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_middle, middleSupportFragment).commit();
            }

            bottomSupportFragment = new MyFunc(context).createBottomFragment(activityItem);
            if (bottomSupportFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_bottom, bottomSupportFragment).commit();
            }

            sideSupportFragment = new MyFunc(context).createSideFragment(activityItem);
            if (sideSupportFragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_side, sideSupportFragment, "side").commit();
            }
        }
        // Logs a SELECT_CONTENT analytics event with fixed parameter values on every creation.
        recordImageView();
    }

    /**
     * Sends one fixed analytics bundle; nothing in it depends on the screen's content.
     */
    private void recordImageView() {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "lampxid");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "lampxName");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Installs the toolbar, builds one page per child item (or a single page), binds the tabs, and
     * optionally inserts a banner ad. Requires `activityItem` and `appConfig` to be set already.
     */
    public void setupViewPagerAndToolbar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(activityItem.title);
        // Type 24 hides the action bar and sets the global `actualTest`. `save_static` has already
        // run in `onCreate`, so this value is stored only on a later save.
        if (activityItem.type == SquareLayout.DRASAVIK_REALTEST) {
            getSupportActionBar().hide();
            actualTest = true;
        } else {
            actualTest = false;
        }

        viewPager = findViewById(R.id.viewpager);
        // Keeps up to 10 pages on each side of the current one alive, so swiping between them does
        // not recreate their views.
        viewPager.setOffscreenPageLimit(10);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Binding before `setAdapter` is fine because `TabLayout` rebuilds its tabs from the
        // adapter's page titles when the adapter is attached at the end.
        tabLayout.setupWithViewPager(viewPager);

        // Looks up the config module at `activityItem.position`. If that slot is null, item 0 is
        // used and its type is overwritten with 999 in the shared `appConfig` object itself.
        module = appConfig.items.get(activityItem.position);
        if (module == null) {
            module = appConfig.items.get(0);
            module.type = SquareLayout.NONCLICKABLE;
        }
        // A negative module type gives a single untabbed page. Its item is a Gson round-trip copy
        // with the sign flipped (-5 becomes 5), so `activityItem` keeps its negative type.
        if (module.type < 0) {
            tabLayout.setVisibility(View.GONE);
            Item item = new Gson().fromJson(new Gson().toJson(activityItem), Item.class);
            if (item.type < 0) {
                item.type = -item.type;
            }
            AbsTabFragment fragment = new MyFunc(context).createFragment(item, null);
            lstFragment.add(fragment);
        } else {
            // Otherwise each child item becomes a tab page, with `activityItem` passed as parent.
            // Exactly one child hides the tab bar; no children means a single page built from a
            // copy of `activityItem`.
            if (activityItem.items != null && activityItem.items.size() > 0) {
                for (int i = 0; i < activityItem.items.size(); i++) {
                    AbsTabFragment fragment = new MyFunc(context).createFragment(activityItem.items.get(i), activityItem);
                    lstFragment.add(fragment);
                    if (activityItem.items.size() == 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                Item item = new Gson().fromJson(new Gson().toJson(activityItem), Item.class);
                AbsTabFragment fragment = new MyFunc(context).createFragment(item, null);
                lstFragment.add(fragment);
            }
        }
        viewPager.setAdapter(pagerAdapter);

        // Must follow `setAdapter` because `setupTabLayout` sets icons on tabs that exist only
        // once the adapter is bound.
        setupTabLayout();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(position).clearAnimation();
                lstFragment.get(position).activated();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The banner is added only when the module type is not 1101, the device is online, and the
        // config enables ads.
        if (module.type != SquareLayout.VIDEO_DETAIL) {
            boolean online = new MyFunc(context).isOnline();
            boolean admob = appConfig.ad;
            if (online && admob) {
                AdView adViewB = new AdView(context);
                adViewB.setId(R.id.admobviewID);
                adViewB.setAdSize(AdSize.SMART_BANNER);
                adViewB.setAdUnitId(appConfig.Ad_ID_B);

                RelativeLayout rl_main_content = findViewById(R.id.rl_main_content);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // For types 4, 402 and 407 the banner sits under the Appbar and the content fills
                // from the banner to the bottom. For other types the banner is at the bottom and
                // the content sits between the Appbar and the banner.
                if (module.type == SquareLayout.CHATPUBLICROOM || module.type == SquareLayout.CHATROOM_PRIVATE_MESSAGE || module.type == SquareLayout.CHATBOT) {
                    layoutParams.addRule(RelativeLayout.BELOW, findViewById(R.id.Appbar).getId());
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl_main_content.addView(adViewB, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                if (module.type == SquareLayout.CHATPUBLICROOM || module.type == SquareLayout.CHATROOM_PRIVATE_MESSAGE || module.type == SquareLayout.CHATBOT) {
                    layoutParams.addRule(RelativeLayout.BELOW, adViewB.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                } else {
                    layoutParams.addRule(RelativeLayout.ABOVE, adViewB.getId());
                    layoutParams.addRule(RelativeLayout.BELOW, findViewById(R.id.Appbar).getId());
                }
                findViewById(R.id.content_layout).setLayoutParams(layoutParams);

                // The request registers a fixed test device id before loading into the freshly
                // added view.
                AdRequest adRequestB = new AdRequest.Builder().addTestDevice("CDA4EEE46D23F48AD0876F363E92CA13").build();
                adViewB.loadAd(adRequestB);
            }
        }
    }

    /**
     * Colors tab icons, wires long-press to close a tab, and recolors icons on selection. It is
     * called again after every tab change.
     */
    private void setupTabLayout() {
        int selectedColor = ContextCompat.getColor(context, R.color.mau_white);
        int unSelectedColor = ContextCompat.getColor(context, R.color.mau_white_alpha6);

        // Icons are set only when there are several child items. The loop runs over `lstFragment`
        // but indexes `activityItem.items`, so both lists must be the same length.
        if (!(context instanceof MainActivity)) {
            if (activityItem.items != null && activityItem.items.size() > 1) {
                int resourceId;
                for (int i = 0; i < lstFragment.size(); i++) {
                    if (activityItem.items.get(i).icon != null) {
                        // Resolves the icon name as a drawable in this package. A result of 0
                        // means no such drawable, and the tab stays without an icon.
                        resourceId = getResources().getIdentifier(activityItem.items.get(i).icon, "drawable", context.getPackageName());
                        if (resourceId != 0) {
                            tabLayout.getTabAt(i).setIcon(resourceId);
                            // Tab 0 starts in the selected color because the pager opens on page
                            // 0; the others get the translucent color.
                            if (i == 0) {
                                tabLayout.getTabAt(i).getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                            } else {
                                tabLayout.getTabAt(i).getIcon().setColorFilter(unSelectedColor, PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }
            }
        }
        // Child 0 of `TabLayout` is the strip that holds one view per tab, which is why it is cast
        // to `LinearLayout`.
        LinearLayout layout = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < layout.getChildCount(); i++) {
            // `index` is a per-iteration copy, so each dialog closes the tab it was opened from. A
            // later `setupTabLayout` call replaces these listeners with fresh indices.
            int index = i;
            View view = layout.getChildAt(index);
            view.setOnLongClickListener(v -> {
                new AlertDialog.Builder(context).setTitle("Close").setMessage("Close this tab?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                removeTab(index);
                            }

                        }).setNegativeButton(android.R.string.no, null).show();
                // Returning false leaves the long click unconsumed.
                return false;
            });
        }

        if (!(context instanceof MainActivity)) {
            // Icons already set above switch between the two colors as selection moves; tabs
            // without an icon are skipped.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getIcon() != null) {
                        tab.getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getIcon() != null) {
                        tab.getIcon().setColorFilter(unSelectedColor, PorterDuff.Mode.SRC_IN);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Types 1, 2 and 3 get a search entry (id 3), and types 1 and 7 get a help entry (id 2).
        // These ids are the ones matched in `onOptionsItemSelected`.
        if (activityItem.type == SquareLayout.NEWS_LIST || activityItem.type == SquareLayout.PHOTO_LIST
                || activityItem.type == SquareLayout.SET_LIST) {
            menu.add(0, 3, 0, getString(R.string.search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        }
        if (activityItem.type == SquareLayout.NEWS_LIST || activityItem.type == SquareLayout.QUESTION_LIST) {
            menu.add(0, 2, 0, getString(R.string.help)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removes the same index from `activityItem.items` and `lstFragment` to keep them aligned.
     * `POSITION_NONE` in the adapter then rebuilds every page. A single remaining page hides the
     * tab bar, and `setupTabLayout` re-binds the long-press indices, which are now out of date.
     */
    public void removeTab(int index) {
        activityItem.items.remove(index);
        lstFragment.remove(index);
        pagerAdapter.notifyDataSetChanged();
        if (lstFragment.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        setupTabLayout();

    }

    /**
     * Opens `item` as a tab, or reuses an equal existing tab. With `background` false it switches
     * to the tab; with true it leaves the current page and makes the tab blink. Finally it stores
     * the item as JSON under "pref_current_item".
     */
    public void addFragment(Item item, boolean background) {

        // When there is no child list yet, the current screen becomes the first child (as a copy
        // of itself) and the new item the second.
        if (activityItem.items != null) {
            activityItem.items.add(item);
        } else {
            Item firstItem = new Gson().fromJson(new Gson().toJson(activityItem), Item.class);
            activityItem.items = new ArrayList<>();
            activityItem.items.add(firstItem);
            activityItem.items.add(item);
        }
        int exist = -1;
        String test = item.toString();
        // Equality is by `toString`, and the loop does not break, so the last matching tab wins.
        for (int i = 0; i < lstFragment.size(); i++) {
            if (test.equals(lstFragment.get(i).getItem().toString())) {
                exist = i;
            }
        }
        if (exist != -1) {
            activityItem.items.remove(activityItem.items.size() - 1);
            if (!background) {
                viewPager.setCurrentItem(exist);
            } else {
                // The tab blinks only if it is not the current page; the blink fades alpha from 0
                // to 1 over 300 ms, reversing forever, until `onPageSelected` clears it.
                if (viewPager.getCurrentItem() != exist) {
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(300);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(exist).startAnimation(anim);
                }
            }
            // A reused tab of type 402 is cast to `ListChatFragment` and refreshed, so an existing
            // chat list updates instead of opening twice.
            if (lstFragment.get(exist).getItem().type == SquareLayout.CHATROOM_PRIVATE_MESSAGE) {
                ((ListChatFragment) lstFragment.get(exist)).refresh();
            }
        } else {
            // A lone `WelcomeFragment` is a placeholder and is dropped before the first real tab
            // is added.
            if (lstFragment.size() == 1 && lstFragment.get(0) instanceof WelcomeFragment) {
                lstFragment.clear();
                activityItem.items.subList(0, activityItem.items.size() - 1).clear();
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
            AbsTabFragment fragment = new MyFunc(context).createFragment(item, null);
            lstFragment.add(fragment);
            // In the foreground case at most 4 pages are kept: with 4 open, adding a fifth gives
            // size 5 and removes index 0, leaving 4. Background adds are not capped.
            if (!background) {
                if (lstFragment.size() > 4) {
                    lstFragment.remove(0);
                    activityItem.items.remove(0);
                }
            }
            pagerAdapter.notifyDataSetChanged();
            if (!background) {
                // The new page is always last, so `size - 1` is both its page and its tab index.
                viewPager.setCurrentItem(lstFragment.size() - 1);
            } else {
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(lstFragment.size() - 1).startAnimation(anim);
            }
        }
        setupTabLayout();
        preferences.edit().putString("pref_current_item", new Gson().toJson(item)).apply();
    }

    /**
     * Writes the six globals that `restore_static` reads back when they are null in memory.
     */
    private void save_static() {
        // hàm lưu tạm các biến static vào shredpreference để tránh phải khởi tạo lại mỗi khi activity bị destroy
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("PHIENBAN", PHIENBAN);
        edit.putString("app_name", app_name);
        edit.putString("end_name", end_name);
        edit.putString("fcmtoken", fcmtoken);
        edit.putFloat("ScreenScale", ScreenScale);
        edit.putBoolean("actualTest", actualTest);
        edit.apply();
    }

    // hàm khởi tạo các biến static từ shredpreference
    public void restore_static(Context context, boolean show_dialog) {
        // Re-read on every call; `user_name` below depends on it having at least 3 characters.
        user_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Reassigns the `preferences` field from the given context, so this method can run before
        // `onCreate`'s own assignment matters.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only null globals are loaded, so values already in memory win over stored ones.
        if (PHIENBAN == null) PHIENBAN = preferences.getString("PHIENBAN", "");
        if (actualTest == null) actualTest = preferences.getBoolean("actualTest", false);
        // `show_dialog` gates the more costly work: the push token, avatar bitmaps, text density
        // and screen-based card sizes.
        if (show_dialog) {
            if (fcmtoken == null) {
                fcmtoken = preferences.getString("fcmtoken", "");
                // An empty stored token triggers a fresh fetch, which is then persisted. Any
                // exception is swallowed and leaves the token as it was.
                if (fcmtoken.equals("")) {
                    try {
                        fcmtoken = FirebaseInstanceId.getInstance().getToken();
                        preferences.edit().putString("fcmtoken", fcmtoken).apply();
                    } catch (Exception e) {
                    }
                }
            }

            // Avatars are decoded from the app-private "imageDir" directory. A missing file leaves
            // the bitmap null, so a later call tries again.
            if (bmAvatar == null) {
                File f = new File(new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE), "avatar.jpg");
                try (FileInputStream in = new FileInputStream(f)) {
                    bmAvatar = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
            }
            if (bmAvatar64 == null) {
                ContextWrapper cw = new ContextWrapper(context);
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File f = new File(directory, "avatar64.jpg");
                try (FileInputStream in = new FileInputStream(f)) {
                    bmAvatar64 = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
            }

            if (scaledDensity == null) {
                // Cached once per process because the global is only filled while null.
                scaledDensity = getResources().getDisplayMetrics().scaledDensity;
            }
        }

        // lấy tên tạm (app_name & end_name) nếu có
        if (app_name == null) app_name = preferences.getString("app_name", "");
        if (end_name == null) end_name = preferences.getString("end_name", "");
        if (ScreenScale == null) ScreenScale = preferences.getFloat("ScreenScale", 0);

        // The default name is the default avatar string plus the first 3 characters of the device
        // id. `noResetPref` must already be set, which `onCreate` does before calling here.
        user_name = noResetPref.getString("pref_user_name", MyFunc.getDefaultAvatarString(user_id) + user_id.substring(0, 3));
        String user_livein = noResetPref.getString("pref_user_livein", "");
        // `test_mode` is set only for this exact pair of stored values, and this method never
        // clears it.
        if (user_name.equals("cntt") && user_livein.equals("kt")) test_mode = true;
        fivedp = new MyFunc(context).convertDpToPixel(5.0f);
        //font chữ

        if (preferences.getString("font_size", "NULL").equals("Small")) {
            font_size = 0.8f;
        } else if (preferences.getString("font_size", "NULL").equals("Normal")) {
            font_size = 1.0f;
        } else if (preferences.getString("font_size", "NULL").equals("Big")) {
            font_size = 1.5f;
        } else {
            font_size = 1.0f;
        }

        if (show_dialog) {
            // kích thước màn hình ========================================================================================================
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screen_height = size.y;
            screen_width = size.x;
            // Card size depends on the short side. For 1920x1080 landscape: cardHeight =
            // max(1920/3=640, (int)(1080/1.7)=635) = 640, and cardWidth = (int)(1080*0.8) = 864. A
            // 1080x1920 portrait screen gives the same 640 and 864.
            if (screen_width > screen_height) {
                cardHeight = Math.max(screen_width / 3, (int) (screen_height / 1.7f));
                cardWidth = (int) (screen_height * .8f);
            } else {
                cardHeight = Math.max(screen_height / 3, (int) (screen_width / 1.7f));
                cardWidth = (int) (screen_width * .8f);
            }
        }
        // Looked up once per process because the global is static.
        if (appConfigName == null) {
            appConfigName = new MyFunc(context).findAppConfig();
        }
        // An `AppConfig` serialized into the intent takes priority; otherwise the field is read
        // from `fromFileAppConfigJson`, but only while still null.
        if (getIntent() != null && getIntent().getSerializableExtra("pref_appconfig_object") != null) {
            appConfig = (AppConfig) getIntent().getSerializableExtra("pref_appconfig_object");
        }
        if (appConfig == null) {
            appConfig = new MyFunc(context).readAppConfig(fromFileAppConfigJson);
        }
        // Defaults `activityItem` to the first config item; `onCreate` overwrites it from the
        // intent right after this call.
        if (appConfig != null) {
            activityItem = appConfig.items.get(0);
        }
    }

    @Override
    protected void onPause() {
        MyApplication.context = null;
        MyFirebaseMessagingService.context = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers this activity as the current context in the application and messaging service
        // statics, so they target whichever activity resumed last.
        context = this;
        MyApplication.context = this;
        MyFirebaseMessagingService.context = this;
        super.onResume();
        // The drag panel's views are looked up here, before the first `onWindowFocusChanged`,
        // which measures and wires them.
        if (!(context instanceof MetroActivity || context instanceof MainActivity)) {
            if (sideSupportFragment != null) {
                btnWhiteboard = findViewById(R.id.btnWhiteboard1);
                btnWhiteboard.setImageResource(R.drawable.ic_drawer_cards);

                move_able = findViewById(R.id.move_able1);
                layoutParams = (RelativeLayout.LayoutParams) move_able.getLayoutParams();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first pass differs by screen. The two main screens measure `imtest1` into
        // `dimension64`, then open the intent's item as a popup when "extra_popup" is true. Other
        // screens set up the side panel.
        if (first) {
            if (context instanceof MainActivity || context instanceof MetroActivity) {
                dimension64 = ((ImageView) findViewById(R.id.imtest1)).getWidth();
                // Runs after layout, because view widths are still 0 in `onCreate`; the measured
                // width is also stored for later launches.
                preferences.edit().putInt("dimension64", dimension64).apply();
                first = false;
                if (getIntent() != null && getIntent().getExtras() != null) {
                    Item item = new Gson().fromJson(getIntent().getStringExtra("extra_activityItem"), Item.class);
                    boolean popup = getIntent().getBooleanExtra("extra_popup", false);
                    if (item != null && popup) {
                        new MyFunc(context).popUpDialogFragment(item, true, null);
                    }
                }
            }
        }
        // Reached only when the block above did not clear `first`, so a main screen never also
        // sets up the panel here.
        if (first) {
            if (sideSupportFragment != null) {
                first = false;
                btnWhiteboard.setAlpha(0.7f);
                dpWidth = getResources().getDisplayMetrics().widthPixels;
                layoutParams.width = dpWidth;
                // Closed position: the panel is as wide as the screen and pushed left so that only
                // the button's width shows. With 1080 px and a 120 px button the margin is -960.
                layoutParams.setMargins(-dpWidth + btnWhiteboard.getWidth(), 0, 0, 0);
                move_able.requestLayout();

                btnWhiteboard.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int X = (int) event.getRawX();
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                // Remembers the finger-to-margin offset and brightens the button.
                                // Alpha 1.0 is what `onBackPressed` takes as the panel being in
                                // use.
                                deltaX = X - layoutParams.leftMargin;
                                mPreviousX = X;
                                btnWhiteboard.setAlpha(1f);
                                break;
                            case MotionEvent.ACTION_UP:
                                // Opens the panel (margin 0) on any rightward movement, or on a
                                // tap while it is fully closed. Otherwise it snaps back to the
                                // closed margin and dims the button.
                                if ((X - mPreviousX > 0.0f) || ((X - mPreviousX == 0.0f) && layoutParams.leftMargin == -dpWidth + btnWhiteboard.getWidth())) {
                                    layoutParams.leftMargin = 0;
                                    move_able.requestLayout();
                                } else {
                                    layoutParams.leftMargin = -dpWidth + btnWhiteboard.getWidth();
                                    move_able.requestLayout();
                                    btnWhiteboard.setAlpha(0.7f);
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Follows the finger only while the margin lies between the closed
                                // value and 0, e.g. between -960 and 0 in the example above.
                                if (layoutParams.leftMargin <= 0 && layoutParams.leftMargin >= -dpWidth + btnWhiteboard.getWidth()) {
                                    layoutParams.leftMargin = X - deltaX;
                                    move_able.requestLayout();
                                }
                                break;
                        }
                        // Consuming every event keeps the whole gesture on the button.
                        return true;
                    }
                });
                move_able.setVisibility(View.VISIBLE);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity, except in `MainActivity`, where it does nothing
        // here.
        if (item.getItemId() == android.R.id.home) {
            if (!(context instanceof MainActivity)) {
                finish();
            }
        } else if (item.getItemId() == 2) { // action_help

            // Help is shown as a dialog fragment of type 1004 whose layout resource is carried in
            // `intNum1`.
            Item fragmentItem = new Item();
            fragmentItem.type = SquareLayout.XML_LAYOUT_DETAIL;
            fragmentItem.title = getString(R.string.help);
            if (activityItem.type == SquareLayout.NEWS_LIST) {
                fragmentItem.intNum1 = R.layout.dialog_help_news;
            } else if (activityItem.type == SquareLayout.QUESTION_LIST) {
                int quizes = 0, done = 0;
                float mark = 0.0f;
                // Tests are those whose pack id equals `activityItem.keyword`. A score of -1
                // counts into `done`; other tests add score/noq to `mark`.
                for (Test test : new TestHandler(context).getAllBy("Test_PackID=?", new String[]{activityItem.keyword}, null)) {
                    quizes++;
                    if (test.getScore() != -1) {
                        mark += (float) test.getScore() / test.getNoq();
                    } else done++;
                }
                String percent = "0%";
                // Percent is the mean ratio over scored tests, using integer division. Scores 1/2
                // and 3/4 plus one -1 give quizes 3, done 1, mark 1.25, and 125/2 = 62, shown as
                // "62%".
                if (quizes != 0 && (quizes - done != 0)) {
                    percent = (int) (mark * 100) / (quizes - done) + "%";
                }
                fragmentItem.keyword = getString(R.string.you_have_taken_time, quizes, done, percent);
                fragmentItem.intNum1 = R.layout.dialog_help_quiz;
            }
            new MyFunc(context).popUpDialogFragment(fragmentItem, false, null);
        } else if (item.getItemId() == 3) { // actione_search
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.search));
            final EditText input = new EditText(this);
            builder.setView(input);
            // Non-blank input opens a new foreground tab that copies the module's type, data and
            // position, with the text as both title and keyword.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String test = input.getText().toString();
                    if (!test.trim().equals("")) {
                        Item item1 = new Item();
                        item1.title = test;
                        item1.keyword = test;
                        item1.type = module.type;
                        item1.data = module.data;
                        item1.position = module.position;
                        addFragment(item1, false);
                    }
                }
            });
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the panel back in the closed state that ACTION_UP uses. It needs `btnWhiteboard` and
     * `layoutParams`, which exist only when a side fragment was set up.
     */
    public void closeTools() {
        layoutParams.leftMargin = -dpWidth + btnWhiteboard.getWidth();
        move_able.requestLayout();
        btnWhiteboard.setAlpha(0.7f);
        btnWhiteboard.setEnabled(true);
        btnWhiteboard.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        AbsTabFragment fragment = (AbsTabFragment) getSupportFragmentManager().findFragmentByTag("side");
        // An open side panel takes the back key first; alpha 1.0 is set on touch and reset to 0.7
        // whenever the panel closes.
        if (fragment != null && btnWhiteboard != null && btnWhiteboard.getAlpha() == 1.0f) {
            closeTools();
            return;
        }

        // With no back stack, a task-root main screen asks before exiting, and every other case
        // uses the default back behavior.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (isTaskRoot()) {
                if (context instanceof MetroActivity || context instanceof MainActivity) {
                    new AppDialog(context).showDialogExitApp();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            // With back stack entries the stack is not popped here. The fragment tagged "dialog"
            // is dismissed through its callback, and if there is none the key press does nothing.
            AbsTabFragment dialogfragment = (AbsTabFragment) getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialogfragment != null && dialogfragment.fragmentCallBack != null) {
                dialogfragment.fragmentCallBack.dismiss();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only `screen_height` is refreshed here; width and card sizes keep the values from
        // `restore_static`.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
            screen_height = size.y;
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            screen_height = display.getHeight();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. The callback is invoked only on a grant, never on a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mCallBackPermission != null) {
                try {
                    mCallBackPermission.onResult(true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Serves the live `lstFragment` list directly rather than creating fragments, so it shows
     * whatever the list currently holds.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return lstFragment.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each `notifyDataSetChanged` recreate all pages,
            // so insertions and removals show up at the right index.
            return POSITION_NONE;
        }

        @Override
        public AbsTabFragment getItem(int position) {
            return lstFragment.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title becomes an empty tab label.
            return lstFragment.get(position).title == null ? "" : lstFragment.get(position).title;
        }
    }
}
