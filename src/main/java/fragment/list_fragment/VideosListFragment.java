/*
 * Shows the latest videos from one or more YouTube channels, whose IDs are listed with spaces
 * between them in item.url, with pull-to-refresh, endless scrolling and a newscaster image whose
 * look follows a switch. update resets the list and starts getVideosTask, which fetches each
 * channel's feed, saves it through VideoHandler, and then reads a page of stored videos per
 * channel. Scrolling near the end calls onLoadMore, which runs the same task with network fetching
 * turned off and a higher page. updateOnline, page and getOffline are shared between the fragment,
 * the task and the scroll listener, and decide what each task run does.
 */
package fragment.list_fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import database.VideoHandler;

import entity.Video;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import others.MyFunc;
import others.RSSHandlerVideo;

import recyclerview.VideosAdapter;

public class VideosListFragment extends AbsTabFragment {

    private RecyclerView.Adapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView tvError;
    private VideoHandler mVideoHandler;
    private ImageView imgNewsCaster, imNewsCasterMouth;
    private Switch swGender;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerOnScrollListener mScrollListener;
    /**
     * Zero-based page of stored videos; each page is 10 rows per channel.
     */
    int page = 0;
    /**
     * True only for runs started by update; load-more runs read from the database alone.
     */
    boolean updateOnline = true;

    @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        this.context = getActivity();
        mVideoHandler = new VideoHandler(context);

        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        tvError = rootView.findViewById(R.id.tvError);
        tvError.setText(Html.fromHtml(getString(R.string.collection_error) + "<br>&nbsp;<br>&nbsp;<br><b>TRY AGAIN</b>"));
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update(item.title);
            }
        });


        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(context, 1);

        imgNewsCaster = rootView.findViewById(R.id.imgNewsCaster);
        imNewsCasterMouth = rootView.findViewById(R.id.imgMouth);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor() );
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        update(item.title);
                    }
                }
        );

        ImageView world_map = rootView.findViewById(R.id.world_map);
        Animation animShake = AnimationUtils.loadAnimation(context, R.anim.world);
        world_map.startAnimation(animShake);


        swGender = (Switch) rootView.findViewById(R.id.swGender);
        swGender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the switch is off the male newscaster images are used, and when it is on
                // the default ones.
                if(!isChecked) {
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster_man);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_man_mouth);
                }else{
                    imgNewsCaster.setImageResource(R.drawable.ic_newscaster);
                    imNewsCasterMouth.setImageResource(R.drawable.ic_newscaster_mouth);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        // The listener works out positions through the same LinearLayoutManager that is set on the
        // RecyclerView just above.
        mRecyclerView.setOnScrollListener(mScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Reads the next page from the database only, with no new network request.
                updateOnline = false;
                page = current_page;
                swipeRefreshLayout.setRefreshing(true);
                new getVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        update(item.title);

        return rootView;


    }


    /**
     * The category argument is not used; the channels always come from item.url.
     */
    public void update(String category){
        if(mRecyclerView != null) {
            list_news = new ArrayList<>();
            mAdapter = new VideosAdapter(list_news, context, item);
            mRecyclerView.setAdapter(mAdapter);
            updateOnline = true;
            page = 0;
            mScrollListener.reset();
            tvError.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
            // Re-enables endless scrolling, which a run that found an empty page turned off.
            getOffline = true;
            new getVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private ArrayList<Video> list_news = new ArrayList<>();
    /**
     * Cleared when a channel has no stored videos for the requested page, which stops further
     * load-more requests.
     */
    private boolean getOffline = true;

    public class getVideosTask extends AsyncTask<String, ArrayList<Video>, ArrayList<Video>> {


        @Override
        protected ArrayList<Video> doInBackground(String... params) {

                try {
                    mVideoHandler.updateAllOld();

                    // Only runs started by update fetch feeds and clear the list; load-more runs
                    // append to it.
                    if(updateOnline) {
                        list_news.clear();

                            // Channel IDs are separated by single spaces, so doubled spaces give
                            // empty entries, which the next check skips.
                            String[] cate = item.url.split(" ");
                            if(cate != null) {

                                for (String channelID : cate) {

                                    if(channelID.trim().equals("")){
                                        continue;
                                    }
                                    // Builds the channel's public YouTube RSS feed URL for this
                                    // channel ID.
                                    String xmlFilePath = "https://www.youtube.com/feeds/videos.xml?channel_id=" + channelID;

                                    ArrayList<Video> videos = new RSSHandlerVideo().getLatestArticles(xmlFilePath);

                                    // Save latest News
                                    videos = mVideoHandler.addlist(videos, channelID);

                                        // Each channel's batch goes to onProgressUpdate as soon as
                                        // it is ready, so rows appear one channel at a time.
                                        publishProgress(videos);
                                }
                            }
                    }

                    // The database is read on every run; blank IDs are skipped here as well.
                    String[] cate = item.url.split(" ");
                    if(cate != null) {
                        for (String channelID : cate) {

                            if(channelID.trim().equals("")){
                                continue;
                            }

                            // At most 10 stored rows per channel with status "1", newest itemID
                            // first; page 2 gives offset 20, so rows 21 to 30.
                            ArrayList<Video> latestNews = mVideoHandler.getAllBy( "cate=? and status=?", new String[]{channelID, "1"},
                                    "itemID desc limit 10 offset "+page*10);

                                // One empty channel is enough to turn off load-more for every
                                // channel.
                                if(latestNews.size() == 0){
                                    VideosListFragment.this.getOffline = false;
                                }

                                publishProgress(latestNews);

                        }


                    }

            } catch (Exception ignored) {
                publishProgress((ArrayList<Video>) null);

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<Video>... values) {

            // A null batch shows the error view instead of adding rows.
            if (values[0] != null) {
                list_news.addAll(values[0]);
                mAdapter.notifyDataSetChanged();
            } else {
                tvError.setVisibility(View.VISIBLE);
            }

            // The spinner stops as soon as the list holds at least one video.
            if (list_news.size() >= 1) {
                swipeRefreshLayout.setRefreshing(false);
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> latestNews) {




            // if we got nothing => total failure
            if (list_news.size() == 0) {

                // An empty list here means the run failed or found no videos.
                swipeRefreshLayout.setRefreshing(false);
                tvError.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(latestNews);
        }
    }

    // Load more when scroll down
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Together with loading, this keeps onLoadMore from firing again until the item count
         * grows past its earlier value.
         */
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private boolean loading = true; // True if we are still waiting for the last set of data to load.
        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
        int firstVisibleItem, visibleItemCount, totalItemCount;

        private int current_page = 0;

        private LinearLayoutManager mLinearLayoutManager;

        private void reset() {
            previousTotal = 0;
            loading = true;
            current_page = 0;
        }

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            // Clears loading once the adapter has more items than at the last load, meaning the
            // previous page has arrived.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: 20 items, 6 on screen and the first visible at 9 gives 20 - 6 = 14 <= 9 +
            // 5, so the next page is requested.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold) && getOffline) {
                // End has been reached, do something
                current_page ++;
                // Page numbers are kept by this listener and start at 1 for the first scroll load.
                onLoadMore(current_page);

                // Set again so scrolling does not request another page until the item count grows.
                loading = true;
            }
        }

        public abstract void onLoadMore(int current_page);

    }
}
