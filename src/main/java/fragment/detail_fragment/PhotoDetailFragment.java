/*
 * Shows one photo, fitted to the screen width, in a zoomable WebView. The item is looked up by URL
 * in PhotoHandler, or built as an unsaved News from the passed title and data, and is used only to
 * set up the toolbar. The image itself always comes from item.keyword.
 */
package fragment.detail_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.worldnews.newslib.R;

import database.PhotoHandler;

import entity.MItem;
import entity.News;

public class PhotoDetailFragment extends AbsDetailFragment {

    private WebView webview;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        mItem = new PhotoHandler(context).getbyURL(item.keyword);

        if (mItem == null) {
            mItem = new News();
            ((MItem) mItem).url = item.keyword;
            mItem.ItemName = item.title;
            mItem.ItemDescription = item.data;
        }
        settupToolBar(rootView, mItem);

        progressBar = rootView.findViewById(R.id.progressBar);
        webview = rootView.findViewById(R.id.webView);
        // htmlEncode escapes quotes and angle brackets so the URL stays inside the src attribute;
        // width 100% fits the image to the view width.
        String html = "<img src=\"" + TextUtils.htmlEncode(item.keyword) + "\" width='100%'>";
        // The page is built from a string, so only the image itself is fetched.
        webview.loadDataWithBaseURL(null, html, "text/html", "utf8", "");
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The spinner is hidden once progress reaches 80 percent.
                if (progress >= 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Pinch zoom plus on-screen zoom buttons let the user enlarge the image.
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(true);

        return rootView;
    }

    @Override
    boolean readContent() {
        return false;
    }

}
