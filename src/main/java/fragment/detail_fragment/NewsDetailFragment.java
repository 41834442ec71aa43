/*
 * Shows one news item in a fragment that can switch between a native reading view and a WebView of
 * the source page. onCreateView looks the item up by URL in NewsHandler or builds an unsaved News
 * from the passed item, then fills in the title, relative date, description and image, loads the
 * page into the WebView, and picks a mode from item.type. In reading mode, stored content is shown
 * directly. Otherwise ArticleTask extracts text and a top image off the main thread, publishes the
 * text early, then saves the result back through NewsHandler. onDestroyView cancels the task so it
 * stops touching views that are gone.
 */
package fragment.detail_fragment;

import activity.ParentActivity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.NewsHandler;

import entity.MItem;
import entity.News;

import fragment.support_fragment.ItemSupportFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.angrybyte.goose.Article;
import me.angrybyte.goose.Configuration;
import me.angrybyte.goose.ContentExtractor;
import me.angrybyte.goose.network.GooseDownloader;

import metro.SquareLayout;

import others.ImageLoader;
import others.MyFunc;

public class NewsDetailFragment extends AbsDetailFragment {

    /**
     * Matches the first scheme-prefixed URL inside a string, for example one starting with http or
     * https. ArticleTask uses it to trim the stored url down to that URL. Text before the scheme,
     * and everything from the first character outside the class onward, is dropped.
     */
    private final static String URL_REGEX = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
    private final static Pattern PATTERN_URL = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webview;
    private ProgressBar progressBar;
    private ViewGroup rlContent;
    private TextView tvLoading, tvTitle, tvDateTime, tvDescription, tvContent;
    private ImageView mPhoto;
    private Button btnVisit;
    /**
     * Last top image downloaded by ArticleTask, kept after onPostExecute shows it.
     */
    private Bitmap photo;
    /**
     * Running extraction task, or null; held so onDestroyView can cancel it.
     */
    private ArticleTask articleTask;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

        // item.keyword doubles as the article URL; a stored record wins, so previously extracted
        // content and image links are reused.
        mItem = new NewsHandler(context).getbyURL(item.keyword);
        // With no stored record, an unsaved News is built from the passed title and data, so the
        // rest of the method always has a non-null item with a url.
        if (mItem == null) {
            mItem = new News();
            mItem.type = 3;
            ((MItem) mItem).url = item.keyword;
            mItem.ItemName = item.title;
            mItem.ItemDescription = item.data;
        }
        settupToolBar(rootView, mItem);

