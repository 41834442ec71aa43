/*
 * Base for the app's tab and detail fragments, any of which can also be shown as a dialog.
 * onCreate unpacks item, module and parent from the arguments and takes context, preferences, an
 * AppDialog and the app config from the host activity, which must be a ParentActivity. Visibility
 * and creation can arrive in either order, so both onCreate and setUserVisibleHint try to log a
 * single "read" user-activity entry. A flag keeps that entry to at most one per instance. A second
 * flag makes the dismiss callback fire once, from onDismiss or, in full-screen dialog mode, from
 * onStop.
 */
package fragment;

import activity.ParentActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import database.UserActivityHandler;

import entity.UserActivity;

import fragment.game_fragment.AbsGameFragment;
import fragment.list_fragment.ListCardFragment;
import fragment.list_fragment.NewsListFragment;
import fragment.list_fragment.PhotosFragment;
import fragment.list_fragment.TwitterListFragment;
import fragment.list_fragment.VideosListFragment;

import json.AppConfig;
import json.Item;

import others.AppDialog;

public abstract class AbsTabFragment extends DialogFragment {

    public Item item = null;
    protected Item parent = null, module = null;
    public Context context = null;
    public String title = null;
    /**
     * isVisible remembers a true visibility hint received before onCreate. insert marks that the
     * visit entry was already written.
     */
    private boolean isVisible = false, insert = false;
    // allow dialog mode.
    public boolean isFullScreen = false, isDialog = false;
    public SharedPreferences preferences;
    public ICallBack mCallBack;
    public IFragmentCallBack fragmentCallBack;
    public IDismissDialogCallBack dismissDialogCallBack;
    protected AppConfig appconfig;
    protected AppDialog mAppDialog;
    /**
     * Shared by onDismiss and onStop so dismissDialogCallBack runs only once even when both fire.
     */
    boolean isCallDissmissed = false;

    protected Toolbar dialogToolBar;

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!isCallDissmissed) {
            if (dismissDialogCallBack != null)
                dismissDialogCallBack.dismiss();
            isCallDissmissed = true;
        }
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, so the title bar is removed
        // right after the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable("item") != null)
            item = (Item) getArguments().getSerializable("item");
        if (getArguments() != null && getArguments().getSerializable("module") != null)
            module = (Item) getArguments().getSerializable("module");
        if (getArguments() != null && getArguments().getSerializable("parent") != null)
            parent = (Item) getArguments().getSerializable("parent");
        context = getActivity();
        mAppDialog = new AppDialog(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Casts the host activity, which throws ClassCastException if the host is not a
        // ParentActivity.
        appconfig = ((ParentActivity) (context)).appConfig;
        // Covers a true visibility hint that arrived before onCreate, when context was still null
        // and visited() could not run.
        if (isVisible)
            visited();
    }

    public Item getItem() {
        return item;
    }

    public void activated() {
        if (mCallBack != null) {
            mCallBack.parrentCall();
        }
    }
    
    /**
     * Logs only for list and game fragments that have a module. When module and item titles match
     * after trimming, the entry is just the module title; otherwise it is "module : item". For
     * example, module "Sports" with item "Tennis" gives read "Sports : Tennis". The item is stored
     * as JSON.
     */
    private void visited() {
        if (!insert && module != null) {
            if (this instanceof NewsListFragment || this instanceof PhotosFragment || this instanceof VideosListFragment || this instanceof TwitterListFragment || this instanceof ListCardFragment || this instanceof AbsGameFragment) {
                insert = true;
                if (module.title.trim().equals(item.title.trim()))
                    new UserActivityHandler(context).add(new UserActivity(context.getString(R.string.read) + " \"" + module.title + "\"", new Gson().toJson(item)));
                else
                    new UserActivityHandler(context).add(new UserActivity(context.getString(R.string.read) + " \"" + module.title + " : " + item.title + "\"", new Gson().toJson(item)));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // For full-screen dialogs the dismiss callback also fires on stop, sharing the
        // isCallDissmissed guard with onDismiss.
        if (isDialog && isFullScreen) {
            if (!isCallDissmissed) {
                if (dismissDialogCallBack != null)
                    dismissDialogCallBack.dismiss();
                isCallDissmissed = true;
            }
        }
    }

    /**
     * Only a true hint is recorded, and a later false leaves isVisible set. visited() runs here
     * only after onCreate has set context.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            isVisible = true;
            if (context != null)
                visited();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface ICallBack {
        public void parrentCall();
    }

    public interface IFragmentCallBack {
        void dismiss();
    }

    public interface IDismissDialogCallBack {
        public void dismiss();
    }

    /**
     * The toolbar is shown only in dialog mode, with a close icon and the item's title, so item
     * must be non-null then.
     */
    public void settupToolBar(final View view) {
        // support dialog fragment toolbar.
        if (isDialog) {
            dialogToolBar = (Toolbar) view.findViewById(R.id.toolBar);
            dialogToolBar.setVisibility(View.VISIBLE);
            dialogToolBar.setNavigationIcon(R.drawable.ic_close);
            dialogToolBar.setTitle(item.title);

            dialogToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Closing prefers the host's fragmentCallBack and falls back to dismissing
                    // this dialog.
                    if (fragmentCallBack != null)
                        fragmentCallBack.dismiss(); // dismiss in activity.
                    else
                        dismiss();
                    // read_detail_times is incremented in AbsDetailFragment.onCreate. The prompt
                    // appears when the count is 10, 21, 32 and so on, since each of those gives
                    // count % 11 == 10.
                    if (preferences.getInt("read_detail_times", 0) % 11 == 10)
                        mAppDialog.showRateDialogOrAd(true);
                }
            });


        }
        // Returning false means no key event is consumed, so Back and other keys keep their
        // default handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

    }
}
