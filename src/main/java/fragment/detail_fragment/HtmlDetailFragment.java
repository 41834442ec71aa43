package fragment.detail_fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.worldnews.newslib.R;

import database.ItemHandler;

import entity.MItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import metro.SquareLayout;

import others.MyFunc;

public class HtmlDetailFragment extends AbsDetailFragment {

    private ProgressBar progressBar;
    private WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        mItem = (new ItemHandler(context)).getByID(item.keyword);
        if(mItem==null)
        {
            mItem = new MItem();
            mItem.ItemID = item.keyword;
            mItem.ItemName = item.title;
            mItem.ItemDescription = item.data;
            mItem.type = 2;
        }
        ((MItem)mItem).url = item.keyword;
        if (!((MItem)mItem).url.startsWith("http") && !((MItem)mItem).url.startsWith("dropbox://"))
            ((MItem)mItem).url = "file:///android_asset/" + item.keyword;
        settupToolBar(rootView, mItem);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webview = (WebView) rootView.findViewById(R.id.webView);

        // Set WebChromeClient and WebViewClient
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true without loading means taps on links inside the page do not
                // navigate anywhere.
                return true;
            }
        });
        if (item.type == SquareLayout.WEBVIEW)
            webview.loadDataWithBaseURL(item.url, item.keyword, "text/html", "UTF-8", null);
        else if (((MItem)mItem).url.startsWith("dropbox://"))
            new LoadHtml().execute(((MItem)mItem).url);
        else webview.loadUrl(((MItem)mItem).url);
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 80) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        //noinspection deprecation
        webview.getSettings().setAllowFileAccess(true);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_zoom_in) {
            // Text zoom is a percent, and each tap moves it by 10, for example from 100 to 110.
            webview.getSettings().setTextZoom(webview.getSettings().getTextZoom() + 10);
        } else if (item.getItemId() == R.id.action_zoom_out) {
            webview.getSettings().setTextZoom(webview.getSettings().getTextZoom() - 10);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    boolean readContent() {
        return false;
    }

    class LoadHtml extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... urls) {
            try {
                String path = urls[0].split("dropbox://")[1];
                File file = new MyFunc(context).getFilefromDropbox(path, MyFunc.getFileNamefromFullPath(path), true);
                return MyFunc.convertStreamToString(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DbxException e) {
                e.printStackTrace();
            }
            // Either failure is logged, and the task then returns null.
            return null;
        }

        @Override
        protected void onPostExecute(String text) {
            // Runs on the main thread, where the web view may be touched.
            if (text == null) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Unable to load content", Toast.LENGTH_SHORT).show();
                return;
            }
            webview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            super.onPostExecute(text);
        }
    }

}
