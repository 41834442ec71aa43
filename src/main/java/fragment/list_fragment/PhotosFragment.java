/*
 * Shows photos for the tab's keyword in a staggered grid that refreshes on swipe and loads more
 * pages as the user scrolls. update clears the list, installs a new adapter and starts a
 * background task. On the first page, when the device is online, the task searches the Flickr API
 * and resolves image links for each hit. It hands these to the photo handler in batches of ten and
 * publishes what comes back, then reads one ten-row page from the photo database. Scrolling to the
 * bottom starts the next page only after the previous task has finished and while getOffline is
 * still true. The error text doubles as a retry button.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import database.PhotoHandler;

import entity.Photo;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import json.flickr.JsonPhoto;
import json.flickr.JsonPhotoSize;
import json.flickr.Size;

import others.MyFunc;

import recyclerview.PhotosAdapter;

public class PhotosFragment extends AbsTabFragment {
    private ArrayList<Photo> list_news = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PhotoHandler mPhotoHandler;

    private TextView tvError;

    /**
     * True while database pages may remain; a page that comes back empty sets it false and stops
     * scroll loading until update resets it. page is the zero-based page, and task is the latest
     * load, checked before another one starts.
     */
    private boolean getOffline = true;
    private int page = 0;
    private getPhotosTask task;
    /**
     * Set when the search returns no photos, so an empty result shows the not-found message
     * instead of the collection error.
     */
    private boolean search_notfound = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoHandler = new PhotoHandler(context);
        View rootView = inflater.inflate(R.layout.fragment_recylerview, container, false);

        tvError = (TextView) rootView.findViewById(R.id.tvError);
        tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reruns the whole load from page 0.
                update(item.title);
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Three columns in landscape and two in portrait, fixed when the view is created.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        } else {
            mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The next page of stored photos once the end of the grid shows and the last load is done.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The FINISHED check keeps two loads from running at once; task is already set
                // because update runs below before any scroll event can arrive.
                if (getOffline && task.getStatus() == AsyncTask.Status.FINISHED && !recyclerView.canScrollVertically(1)) {
                    page++;
                    swipeRefreshLayout.setRefreshing(true);
                    task = new getPhotosTask();
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        update(item.title);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update(item.title);
            }
        });
        return rootView;
    }

    public void update(String category) {
        if (this.mRecyclerView != null) {
            list_news = new ArrayList<>();
            mAdapter = new PhotosAdapter(list_news, context);
            mRecyclerView.setAdapter(mAdapter);
            page = 0;
            getOffline = true;
            tvError.setVisibility(View.GONE);

            swipeRefreshLayout.setRefreshing(true);
            task = new getPhotosTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public class getPhotosTask extends AsyncTask<String, ArrayList<Photo>, Integer> {

        @Override
        protected Integer doInBackground(String... param) {

            // Runs on every load, before any fetch, whether or not the device is online; only the
            // first page is fetched, the next pages are read from the database.
            mPhotoHandler.updateAllOld();
            if (page == 0 && new MyFunc(context).isOnline()) {
                list_news.clear();
                try {
                    JsonPhoto jPhotos = new MyFunc(context).urlJsontoObject(
                            "https://api.flickr.com/services/rest/?method=flickr.photos.search&api_key=" + ((ParentActivity) context).appConfig.flickrKey + "&tags=" + Uri.encode(item.keyword) + "&format=json&nojsoncallback=1", JsonPhoto.class);
                    ArrayList<Photo> tempList = new ArrayList<>();

                    if (jPhotos.photos.photo.size() == 0) {
                        search_notfound = true;
                    } else {
                        for (json.flickr.Photo photo : jPhotos.photos.photo) {
                            Photo objPhoto = new Photo();

                            JsonPhotoSize jPSize = new MyFunc(context).urlJsontoObject(
                                    "https://api.flickr.com/services/rest/?method=flickr.photos.getSizes&api_key=" + ((ParentActivity) context).appConfig.flickrKey + "&photo_id=" + photo.id + "&format=json&nojsoncallback=1", JsonPhotoSize.class);
                            for (Size size : jPSize.sizes.size) {

                                // Sizes are walked in the order returned, and each one narrower
                                // than 512 replaces the small link, so it ends as the last such
                                // size; if none is narrower, the first size stays. For widths 75,
                                // 240, 500 and 1024, the small link is the 500 one, and the large
                                // link, which uses 2048, is the 1024 one.
                                if (objPhoto.imgLink == null || size.width < 512) {
                                    objPhoto.imgLink = size.source;
                                }

                                if (objPhoto.imgLargeLink == null || size.width < 2048) {
                                    objPhoto.imgLargeLink = size.source;
                                }
                            }

                            objPhoto.ItemName = photo.title;
                            tempList.add(objPhoto);
                            // Hands over and publishes every ten photos, so the grid fills while
                            // the search continues; with 25 hits the batches are 10, 10 and the
                            // last 5.
                            if (tempList.size() == 10) {
                                ArrayList<Photo> list = mPhotoHandler.addlist(tempList, item.keyword);
                                publishProgress(list);
                                tempList.clear();
                            }
                        }
                    }
                    if (tempList.size() > 0) {
                        ArrayList<Photo> list = mPhotoHandler.addlist(tempList, item.keyword);
                        publishProgress(list);
                    }
                } catch (Exception e) {
                    // Returning here also skips the database page read below, so a failed search
                    // leaves only what was already published.
                    return null;
                }
            }

            try {
                // Reads photos for this keyword with status 1 and mark other than 2, newest first,
                // ten per page; page 2 uses offset 20 and returns rows 21 to 30.
                ArrayList<Photo> list = mPhotoHandler.getAllBy("cate=? and status=?  and mark <> ?",
                        new String[]{item.keyword, "1", "2"}, "time desc limit 10 offset " + (page * 10));

                if (list.size() == 0) {
                    getOffline = false;
                } else {
                    publishProgress(list);
                }
            } catch (Exception e) {
            }
            return null;

        }

        protected void onProgressUpdate(ArrayList<Photo>... params) {
            // A null batch shows the error text instead of adding rows.
            if (params[0] != null) {
                list_news.addAll(params[0]);
                mAdapter.notifyDataSetChanged();
            } else {
                tvError.setVisibility(View.VISIBLE);
            }
            // The spinner stops as soon as any photo is on screen, without waiting for the task to
            // end.
            if (list_news.size() >= 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onProgressUpdate(params);
        }

        protected void onPostExecute(Integer a) {
            // getString and the views need an attached fragment, so results that arrive after it
            // is detached are dropped.
            if (isAdded()) {
                if (list_news.size() == 0) {
                    if (search_notfound) {
                        tvError.setText(Html.fromHtml(getString(R.string.search_notfound) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
                    } else { // Collection Error
                        tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
                    }
                    tvError.setVisibility(View.VISIBLE);
                }
                // Stops the spinner even when no batch was published.
                swipeRefreshLayout.setRefreshing(false);
            }
            super.onPostExecute(a);
        }
    }
}
