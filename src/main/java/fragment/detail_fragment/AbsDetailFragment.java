/*
 * Base for detail screens that show one MItem with a menu for marking, hints, comments, sharing,
 * text-to-speech and zoom. mItem and tts_supported must be set before the menu is built, because
 * updateToolbar reads both. The same menu is used as the activity's options menu or, in dialog
 * mode, inflated into the dialog toolbar, and both routes end in onOptionsItemSelected. Each
 * creation bumps a stored read counter that the base toolbar's close button uses to decide when to
 * prompt for a rating.
 */
package fragment.detail_fragment;

import activity.ParentActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import entity.MItem;
import entity.Video;

import fragment.AbsTabFragment;

import json.Item;

import others.AppDialog;
import others.MyFunc;

public abstract class AbsDetailFragment extends AbsTabFragment {
    protected MItem mItem;
    protected boolean tts_supported = false;
    private MenuItem pMenuItem;

    /**
     * Called when the text-to-speech action is picked. Its boolean result is ignored here.
     */
    abstract boolean readContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The counter is pre-incremented before saving, so the first detail screen stores 1.
        // apply() writes it asynchronously.
        int times = preferences.getInt("read_detail_times", 0);
        preferences.edit().putInt("read_detail_times", ++times).apply();
        // Preloads an interstitial ad with the host activity's config so it is ready when
        // AppDialog later shows one.
        mAppDialog.loadInterstitialAds(null,
                ((ParentActivity) (context)).appConfig);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.detail, menu);
        updateToolbar(menu);
    }

    /**
     * Reflects the mark three ways: 0 is none with a white icon, 1 is bookmark with yellow, and 2
     * is mastered with dark gray. Each checks the submenu entry at the same position. Any other
     * mark leaves the icon and checks unchanged.
     */
    private void updateToolbar(Menu menu) {
        if (mItem.mark == 0) {
            menu.findItem(R.id.action_mark).setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_white)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_mark).getSubMenu().getItem(0).setChecked(true);
        } else if (mItem.mark == 1) {
            menu.findItem(R.id.action_mark).getSubMenu().getItem(1).setChecked(true);
            menu.findItem(R.id.action_mark).setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_yellow)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (mItem.mark == 2) {
            menu.findItem(R.id.action_mark).getSubMenu().getItem(2).setChecked(true);
            menu.findItem(R.id.action_mark).setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_darkgray)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // For questions, the hint icon turns yellow when a description exists. Without one, it is
        // hidden only on the user's own questions. Other types never show it.
        if (mItem.type == C.TYPE_QUESTION) {
            if (mItem.ItemDescription != null && !mItem.ItemDescription.trim().equals(""))
                menu.findItem(R.id.action_hint).setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_hint, R.color.mau_yellow)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            else if (mItem.source != null && mItem.source.equals(MyGlobal.user_id))
                menu.findItem(R.id.action_hint).setVisible(false);
        } else {
            menu.findItem(R.id.action_hint).setVisible(false);
        }
        // Commenting is hidden on items whose source is the current user.
        if (mItem.source != null && mItem.source.equals(MyGlobal.user_id))
            menu.findItem(R.id.action_comment).setVisible(false);
        // Text-to-speech shows only for news and flashcard cards, and only when tts_supported is
        // true.
        if (mItem.type != C.TYPE_NEWS && mItem.type != C.TYPE_FLASHCARD_CARD)
            menu.findItem(R.id.action_tts).setVisible(false);
        if (!tts_supported)
            menu.findItem(R.id.action_tts).setVisible(false);
        // Share and both zoom actions appear only for news and articles.
        if (mItem.type != C.TYPE_NEWS && mItem.type != C.TYPE_ARTICLE) {
            menu.findItem(R.id.action_share).setVisible(false);
            menu.findItem(R.id.action_zoom_in).setVisible(false);
            menu.findItem(R.id.action_zoom_out).setVisible(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_tts) {
            readContent();
        } else if (item.getItemId() == R.id.action_share) {
            final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mItem.ItemName);
            if (((MItem) mItem).url.startsWith("file://"))
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mItem.ItemName + ": \n" + mItem.ItemDescription + ".\n " + getString(R.string.for_more_detail_please_download) + ": " + Uri.parse("market://details?id=" + context.getPackageName()));
            else
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mItem.ItemName + ". " + getString(R.string.for_more_detail_please_visit) + ": " + ((MItem) mItem).url);
            context.startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
        } else if (item.getItemId() == R.id.action_hint) {
            // Builds a throwaway Item for popUpDialogFragment. With a description it gets type
            // 3001, the description as keyword and the current pack's asset folder as base url.
            // Without one it gets type 406, the item ID as keyword and the item type as text.
            final Item mItem1 = new Item();
            mItem1.title = context.getString(R.string.hint_explanation);
            if (mItem.ItemDescription != null && !mItem.ItemDescription.trim().equals("")) {
                mItem1.keyword = mItem.ItemDescription;
                mItem1.url = "file:///android_asset/" + MyGlobal.doingPackID + "/";
                mItem1.type = 3001;
            } else {
                mItem1.keyword = mItem.ItemID;
                mItem1.type = 406;
                mItem1.description = mItem.type + "";
            }
            new MyFunc(context).popUpDialogFragment(mItem1, false, null);
        } else if (item.getItemId() == R.id.action_mark_none || item.getItemId() == R.id.action_mark_bookmark || item.getItemId() == R.id.action_mark_mastered) {
            // pMenuItem is the parent mark item remembered in the action_mark branch; its icon is
            // recoloured to match the chosen mark.
            if (item.getItemId() == R.id.action_mark_none) {
                mItem.mark = 0;
                pMenuItem.setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_white)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (item.getItemId() == R.id.action_mark_bookmark) {
                mItem.mark = 1;
                pMenuItem.setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_yellow)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if (item.getItemId() == R.id.action_mark_mastered) {
                mItem.mark = 2;
                pMenuItem.setIcon(new MyFunc(context).getVectorDrawable(R.drawable.ic_mark, R.color.mau_darkgray)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            // The local mark and icon change first, then changeMark receives the new mark along
            // with module and this fragment's Item.
            item.setChecked(true);
            new AppDialog(context).changeMark(mItem, mItem.mark, module, this.item);
        } else if (item.getItemId() == R.id.action_mark) {
            // Remembering the parent mark item lets a later submenu choice recolour its icon.
            pMenuItem = item;
        } else if (item.getItemId() == R.id.action_comment) {
            // Videos use type 403 keyed by videoID, questions use 405, and everything else uses
            // 404 keyed by ItemID. The item type and the fragment item's position are passed along
            // in every case.
            final Item mItem1 = new Item();
            mItem1.keyword = mItem.ItemID;
            if (this instanceof VideoDetailFragment) {
                mItem1.type = 403;
                mItem1.keyword = ((Video) mItem).videoID;
            } else if (this instanceof QuestionDetailFragment) {
                mItem1.type = 405;
            } else {
                mItem1.type = 404;
            }
            mItem1.intNum1 = mItem.type;
            mItem1.position = this.item.position;
            mItem1.title = getString(R.string.comment);
            mItem1.description = mItem.type + "";
            new MyFunc(context).popUpDialogFragment(mItem1, false, null);
        } else
            return super.onOptionsItemSelected(item);
        // Every handled action, including opening the mark submenu, reports the event as consumed.
        return true;
    }

    /**
     * In dialog mode the detail menu goes into the dialog toolbar, and its clicks are routed to
     * onOptionsItemSelected so both menus behave the same. The menu is added only when an mItem is
     * passed.
     */
    public void settupToolBar(View view, MItem mItem) {
        if (isDialog) {
            super.settupToolBar(view);
            if (mItem != null) {
                dialogToolBar.inflateMenu(R.menu.detail);
                updateToolbar(dialogToolBar.getMenu());
                dialogToolBar.setOnMenuItemClickListener(
                        new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                return onOptionsItemSelected(menuItem);
                            }
                        }
                );
            }
        }
        // Runs in every mode and sets a listener identical to the base one, which consumes no
        // keys.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }

}
