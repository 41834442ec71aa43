/*
 * Shows the user's activity history as a list that grows by pages of twenty rows as the user
 * scrolls toward its end. The scroll listener decides when another page is needed and starts a
 * background task. The task reads that page from the activity database, and its UI-thread callback
 * appends the rows to the list the adapter wraps. The listener and the task share page, empty,
 * loading and boolGetActivity, which keep loads from overlapping and stop loading after an empty
 * page.
 */
package fragment.list_fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import database.UserActivityHandler;

import entity.UserActivity;

import fragment.AbsTabFragment;

import java.util.ArrayList;

import listview.HistoryAdapter;

import others.MyFunc;

public class HistoryFragment extends AbsTabFragment {
    Context context;

    private UserActivityHandler mActivityHandler;
    private ArrayList<UserActivity> m_Objects;
    private HistoryAdapter lv_AdapterActivity;
    private ListView listActivity;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of non-empty pages loaded so far; the task multiplies it by 20 to get the row offset
     * and advances it only when a page has rows.
     */
    private int page = 0;
    /**
     * empty stays true until the first page returns, loading blocks a second task while one runs,
     * and boolGetActivity becomes false for good once a page comes back empty.
     */
    private boolean empty = true, loading = false, boolGetActivity = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        View rootView = inflater.inflate(
                R.layout.fragment_listview, container, false);

        mActivityHandler = new UserActivityHandler(context);
        listActivity = (ListView) rootView.findViewById(R.id.listView);

        m_Objects = new ArrayList<>();
        lv_AdapterActivity = new HistoryAdapter(context, m_Objects);
        page = 0;
        boolGetActivity = true;
        m_Objects.clear();
        listActivity.setAdapter(lv_AdapterActivity);
        listActivity.setOnScrollListener(new EndlessScrollListener());

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh only hides the spinner; no rows are reloaded.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        return rootView;
    }

    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (boolGetActivity) {
                // Before the first page arrives, any callback without a running load starts one.
                // After that a load starts near the end, e.g. total 20, visible 8, first 2 gives
                // 12 <= 12.
                if ((empty && !loading) || (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 10))) {
                    // Set before the task starts so later scroll callbacks skip it until
                    // onPostExecute clears the flag.
                    loading = true;
                    new getUserActivity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    private class getUserActivity extends AsyncTask<Void, Void, Void> {
        ArrayList<UserActivity> m_Objects_temp;

        @Override
        protected Void doInBackground(Void... params) {
            m_Objects_temp = new ArrayList<>();
            // Reads rows newest first and leaves out any whose String_Related is "0 out of 0";
            // with page 2 the read starts at offset 40.
            ArrayList<UserActivity> userActivityList = mActivityHandler.getAllBy("String_Related!=?", new String[]{"0 out of 0"}, "time desc limit 20 offset " + page * 20);
            if (userActivityList.size() == 0) boolGetActivity = false;
            else {
                page++;
                m_Objects_temp.addAll(userActivityList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, so the adapter's list only changes here and the adapter is
            // told right after.
            empty = false;
            loading = false;
            m_Objects.addAll(m_Objects_temp);
            lv_AdapterActivity.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }
}
