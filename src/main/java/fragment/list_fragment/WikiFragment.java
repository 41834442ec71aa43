/*
 * Shows one category's stored wiki entries in a pull-to-refresh list, and can read text aloud
 * through one specific speech engine. update resets the list and adapter, then getWikiTask queries
 * WikiHandler off the main thread, turns each jWiki row into a Wiki and appends the batch to
 * list_Wiki, which the adapter shares. The page and getOffline fields are shared by update, the
 * query and the scroll listener: page sets the query offset, and getOffline turns false once a
 * query comes back empty. checkTTS runs on each view creation and sets tts_supported, and onStop
 * releases the engine.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.WikiHandler;

import entity.Wiki;

import fragment.AbsTabFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import json.jWiki;

import others.MyFunc;

import recyclerview.WikiAdapter;

import ui.SnappingLinearLayoutManager;
import ui.ViewBlinker;

public class WikiFragment extends AbsTabFragment {

    private WikiAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SnappingLinearLayoutManager mLayoutManager;

    private Context context;
    /**
     * This is the same list instance the adapter was built with, so update replaces the list and
     * the adapter together.
     */
    private ArrayList<Wiki> list_Wiki = new ArrayList<>();
    private WikiHandler mWikiHandler;
    /**
     * Stays true until a query returns no rows; the scroll listener asks for more only while it is
     * true, and update sets it back.
     */
    private boolean getOffline = true;
    /**
     * Batch index for the query offset: each batch is 10 rows, so page 2 reads rows 20 to 29.
     */
    private int page = 0;
    private TextView tvError, tvSubtitle;
    private EndlessRecyclerOnScrollListener mScrollListener;

    /**
     * Set only in checkTTS's init callback, which then invalidates the options menu; it is false
     * until that callback accepts the locale.
     */
    public boolean tts_supported = false;
    private TextToSpeech tts;
    private String[] arr;
    /**
     * Gate for tts: while it is false, a call still switches the engine language but speaks
     * nothing.
     */
    public boolean isSpeaking=false;
    private ViewBlinker blinkerMouth;
    private String googleTtsPackage = "com.google.android.tts";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mWikiHandler = new WikiHandler(context);

        View rootView = inflater.inflate(R.layout.fragment_recylerview, container, false);
        tvError = (TextView) rootView.findViewById(R.id.tvError);
        tvSubtitle = (TextView) rootView.findViewById(R.id.tvSubtitle);
        // Shows the error string followed by a bold retry prompt; tapping it reruns update, as the
        // pull-to-refresh gesture below does.
        tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mLayoutManager = new SnappingLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });

        // The locale checked here decides tts_supported once the engine has initialised; onStart
        // creates a new engine if onStop has released it.
        final Locale locale = new Locale(MyFunc.getLangTTS(item));
        checkTTS(locale);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(mScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                page = current_page;
                new getWikiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        update();

        return rootView;
    }

    /**
     * Does nothing before onCreateView has bound the views, because mRecyclerView is still null
     * then.
     */
    public void update(){
        if(mRecyclerView != null){
            list_Wiki = new ArrayList<>();
            mAdapter = new WikiAdapter(list_Wiki,context);
            mRecyclerView.setAdapter(mAdapter);
            page = 0;
            mScrollListener.reset();
            tvError.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            getOffline = true;
            // Runs on the thread pool rather than the default serial executor, so the query
            // neither blocks the main thread nor waits behind other tasks.
            new getWikiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets the engine language on every call and then speaks only if isSpeaking is set; a null
     * language does nothing, and an unsupported one shows a toast naming the language.
     */
    public void tts(String message, final String language) {
        if(language!=null) {

            final Locale locale = new Locale(language);

            int status = tts.setLanguage(locale);
            if(status != TextToSpeech.LANG_MISSING_DATA && status != TextToSpeech.LANG_NOT_SUPPORTED) {
                if(isSpeaking) {
                    HashMap<String, String> myHashAlarm = new HashMap();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, System.currentTimeMillis() + "");
                    // QUEUE_FLUSH drops anything still queued or speaking, so a new message
                    // replaces the old one. Each utterance id is the current time in milliseconds.
                    tts.speak(message, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }

            } else {
                Toast.makeText(context,locale.getDisplayLanguage() + " is not supported",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void checkTTS(final Locale locale) {
        // Binds to the engine named by googleTtsPackage; onInit runs later, once the engine is
        // ready or has failed.
        tts=new TextToSpeech(context,new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                // If the engine package is missing, the install dialog is shown and tts_supported
                // keeps its earlier value.
                if(!isPackageInstalled(context.getPackageManager(),googleTtsPackage)) {
                    confirmDialog();
                }
                else if (status == TextToSpeech.SUCCESS) {
                    int result=tts.setLanguage(locale);

                    // Missing language data and an unsupported language both count as unsupported;
                    // every branch invalidates the options menu so that it is rebuilt with the new
                    // flag.
                    if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED){
                        tts_supported = false;
                        ((Activity) context).invalidateOptionsMenu();
                    } else {
                        tts_supported = true;
                        ((Activity) context).invalidateOptionsMenu();
                    }
                } else {
                    tts_supported = false;
                    ((Activity) context).invalidateOptionsMenu();
                }
            }
        },googleTtsPackage);
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, and that case
     * becomes false.
     */
    public static boolean isPackageInstalled(PackageManager pm, String packagename) {
        try {
            pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tts == null) {
            checkTTS(new Locale(MyFunc.getLangTTS(item)));
        }
    }

    @Override
    public void onStop() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends the current speech before shutdown releases the engine; onStart creates
            // it again.
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onStop();
    }

    private void confirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Install recommeded speech engine?");
        builder.setMessage("Your device isn't using the recommended speech engine. Do you wish to install it?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                try
                {
                    // The market scheme opens the installed store app; if no activity handles it,
                    // the web store page for the same package opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+googleTtsPackage)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+googleTtsPackage)));
                }


            }
        });
        builder.show();
    }

    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private boolean loading = true; // True if we are still waiting for the last set of data to load.
        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
        int firstVisibleItem, visibleItemCount, totalItemCount;

        /**
         * Counts requests and is incremented before onLoadMore, so the first call receives 1.
         */
        private int current_page = 0;

        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        public void reset() {
            previousTotal = 0;
            loading = true;
            current_page = 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // loading starts true and clears only when the item count rises above the last
            // recorded total, so a new request waits until the previous one has added rows.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example with a threshold of 5: 20 items, 6 on screen and the first visible at 10
            // give 14 <= 15, so more are requested; no request is made while getOffline is false.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) &&
                    getOffline) {
                // End has been reached
                current_page++;

                onLoadMore(current_page);

                loading = true;
            }
        }

        public abstract void onLoadMore(int current_page);
    }

    public class getWikiTask extends AsyncTask<String, ArrayList<Wiki>, Integer> {

        private final ArrayList<Wiki> target = list_Wiki;

        /**
         * Returns -999 when the category has no rows at this offset, and 0 otherwise, including
         * when the query or the conversion throws.
         */
        @Override
        protected Integer doInBackground(String... params) {

            try {
                // The first page first stores the category's entries that the app publishes on
                // Dropbox, beside the wiki's images.
                if (page == 0) {
                    String json = new MyFunc(context).downloadTextfromDropbox("/" + MyGlobal.end_name + "/Wiki/" + item.title + ".json", null);
                    if (json != null) mWikiHandler.addlist(new ArrayList<>(Arrays.asList(new Gson().fromJson(json, jWiki[].class))));
                }
                // Selects rows whose cate matches item.title, newest itemID first, ten at a time
                // starting at page*10.
                ArrayList<jWiki> listWiki = mWikiHandler.getAllBy("cate=? ", new String[]{item.title},"itemID desc limit 10 offset "+page*10);
                if (listWiki.size() == 0) {
                    getOffline = false;
                    return -999;
                } else {
                    ArrayList<Wiki> tempList = new ArrayList<>();
                    for (jWiki i : listWiki) {
                        Wiki x = new Wiki();
                        x.ItemID = i.ItemID;
                        x.cate = i.cate;
                        x.ItemName = i.displayName;
                        x.ItemDescription = i.sortDescription;
                        x.imgLink = i.imageLink;
                        x.imgLargeLink = i.htmlLink;
                        x.type = 6;
                        try {
                            // A malformed refUrl leaves url unassigned, and the row is still
                            // added.
                            x.url = new URL(i.refUrl);
                        } catch (MalformedURLException e) {
                        }

                        tempList.add(x);
                    }

                    // Hands the batch to onProgressUpdate on the main thread, where list_Wiki and
                    // the adapter are changed.
                    publishProgress(tempList);
                }
            } catch (Exception e) {
                publishProgress((ArrayList<Wiki>) null);
                return 0;
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(ArrayList<Wiki>... values) {
            if (target != list_Wiki) return;
            if (values[0] != null) {
                list_Wiki.addAll(values[0]);
                mAdapter.notifyDataSetChanged();
            } else {
                tvError.setVisibility(View.VISIBLE);
            }
            if (list_Wiki.size() >= 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (list_Wiki.size() >= 1) {
                ((ParentActivity) context).invalidateOptionsMenu();
            }

            if (integer == -999) {
                // nothing stored for this category
                Toast.makeText(context,"This wiki coming soon",Toast.LENGTH_SHORT).show();
            }
            // Always stops the spinner, which covers the empty and failed cases where
            // onProgressUpdate never ran.
            swipeRefreshLayout.setRefreshing(false);

            super.onPostExecute(integer);
        }
    }
}
