/*
 * Shows a course's title, description, image and "about" text, and loads the course's web page in
 * the background behind a visit button. The display item is built from the list item's fields and
 * handed to the shared toolbar setup. Its url is formed by appending item.url to a fixed course
 * path. The web view starts hidden, and the button swaps it in for the text panel. The
 * swipe-refresh spinner stays on until the page reports 95 percent progress, and pulling down
 * reloads the page.
 */
package fragment.detail_fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.worldnews.newslib.R;

import entity.MItem;

import java.util.regex.Pattern;

import others.ImageLoader;
import others.MyFunc;

public class CourseDetailFragment extends AbsDetailFragment {

    private ImageView mPhoto;
    private Bitmap photo;
    private TextView tvTitle, tvDescription, tvContent, tvLoading;
    private WebView webview;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup rlContent;
    private static final String URL_REGEX = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";
    private static final Pattern PATTERN_URL = Pattern.compile(
            URL_REGEX, Pattern.CASE_INSENSITIVE);

    private Button btnVisit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);

        // The fields are remapped: keyword becomes the name, data the description, description the
        // content and background the image link.
        mItem = new MItem();
        mItem.type = 9;
        ((MItem) mItem).url = "https://www.coursera.org/learn/" + item.url;
        mItem.ItemName = item.keyword;
        mItem.ItemDescription = item.data;
        mItem.ItemContent = item.description;
        mItem.imgLink = item.background;
        settupToolBar(rootView, mItem);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        // The spinner starts on, and the chrome client clears it once loading nears completion.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webview.reload();
            }
        });

        webview = (WebView) rootView.findViewById(R.id.webView);
        tvLoading = (TextView) rootView.findViewById(R.id.tvLoading);
        tvLoading.setText(Html.fromHtml("Loading, please wait... <p>or"));
        rlContent = (ViewGroup) rootView.findViewById(R.id.rlContent);
        btnVisit = (Button) rootView.findViewById(R.id.btnVisit);
        btnVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlContent.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                final AppBarLayout appbar = (AppBarLayout) rootView.findViewById(R.id.Appbar);
                if (appbar != null) {
                    appbar.setExpanded(true, true);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Using 95 rather than 100 hides the spinner a little before the last resources
                // finish.
                if (progress >= 95) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this web view
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Loading starts at once, while the view is still hidden, so the page can be ready by the
        // time the user presses visit.
        webview.loadUrl(((MItem) mItem).url);

        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvDescription = (TextView) rootView.findViewById(R.id.tvDescription);
        tvDescription.setText(Html.fromHtml(mItem.ItemDescription));
        tvTitle.setText(Html.fromHtml(mItem.ItemName));
        tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        mPhoto = (ImageView) rootView.findViewById(R.id.photo);
        if (mItem.imgLink != null) {
            mPhoto.setVisibility(View.VISIBLE);
            ImageLoader mImageLoader = new ImageLoader(context, R.drawable.img_holder, null);
            mImageLoader.DisplayImage(mItem.imgLink, mPhoto);
        }
        String s = "<b>About this course:</b> " + mItem.ItemContent;
        // Html.fromHtml ignores plain newlines, so each one becomes a paragraph break.
        s= s.replaceAll("\n","<p>");
        tvContent.setText(Html.fromHtml(s));
        // Everything above runs synchronously, so the loading text and bar are hidden before the
        // view is returned.
        tvLoading.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    boolean readContent() {
        // Returns false; unlike the card screen, this one speaks nothing.
        return false;
    }

}
