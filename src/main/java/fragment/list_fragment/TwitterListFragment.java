/*
 * Shows a Twitter search for the item's keyword as a list of tweets in a RecyclerView, with
 * pull-to-refresh to search again. onAttach installs a SearchFragmentListener whose getRepository
 * builds a TwitterRepository from the app configuration's consumer key and secret. getTweets asks
 * that repository for results and turns each status into a Tweet row, using the original post when
 * the status is a retweet. onDetach stops the repository and clears the listener, after which
 * getTweets does nothing.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import entity.Tweet;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import json.Item;

import others.MyFunc;

import recyclerview.TwitterAdapter;

import twittersearch.network.models.TweetStatuses;
import twittersearch.repository.RepositoryCallback;
import twittersearch.repository.TwitterRepository;

public class TwitterListFragment extends AbsTabFragment {
    private RecyclerView mTweetsRecyclerView;
    private SearchFragmentListener mListener;
    private ArrayList<Tweet> mTweetList = new ArrayList<>();
    private TwitterAdapter mAdapter;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TwitterRepository mRepository;

    /**
     * Supplies the repository that getTweets searches through; mListener being null is what turns
     * searches off.
     */
    public interface SearchFragmentListener {
        TwitterRepository getRepository();

    }


    private static final String QUERY_KEY = "QUERY_KEY";
    private static final String TWEET_LIST_KEY = "TWEET_LIST_KEY";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = new SearchFragmentListener() {

            // Every call builds a new TwitterRepository against the Twitter API base URL; nothing
            // is cached between calls.
            @Override
            public TwitterRepository getRepository() {


                Item item = ((ParentActivity) context).appConfig.items.get(TwitterListFragment.this.item.position);
                TwitterRepository twitterRepository = new TwitterRepository(context, "https://api.twitter.com/",appconfig.twitter_consumerKey, appconfig.twitter_consumerSecret);
                return twitterRepository;
            }

        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_recylerview, container, false);


        // Set here and not in onAttach, so the adapter and the spinner colours use the hosting
        // activity.
        context = getActivity();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor() );
        // Pull-to-refresh repeats the search for the same keyword.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getTweets(item.keyword);
                    }
                }
        );


        // Setup RecyclerView
        mTweetsRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        // The adapter shares mTweetList, so changes to that list show up after
        // notifyDataSetChanged.
        mAdapter = new TwitterAdapter(mTweetList, context);
        mTweetsRecyclerView.setAdapter(mAdapter);
        mTweetsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        getTweets(item.keyword);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // stop() goes to the repository that getTweets last used; nulling mListener afterwards
        // makes any later getTweets call do nothing.
        if (mRepository != null) {
            mRepository.stop();
        }
        mListener = null;
    }



    /**
     * Hides the list while the spinner runs; onSuccess decides whether it becomes visible again.
     */
    private void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
        showRecyclerView(false);
    }


    private void showView(View view, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

    private void showRecyclerView(boolean show) {
        showView(mTweetsRecyclerView, show);
    }

    /**
     * Does nothing unless the fragment is attached, because onDetach nulls mListener.
     */
    public void getTweets(String query) {

        if (mListener != null) {
            showLoading();


            mRepository = mListener.getRepository();
            mRepository.getTweetList(query, new RepositoryCallback<ArrayList<Tweet>>() {

                @Override
                public void onSuccess(TweetStatuses tweetJSON) {
                    swipeRefreshLayout.setRefreshing(false);

                    ArrayList<Tweet> newMTweetList = new ArrayList<>();
                    Tweet tweet;
                    for(TweetStatuses.Status status: tweetJSON.getStatuses()){
                        tweet = new Tweet();
                        // For a retweet the shown name, text, image and link all come from the
                        // original status, not from the retweeting account.
                        if(status.retweeted_status != null) {
                            status = status.retweeted_status;
                        }

                        tweet.ItemID = status.id+"";
                        // ItemName is HTML: bold display name, then "@screen_name" on a new line,
                        // then the profile description in small text when there is one.
                        tweet.ItemName = "<b>" + status.user.name + "</b>" + "<br>@" + status.user.screen_name;
                        if(status.user.description != null) {
                            tweet.ItemName += "<br><small>" + status.user.description + "</small>";
                        }
                        tweet.ItemDescription = status.text;
                        tweet.imgLargeLink = status.getImageUrl();
                        tweet.imgLink = status.user.profile_image_url;
                        tweet.url = status.getUrl();
                        newMTweetList.add(tweet);
                    }

                    // A refresh replaces the rows with the new results.
                    mTweetList.clear();
                    mTweetList.addAll( newMTweetList );
                    mAdapter.notifyDataSetChanged();


                    // Visibility depends only on this batch: an empty result hides the list even
                    // when earlier rows are still in it.
                    boolean isDataEmpty = newMTweetList.size() == 0;
                    // Do not show recyclerview if there is no data
                    showRecyclerView(!isDataEmpty);





                    // Scroll to the top so the first tweet is visible
                    mTweetsRecyclerView.scrollToPosition(0);
                }

                @Override
                public void onFailure(Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    showRecyclerView(!mTweetList.isEmpty());
                }
            });


        }
    }

}