        progressBar = rootView.findViewById(R.id.progressBar);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        // The spinner stays on until the WebView reports at least 95 percent progress;
        // pull-to-refresh reloads the web page, not the reading view.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webview.reload();
            }
        });

        webview = rootView.findViewById(R.id.webView);
        tvLoading = rootView.findViewById(R.id.tvLoading);
        tvLoading.setText(Html.fromHtml("Loading, please wait... <p>or"));
        rlContent = rootView.findViewById(R.id.rlContent);

        btnVisit = rootView.findViewById(R.id.btnVisit);
        btnVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the reading view to the full page and expands the app bar,
                // animated, when the layout has one.
                rlContent.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);

                AppBarLayout appBarLayout = rootView.findViewById(R.id.Appbar);
                if (appBarLayout != null) appBarLayout.setExpanded(true, true);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 95) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The page loads even in reading mode, so switching with btnVisit, or falling back after a
        // failed extraction, shows it without starting a new load.
        webview.loadUrl(((MItem) mItem).url);

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(MyFunc.fromHtml(mItem.ItemName));
        tvDateTime = rootView.findViewById(R.id.tvDateTime);
        SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        try {
            // Parsing with English day and month names; a missing or unmatched pubDate throws and
            // just hides the date row.
            Date date = format.parse(((MItem) mItem).pubDate);
            // The time is shown relative to now, with seconds as the smallest unit and in
            // abbreviated form, as a short phrase such as one hour ago.
            String smartTime = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE);
            tvDateTime.setText(smartTime);
        } catch (Exception e) {
            tvDateTime.setVisibility(View.GONE);
        }
        tvDescription = rootView.findViewById(R.id.tvDescription);
        if (mItem.ItemDescription != null) tvDescription.setText(Html.fromHtml(mItem.ItemDescription));
        tvContent = rootView.findViewById(R.id.tvContent);
        mPhoto = rootView.findViewById(R.id.photo);
        // The photo view is only revealed here when a large image link is known; ArticleTask may
        // still reveal it later with a downloaded image.
        if (((MItem) mItem).imgLargeLink != null) {
            mPhoto.setVisibility(View.VISIBLE);
            new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(((MItem) mItem).imgLargeLink, mPhoto);
        }
        // Redirect items skip the reading view entirely and show the web page.
        if (item.type == SquareLayout.NEWS_DETAIL_REDIRECT) {
            rlContent.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        } else if (item.type == SquareLayout.NEWS_DETAIL_MP3) {
            // MP3 items add an ItemSupportFragment for the same item into the toolbar container,
            // and also show the web page.
            ItemSupportFragment webViewSupportedFragment = new ItemSupportFragment();
            webViewSupportedFragment.item = item;
            getChildFragmentManager().beginTransaction().add(R.id.fragment_toolbar, webViewSupportedFragment).commit();

            rlContent.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
        } else {
            // Default reading mode. Missing or empty content starts extraction on the shared
            // thread pool, so it does not queue behind other AsyncTasks on the serial executor.
            if (mItem.ItemContent == null || mItem.ItemContent.equals("")) {
                articleTask = new ArticleTask();
                articleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Newlines become paragraph tags because Html.fromHtml collapses plain newlines
                // into spaces.
                String content = mItem.ItemContent.replaceAll("\n", "<p>");
                tvContent.setText(Html.fromHtml(content));
                tvLoading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }


        // When ads are enabled in the app config, a large centred banner is appended to the
        // content layout. It uses the ad unit id from the hosting ParentActivity, so context must
        // be that activity or the cast fails.
        if (appconfig.ad) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(((ParentActivity) context).appConfig.Ad_ID_B);

            LinearLayout contentLayout = rootView.findViewById(R.id.content_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            contentLayout.addView(adView, params);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("CD52A86FF7374A90DA3388AD47DB045E").build();
            adView.loadAd(adRequest);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Zoom steps the WebView text zoom by 10 percentage points, for example from 100 to 110,
        // and rescales each TextView. getTextSize is in pixels while setTextSize takes sp, so
        // dividing by scaledDensity converts back. With font_size and ScreenScale at 1 and
        // scaledDensity at 2, a 32 px title becomes 16 sp × 1.25 = 20 sp, or 40 px.
        if (item.getItemId() == R.id.action_zoom_in) {
            webview.getSettings().setTextZoom(webview.getSettings().getTextZoom() + 10);
            tvTitle.setTextSize(MyGlobal.font_size.floatValue() * 1.25f * tvTitle.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvDateTime.setTextSize(MyGlobal.font_size.floatValue() * 1.25f * tvDateTime.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvDescription.setTextSize(MyGlobal.font_size.floatValue() * 1.25f * tvDescription.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvContent.setTextSize(MyGlobal.font_size.floatValue() * 1.25f * tvContent.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        } else if (item.getItemId() == R.id.action_zoom_out) {
            webview.getSettings().setTextZoom(webview.getSettings().getTextZoom() - 10);
            tvTitle.setTextSize(MyGlobal.font_size.floatValue() * 0.8f * tvTitle.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvDateTime.setTextSize(MyGlobal.font_size.floatValue() * 0.8f * tvDateTime.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvDescription.setTextSize(MyGlobal.font_size.floatValue() * 0.8f * tvDescription.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
            tvContent.setTextSize(MyGlobal.font_size.floatValue() * 0.8f * tvContent.getTextSize() / MyGlobal.scaledDensity.floatValue() * MyGlobal.ScreenScale.floatValue());
        }

        // Every item, the zoom ones included, is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    boolean readContent() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the background thread. A cancelled AsyncTask runs onCancelled
        // instead of onPostExecute, so the result never reaches the destroyed views.
        if (articleTask != null) {
            articleTask.cancel(true);
            articleTask = null;
        }
        super.onDestroyView();
    }

    /**
     * The result pair holds a string array (source URL, title, text, top image URL) and the
     * downloaded photo, or null.
     */
    private final class ArticleTask extends AsyncTask<String, String, Pair<String[], Bitmap>> {

        /**
         * Shared failure result with empty strings; its empty title sends onPostExecute to the web
         * page.
         */
        private final Pair<String[], Bitmap> ERROR = new Pair<>(new String[]{"", "", ""}, null);

        @Override
        protected Pair<String[], Bitmap> doInBackground(String... strings) {
            String urlResult;
            String topImageUrl;
            String description;

            String url = ((MItem) mItem).url;
            Matcher matcher = PATTERN_URL.matcher(url);
            if (!matcher.find()) return ERROR;
            urlResult = url.substring(matcher.start(0), matcher.end(0));

            // Cancellation is checked between each slow step so that a destroyed view stops the
            // work early.
            if (isCancelled()) return ERROR;

            final Article article;
            try {
                // The extractor is configured with the app cache directory path. Any Throwable,
                // errors included, yields the extractor error marker, which onPostExecute turns
                // into a toast and the web page.
                Configuration configuration =
                        new Configuration(context.getCacheDir().getAbsolutePath());
                ContentExtractor extractor = new ContentExtractor(configuration);
                article = extractor.extractContent(urlResult, true);
            } catch (final Throwable error) {
                return new Pair<>(new String[]{"extractor error", "", ""}, null);
            }

            if (article != null) {
                final String articleText = article.getCleanedArticleText();
                // Cleaned article text is preferred and capped at 10000 characters. Missing or
                // empty text falls back to the meta description, which may itself be null.
                if ((articleText == null) || (articleText.length() == 0))
                    description = article.getMetaDescription();
                else description = articleText.substring(0, Math.min(10000, articleText.length()));
            } else return ERROR;

            if (isCancelled()) return ERROR;
            // The text is published before the image download, so the reader sees it without
            // waiting for the photo.
            publishProgress(description);

            Bitmap photo = null;
            // If reading the image source fails, topImageUrl is null. If only the download fails,
            // the URL is kept but photo stays null.
            if (article.getTopImage() != null) {
                try {
                    topImageUrl = article.getTopImage().getImageSrc();
                    try {
                        photo = GooseDownloader.getPhoto(article.getTopImage().getImageSrc(), false);
                    } catch (Exception e) {
                        // the article is shown without a photo
                    }
                } catch (Exception e) {
                    topImageUrl = null;
                }
            } else {
                topImageUrl = null;
            }

            if (isCancelled()) {
                return ERROR;
            }

            final String[] result = new String[]{urlResult, article.getTitle(), description, topImageUrl};
            return new Pair<>(result, photo);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // A null text, such as a missing meta description, leaves the loading state visible
            // until onPostExecute hides it.
            if (values[0] != null) {
                String content = values[0].replaceAll("\n", "<p>");
                tvContent.setText(Html.fromHtml(content));
                tvLoading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Pair<String[], Bitmap> result) {
            // Only the extractor error marker lands here; the empty ERROR result goes through the
            // title check below instead.
            if (result.first[0].equals("extractor error")) {
                Toast.makeText(context, "Lỗi", Toast.LENGTH_LONG).show();
                rlContent.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            } else {
                String[] string = result.first;
                photo = result.second;
                String title = string[1];
                String description = string[2];

                progressBar.setVisibility(View.GONE);
                tvLoading.setVisibility(View.GONE);

                // An extraction with a blank title, including the ERROR result, counts as failed,
                // and the page is shown instead.
                if (title.trim().equals("") || title.equals("")) {
                    rlContent.setVisibility(View.GONE);
                    webview.setVisibility(View.VISIBLE);
                } else {
                    if (mItem.ItemContent == null || mItem.ItemContent.equals("")) {
                        ((News) mItem).setContent(description);
                    } else {
                        ((News) mItem).setContent(description);
                    }

                    // The stored image link is only replaced when a photo was downloaded and its
                    // source URL was read.
                    if (photo != null) {
                        mPhoto.setVisibility(View.VISIBLE);
                        mPhoto.setImageBitmap(photo);
                        if (string[3] != null) ((MItem) mItem).imgLargeLink = string[3];
                    }

                    // Writes the item back so a later lookup by this URL can take the
                    // stored-content branch instead of extracting again.
                    new NewsHandler(context).update((News) mItem);
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

}
