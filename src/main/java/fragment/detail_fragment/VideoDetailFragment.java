package fragment.detail_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.worldnews.newslib.R;

import database.VideoHandler;

/**
 * Detail screen whose content is not read from the item: the stored video named by item.keyword,
 * shown in a WebView made from its videoID.
 */
public class VideoDetailFragment extends AbsDetailFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        mItem = new VideoHandler(context).getByVideoID(item.keyword);
        settupToolBar(rootView, mItem);

        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        WebView webview = rootView.findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("https://www.youtube.com/embed/" + item.keyword);
        return rootView;
    }

    @Override
    boolean readContent() {
        return false;
    }
}
