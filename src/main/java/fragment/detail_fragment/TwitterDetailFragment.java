/*
 * Shows a tweet-style item as native views, with a WebView of its link behind them. onCreateView
 * copies the incoming item into a new Tweet held in mItem, starts loading that Tweet's URL in the
 * WebView, and fills in the title, relative date, description and images. If the Tweet has no
 * stored content, ArticleTask extracts the linked article off the UI thread and publishes its text
 * early. onPostExecute then either switches to the WebView when no title came back, or stores the
 * text and top image on mItem. The Visit button leads to the same WebView.
 */
package fragment.detail_fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import entity.MItem;
import entity.Tweet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.angrybyte.goose.Article;
import me.angrybyte.goose.Configuration;
import me.angrybyte.goose.ContentExtractor;
import me.angrybyte.goose.network.GooseDownloader;

import others.ImageLoader;
import others.MyFunc;

public class TwitterDetailFragment extends AbsDetailFragment {
    /**
     * Finds the first URL-like run in the link. The character class has no whitespace, so a match
     * ends at the first space. The range +-= also admits digits, dots, slashes, colons and
     * semicolons.
     */
    private static final String URL_REGEX = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
    private static final Pattern PATTERN_URL = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);

    private TextView tvTitle, tvContent, tvLoading, tvDateTime, tvDescription;
    private Bitmap photo;
    private ImageView mPhoto, imgThumbnail;
    private Button btnVisit;
    private ProgressBar progressBar;
    private WebView webview;
    private ViewGroup rlContent;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    boolean readContent() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_twitter_detail, container, false);

        settupToolBar(mView, mItem);

        // Rebuilds mItem with shifted fields: keyword becomes the page URL, description the title,
        // data the description, url the large image and icon the thumbnail. Every later step reads
        // these Tweet fields, not item.
        mItem = new Tweet();
        ((MItem) mItem).url = item.keyword;
        mItem.ItemName = item.description;
        mItem.ItemDescription = item.data;
        ((MItem) mItem).imgLargeLink = item.url;
        mItem.imgLink = item.icon;

        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        // The spinner is cleared only by the WebChromeClient below once page progress reaches 95,
        // so it follows the WebView load rather than the article extraction.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the webview field when a refresh happens, which is after the field is
                // assigned below, so this listener can be set first.
                webview.reload();
            }
        });

        webview = (WebView) mView.findViewById(R.id.webView);
        tvLoading = (TextView) mView.findViewById(R.id.tvLoading);
        tvLoading.setText(Html.fromHtml("Loading, please wait... <p>or"));

        rlContent = (ViewGroup) mView.findViewById(R.id.rlContent);
        btnVisit = (Button) mView.findViewById(R.id.btnVisit);
        btnVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlContent.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 95)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every clicked link in this same WebView; returning true stops the system
                // from handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(((MItem) mItem).url);

        tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        tvTitle.setText(Html.fromHtml(mItem.ItemName));

        tvDateTime = (TextView) mView.findViewById(R.id.tvDateTime);
        // Any failure, including a null or unparseable pubDate, hides the date view. A parsed time
        // is shown as an abbreviated span relative to now.
        SimpleDateFormat parser = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        try {
            Date date = parser.parse(((MItem) mItem).pubDate);
            String timeAgo = (String) DateUtils.getRelativeTimeSpanString(date.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            tvDateTime.setText(timeAgo);
        } catch (Exception e) {
            tvDateTime.setVisibility(View.GONE);
        }

        tvDescription = (TextView) mView.findViewById(R.id.tvDescription);
        if (mItem.ItemDescription != null)
            tvDescription.setText(Html.fromHtml(mItem.ItemDescription));

        tvContent = (TextView) mView.findViewById(R.id.tvContent);
        mPhoto = (ImageView) mView.findViewById(R.id.photo);
        imgThumbnail = (ImageView) mView.findViewById(R.id.imgThumbnail);

        if (mItem.imgLink != null)
            new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(mItem.imgLink, imgThumbnail);
        if (((MItem) mItem).imgLargeLink != null) {
            mPhoto.setVisibility(View.VISIBLE);
            new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(((MItem) mItem).imgLargeLink, mPhoto);
        }

        // Stored content is shown at once and no download runs. Newlines become <p> because
        // Html.fromHtml would otherwise fold them into spaces. Otherwise the task runs on the
        // thread pool executor, alongside other AsyncTasks rather than queued behind them.
        if (mItem.ItemContent != null && !mItem.ItemContent.equals("")) {
            String content = mItem.ItemContent.replaceAll("\n", "<p>");
            tvContent.setText(Html.fromHtml(content));
            tvLoading.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            new ArticleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return mView;
    }

    /**
     * ERROR has only three entries, against four on success. This works because its empty title
     * sends onPostExecute to the WebView branch before index 3 is read.
     */
    private final class ArticleTask extends AsyncTask<String, String, Pair<String[], Bitmap>> {
        // result: url, title, text, image url
        private final Pair<String[], Bitmap> ERROR = new Pair<>(new String[]{"", "", ""}, null);

        @Override
        protected Pair<String[], Bitmap> doInBackground(String... strings) {
            // check the url
            final String url = ((MItem) mItem).url;
            final Matcher matcher = PATTERN_URL.matcher(url);
            // Only the first match is kept, so text around the link is dropped. With no match, the
            // task ends with ERROR and makes no network call.
            if (matcher.find()) {
                // get the sanitized URL
                final String targetUrl = url.substring(matcher.start(0), matcher.end(0));

                // After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so this
                // ERROR is never displayed.
                if (isCancelled())
                    return ERROR;

                Configuration config = new Configuration(context.getCacheDir().getAbsolutePath());
                ContentExtractor goose = new ContentExtractor(config);

                final Article article = goose.extractContent(targetUrl, true);
                // A null article means extraction failed; ERROR leads to the WebView fallback.
                if (article == null)
                    return ERROR;

                String text = article.getCleanedArticleText();
                // An empty extraction falls back to the meta description. Otherwise the text is
                // capped at 10000 characters; shorter text is kept whole.
                if (text == null || text.length() == 0)
                    text = article.getMetaDescription();
                else
                    text = text.substring(0, Math.min(10000, text.length()));

                // The text is published before the image download so it appears without waiting.
                // onProgressUpdate skips a null value, such as a missing meta description.
                if (isCancelled())
                    return ERROR;

                // update UI
                publishProgress(text);

                String imgUrl = null;
                Bitmap photo = null;
                // Image failures are swallowed, leaving photo null, so the extracted text is still
                // returned. imgUrl can already be set when only the download failed.
                try {
                    if (article.getTopImage() != null) {
                        imgUrl = article.getTopImage().getImageSrc();
                        photo = GooseDownloader.getPhoto(article.getTopImage().getImageSrc(), false);
                    }
                } catch (Exception ignored) {
                }

                if (isCancelled())
                    return ERROR;

                final String[] payload = new String[]{targetUrl, article.getTitle(), text, imgUrl};
                return new Pair<>(payload, photo);
            } else {
                return ERROR;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The content view is filled here, not in onPostExecute. The loading views disappear
            // as soon as text exists.
            if (values[0] != null) {
                String content = values[0].replaceAll("\n", "<p>");
                tvContent.setText(Html.fromHtml(content));
                tvLoading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Pair<String[], Bitmap> pair) {
            String[] result = pair.first;
            photo = pair.second;

            String title = result[1];
            String content = result[2];
            // Loading views are hidden on every completion, even when no text was ever published.
            progressBar.setVisibility(View.GONE);
            tvLoading.setVisibility(View.GONE);

            // set up the data
            if (title.trim().equals("") || title.equals("")) {
                // no article found, show the web page instead
                rlContent.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
            } else {
                // Extracted text is stored only when mItem had none, so existing content is not
                // overwritten.
                if (mItem.ItemContent == null || mItem.ItemContent.equals("")) {
                    mItem.ItemContent = content;
                }

                // The large image link changes only when both a bitmap and its URL came back. A
                // null bitmap leaves the photo view and the link untouched.
                if (photo != null) {
                    mPhoto.setVisibility(View.VISIBLE);
                    mPhoto.setImageBitmap(photo);
                    if (result[3] != null)
                        ((MItem) mItem).imgLargeLink = result[3];
                }
            }
        }


        /**
         * Empty, so a cancelled task leaves the loading text and progress bar showing unless text
         * was already published.
         */
        @Override
        protected void onCancelled() {
        }


    }
}
