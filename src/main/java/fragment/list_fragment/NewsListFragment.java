/*
 * Shows a tab of news items in a RecyclerView and can read them aloud through a text-to-speech
 * newscaster. update() starts a getNewsTask that, per source or per sub-source, optionally
 * refreshes from assets, cloud folders and RSS URLs into the NewsHandler database, then reads back
 * stored rows and publishes each batch, with an optional section header, to the shared list_news
 * and its NewsAdapter. When loading finishes and the speech engine has accepted the tab's
 * language, the options menu offers Speak. readItem() then splits an item into sentences, and the
 * UtteranceProgressListener speaks them one by one and moves to the next item until the list ends
 * or the user stops it.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import database.NewsHandler;

import fragment.AbsTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import json.Item;

import others.MyFunc;
import others.RSSHandler;

import recyclerview.NewsAdapter;

import ui.PinnedHeaderItemDecoration;
import ui.SnappingLinearLayoutManager;
import ui.ViewBlinker;

public class NewsListFragment extends AbsTabFragment {

    private NewsAdapter mAdapter;

    /**
     * Backing list for mAdapter; update() replaces it and the background task clears it before
     * each load, so indexes such as gposition refer to the current load only.
     */
    private ArrayList<entity.News> list_news = new ArrayList<>();
    private SnappingLinearLayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tvError;

    private NewsHandler mNewsHandler;

    /**
     * Cleared when the query keyed on keyword, data and description returns no rows; the
     * endless-scroll listener only requests more while it is true.
     */
    private boolean getOffline = true;
    /**
     * Page index used as OFFSET page*10 in every database query, so page 2 reads rows 21 to 30.
     */
    private int page = 0;
    private boolean updateOnline = true;
    private boolean search_notfound = false;


    private TextToSpeech tts;
    UtteranceProgressListener mUtteranceProgressListener;
    /**
     * Sentences of the item being read, produced by readItem(); the entry "pause" marks a short
     * silence instead of text.
     */
    private String[] arr;
    /**
     * Index into arr of the sentence currently being spoken.
     */
    private int sentence = 0;
    private TextView tvSubtitle;
    private View llNewsCaster;
    private ImageView imgNewsCaster, imNewsCasterMouth;
    private Switch swGender;
    private ViewBlinker blinkerMouth;

    /**
     * Set from the engine's init callback; the Speak and Stop menu entries exist only while this
     * is true.
     */
    public boolean tts_supported = false;
    /**
     * Becomes true once a load has produced at least one item.
     */
    public boolean readyforNewsCaster = false;
    /**
     * Gate for tts(): nothing is sent to the engine unless this is true, and onDone stops
     * advancing once it is false.
     */
    public boolean isSpeaking = false;

    /**
     * Text of the current utterance, shown as the subtitle when the engine reports onStart.
     */
    private String tts_text;


    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, so that exception
     * alone decides a true result.
     */
    public static boolean isPackageNotInstalled(PackageManager manager, String packageName) {
        try {
            manager.getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Position in list_news of the item being read.
     */
    private int gposition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsHandler = new NewsHandler(context);
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_news, container, false);


        tvError = (TextView) view.findViewById(R.id.tvError);
        tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
        // Default error text with a trailing TRY AGAIN line; tapping it reruns update().
        tvError.setText(MyFunc.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
        ImageView world_map = (ImageView) view.findViewById(R.id.world_map);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.world);
        world_map.startAnimation(animation);


        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        mRecyclerView.addItemDecoration(new PinnedHeaderItemDecoration());

        llNewsCaster = view.findViewById(R.id.llNewsCaster);

        imgNewsCaster = (ImageView) view.findViewById(R.id.imgNewsCaster);
        imNewsCasterMouth = (ImageView) view.findViewById(R.id.imgMouth);
        // Flashes the mouth image every 150 ms while an utterance is playing.
        blinkerMouth = new ViewBlinker(imNewsCasterMouth, 150);

        swGender = (Switch) view.findViewById(R.id.swGender);
        swGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked shows the male caster images; checked shows the other pair.
                if (!isChecked) {
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster_man);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_man_mouth);
                } else {
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_mouth);
                }
            }
        });

        mLayoutManager = new SnappingLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        update();

                    }
                });

        // When the tab has several sources, or one source with several sub-sources, the refresh
        // spinner's start and end offsets are set to 130 and 230.
        if ((item.items != null && item.items.size() > 1) || (item.items != null && item.items.size() == 1
                && item.items.get(0) != null && item.items.get(0).items != null && item.items.get(0).items.size() > 1))
            swipeRefreshLayout.setProgressViewOffset(true, 130, 230);

        // Created before update() so the engine can finish initialising while news loads.
        checkTTS(new Locale(MyFunc.getLangTTS(item)));
        mRecyclerView.setLayoutManager(mLayoutManager);

        update();

        // UtteranceProgressListener exists only from API 15, so on older devices no listener is
        // built.
        if (Build.VERSION.SDK_INT >= 15) {
            mUtteranceProgressListener = new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvSubtitle.setText(tts_text);
                            blinkerMouth.startBlinking();
                        }
                    });
                }

                @Override
                public void onDone(String utteranceId) {
                    blinkerMouth.stopBlinking();

                    // Once stopSpeak() has cleared isSpeaking, the utterance that just ended is
                    // the last one and nothing further is queued.
                    if (isSpeaking) {
                        sentence++;
                        if (sentence < arr.length) {
                            // For a "pause" entry the callback thread sleeps 300 ms and then
                            // speaks a single space, so the next onDone still fires and the
                            // sequence continues.
                            if (arr[sentence].equals("pause")) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                tts(" ", MyFunc.getLangTTS(item));
                            } else {
                                tts_text = arr[sentence];
                                tts(tts_text, MyFunc.getLangTTS(item));
                            }
                        } else {
                            // After the last sentence the next item is read; after the last item
                            // the closing line is sent while isSpeaking is still true, and
                            // stopSpeak() then ends the chain at that line's onDone.
                            if (gposition < list_news.size() - 1) {
                                gposition++;
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSpeaking && tts != null) readItem(gposition);
                                    }
                                });
                            } else {
                                tts_text = "Thanks for listening and we\u2019ll speak with you again soon";
                                tts(tts_text, MyFunc.getLangTTS(item));
                                stopSpeak();
                            }
                        }

                    }
                }

                @Override
                public void onError(String utteranceId) {

                }

            };
        }
        return view;
    }


    /**
     * Starts from the first visible row so reading follows what the user is looking at; with an
     * empty list nothing happens.
     */
    public void startSpeak() {

        if (list_news.size() > 0) {
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(context.getString(R.string.please_wait));
            isSpeaking = true;
            gposition = mLayoutManager.findFirstVisibleItemPosition();
            readItem(gposition);
            llNewsCaster.setVisibility(View.VISIBLE);
            ((Activity) context).invalidateOptionsMenu();
        }
    }

    /**
     * Lets the current utterance finish and leaves the caster panel visible, unlike
     * forceStopSpeak().
     */
    public void stopSpeak() {
        isSpeaking = false;
        blinkerMouth.stopBlinking();
        ((Activity) context).invalidateOptionsMenu();
    }


    /**
     * Cuts the engine off mid-utterance, hides the caster panel and refreshes the menu so Speak
     * returns.
     */
    public void forceStopSpeak() {
        blinkerMouth.stopBlinking();
        tvSubtitle.setText("Thanks for listening and we\u2019ll speak with you again soon");

        isSpeaking = false;
        if (tts != null) {
            tts.stop();
        }
        llNewsCaster.setVisibility(View.GONE);

        ((Activity) context).invalidateOptionsMenu();
    }

    /**
     * Header (-1) and ad (-2) rows are skipped by recursing to the next index; they are never
     * spoken.
     */
    public void readItem(int i) {
        gposition = i;
        if (list_news.get(i).type == -1 || list_news.get(i).type == -2) {
            if (i + 1 < list_news.size()) {
                readItem(i + 1);
            } else {
                stopSpeak();
            }
        } else {
            entity.News entity = list_news.get(i);

            mRecyclerView.smoothScrollToPosition(i);

            Spanned s1 = Html.fromHtml(entity.ItemName);
            Spanned s2 = Html.fromHtml(entity.ItemDescription);
            // Title and description are joined with "pause" markers and split on ". "; for title
            // "Fire in town" and description "Crews responded. Roads closed" the array is Fire in
            // town, pause, Crews responded, Roads closed, pause, pause.
            arr = Html.fromHtml(s1.toString() + ". pause. " + s2.toString() + ". pause. pause")
                    .toString().split("\\. ");
            sentence = 0;
            // The listener is attached before the first utterance so its onDone drives the
            // remaining sentences.
            tts.setOnUtteranceProgressListener(mUtteranceProgressListener);
            tts_text = arr[0];
            tts(tts_text, MyFunc.getLangTTS(item));
        }
    }

    /**
     * Does nothing before onCreateView has found the RecyclerView.
     */
    public void update() {
        if (mRecyclerView != null) {
            // A new list and adapter are created on every refresh, so rows from an earlier load
            // are dropped.
            list_news = new ArrayList<>();
            mAdapter = new NewsAdapter(list_news, context, item);
            mRecyclerView.setAdapter(mAdapter);

            updateOnline = true;
            page = 0;

            tvError.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);

            getOffline = true;
            // Runs on the thread pool executor, so it is not held behind other AsyncTasks in the
            // serial queue.
            new getNewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Sets the language before every utterance; an unsupported or missing language only shows a
     * toast and speaks nothing.
     */
    public void tts(String str, String language) {
        if (language != null) {
            Locale loc = new Locale(language);
            int result = tts.setLanguage(loc);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(context, loc.getDisplayLanguage() + " is not supported", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if (isSpeaking) {
                    HashMap<String, String> myHashRender = new HashMap<>();
                    // An utterance id is required for the progress listener to receive onStart and
                    // onDone; the current time in milliseconds serves as the id.
                    myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, System.currentTimeMillis() + "");
                    // QUEUE_FLUSH drops anything still queued, so only one sentence is ever
                    // pending.
                    tts.speak(str, TextToSpeech.QUEUE_FLUSH, myHashRender);
                }
            }
        }
    }


    private String googleTtsPackage = "com.google.android.tts";

    private void checkTTS(final Locale locale) {
        final Locale mLocale = locale;

        // The engine is bound to the googleTtsPackage engine explicitly rather than the device
        // default.
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                // Without the recommended engine the user is offered to install it
                if (isPackageNotInstalled(context.getPackageManager(), googleTtsPackage)) {
                    confirmDialog();
                } else {
                    // Every outcome calls invalidateOptionsMenu so onCreateOptionsMenu
                    // re-evaluates tts_supported.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(mLocale);

                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
            }
        }, googleTtsPackage);
    }


    @Override
    public void onStart() {
        super.onStart();
        if (tts == null && mRecyclerView != null) {
            checkTTS(new Locale(MyFunc.getLangTTS(item)));
        }
    }

    @Override
    public void onStop() {
        // forceStopSpeak() runs before shutdown so the blinker and panel are reset; the engine is
        // only created again by checkTTS(), which is called from onCreateView() and onStart().
        forceStopSpeak();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onStop();
    }

    /**
     * Requests another page when the last loaded item comes within visibleThreshold rows of the
     * bottom and more offline rows may exist.
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private int previousTotal = 0; // The total number of items in the
        // dataset after the last load
        private boolean loading = true; // True if we are still waiting for the
        // last set of data to load.
        private int visibleThreshold = 5; // The minimum amount of items to have
        // below your current scroll position
        // before loading more.
        int firstVisibleItem, visibleItemCount, totalItemCount;

        private int current_page = 0;

        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(
                LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
            // While a load is pending, a grown item count marks it finished and records the new
            // total.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // With 30 items, 6 of them visible and the first visible at 20, 30-6=24 is at most
            // 20+5=25, so page current_page+1 is requested.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                    && getOffline) {
                // End has been reached
                current_page++;

                onLoadMore(current_page);
                loading = true;
            }
        }

        public abstract void onLoadMore(int page);
    }

    public class getNewsTask extends AsyncTask<String, ArrayList<entity.News>, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // Reset here so onPostExecute shows the collection error unless a search path sets it.
            search_notfound = false;

            // One load at a time across the tabs: getNews marks every stored row old (updateAllOld)
            // before it inserts and reads back its own, and another tab doing so in between would
            // show those rows twice.
            synchronized (NewsHandler.class) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list_news.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // With no sub-items the tab's own item is loaded without a header; with several, each
                // sub-item gets its own header batch.
                if (item.items == null) {
                    getNews(item, false);

                } else if (item.items != null && item.items.size() > 1) {
                    for (Item items : item.items) {
                        getNews(items, true);
                    }

                } else if ((item.items != null && item.items.size() > 1) ||
                        (item.items != null && item.items.size() == 1 && item.items.get(0) != null
                                && item.items.get(0).items != null && item.items.get(0).items.size() > 1)) {

                    for (Item items : item.items.get(0).items) {
                        getNews(items, true);
                    }
                } else if (item.items.size() == 1 && item.items.get(0) != null) {
                    getNews(item.items.get(0), false);
                }
            }


            return null;
        }

        private void getNews(Item itemm, boolean mkheader) {

            ArrayList<entity.News> mHeader = null;

            // The header is a single row of type -1 whose text is the source title; it is null
            // when no header is wanted.
            if (mkheader) {
                mHeader = new ArrayList<>();
                entity.News ne = new entity.News();
                ne.type = -1;
                ne.ItemName = itemm.title;
                mHeader.add(ne);
            }

            ArrayList<entity.News> mList = new ArrayList<>();

            mNewsHandler.updateAllOld();
            // Network refresh happens only when updateOnline is set and the device is online;
            // stored rows are read afterwards in either case.
            if (updateOnline && new MyFunc(context).isOnline()) {
                if (itemm.assets != null) {
                    try {
                        ArrayList<entity.News> list = new MyFunc(context).getFileInfromAssets(itemm.assets);
                        mList.addAll(mNewsHandler.addlist(list, itemm.assets));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (itemm.cloud != null) {
                    try {
                        // cloud and url hold space-separated keys; each key is fetched and stored
                        // with that key as its category, and an exception stops the rest of that
                        // loop only.
                        for (String i : itemm.cloud.split(" ")) {
                            ArrayList<entity.News> list = new MyFunc(context).downloadNewsInDropboxFolder(i);
                            mList.addAll(mNewsHandler.addlist(list, i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (itemm.assets == null && itemm.cloud == null && itemm.url == null && itemm.keyword != null) {
                    // a search tab: the news feed of its keyword, kept under the category read below
                    ArrayList<entity.News> list = new RSSHandler().getLatestArticles("https://news.google.com/news/feeds?q="
                            + Uri.encode(itemm.keyword) + "&output=rss");
                    search_notfound = list.isEmpty();
                    mList.addAll(mNewsHandler.addlist(list, itemm.keyword + itemm.data + itemm.description));
                    preferences.edit().putString("pref_keyword_news_recently", itemm.keyword).apply();
                }
                if (itemm.url != null) {
                    RSSHandler mRssHandler = new RSSHandler();

                    try {
                        for (String i : itemm.url.split(" ")) {
                            ArrayList<entity.News> list = mRssHandler.getLatestArticles(i);
                            mList.addAll(mNewsHandler.addlist(list, i));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                if (itemm.assets != null) {
                    // Reads rows for each source key with status "1" and mark other than "2",
                    // newest itemID first, ten per page.
                    mList.addAll(mNewsHandler.getAllBy("cate=? and status=? and mark<> ?", new String[]{itemm.assets, "1", "2"},
                            "itemID desc limit 10 offset " + page * 10));
                }
                if (itemm.cloud != null) {
                    for (String i : itemm.cloud.split(" ")) {
                        mList.addAll(mNewsHandler.getAllBy("cate=? and status=? and mark<> ?", new String[]{i, "1", "2"},
                                "itemID desc limit 10 offset " + page * 10));
                    }
                }
                if (itemm.url != null) {
                    for (String i : itemm.url.split(" ")) {
                        mList.addAll(mNewsHandler.getAllBy("cate=? and status=? and mark<> ?", new String[]{i, "1", "2"},
                                "itemID desc limit 10 offset " + page * 10));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The category for this query is the concatenation of keyword, data and
                // description; an empty result ends further offline paging.
                ArrayList<entity.News> mList2 = mNewsHandler.getAllBy("cate=? and status=? and mark<> ?", new String[]{(itemm.keyword + itemm.data + itemm.description), "1", "2"},
                        "itemID desc limit 10 offset " + page * 10);
                if (mList2.size() == 0) {
                    getOffline = false;
                }
                mList.addAll(mList2);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Publishes one batch per source so rows appear as each source completes.
            publishProgress(mList, mHeader);

        }

        @Override
        protected void onProgressUpdate(ArrayList<entity.News>... values) {
            if (values[0] != null) {
                if (values[0].size() > 0) {

                    int startt = list_news.size();
                    // The header row is added only when its title is not blank, and is inserted
                    // with the batch.
                    if (values[1] != null && values[1].get(0).ItemName != null && !values[1].get(0).ItemName.trim().equals("")) {
                        list_news.add(values[1].get(0));
                    }

                    list_news.addAll(values[0]);

                    // The first row of a non-empty batch gets type 0 unless it is already a
                    // header.
                    if (values[0].size() >= 1 && values[0].get(0).type != -1)
                        values[0].get(0).type = 0;
                    mAdapter.notifyItemRangeInserted(startt, list_news.size() - startt);

                }
            }

            // The spinner stops as soon as any row exists, before the whole task finishes.
            if (list_news.size() >= 1) {
                swipeRefreshLayout.setRefreshing(false);
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips UI work when the fragment has been detached while loading.
            if (isAdded()) {
                ((ParentActivity) context).appConfig.ad.booleanValue();
                if (list_news.size() >= 1) {
                    // Enables the Speak entry only when something was loaded.
                    readyforNewsCaster = true;
                    ((ParentActivity) context).invalidateOptionsMenu();

                } else {
                    if (list_news.size() == 0) {
                        // Chooses the search message or the collection error, both followed by the
                        // TRY AGAIN line.
                        if (search_notfound)
                            tvError.setText(Html.fromHtml(getString(R.string.search_notfound) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
                        else
                            tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));

                        tvError.setVisibility(View.VISIBLE);
                    }
                }

                swipeRefreshLayout.setRefreshing(false);

            }

            new MyFunc(context).loadNativeAd(0, list_news, 3);
            super.onPostExecute(result);
        }
    }

    private void confirmDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Install recommeded speech engine?");
        builder.setMessage("Your device isn't using the recommended speech engine. Do you wish to install it?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens the store app page for the engine, falling back to the web store page
                    // when no activity handles the market URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googleTtsPackage)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + googleTtsPackage)));
                }
            }

        });
        builder.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Speak appears only when the language is supported, nothing is being read and a load has
        // finished; Stop replaces it while reading.
        if (tts_supported) {
            if (!isSpeaking) {
                //          add(groupId, itemId, order, title)
                if (readyforNewsCaster) {
                    menu.add(0, 0, 0, "Speak").setIcon(R.drawable.ic_speaker)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            } else {
                menu.add(0, 1, 0, "Stop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item id 0 is Speak and id 1 is Stop, matching the ids given in onCreateOptionsMenu;
        // other ids go to the superclass.
        if (item.getItemId() == 0) {
            startSpeak();
        } else if (item.getItemId() == 1) {
            forceStopSpeak();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
