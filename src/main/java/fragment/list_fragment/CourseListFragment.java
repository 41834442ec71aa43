/*
 * Searches an online course catalogue by keyword and shows the results as a scrolling list of
 * course cards. onCreateView starts getSetTask right away when the hosting item already carries a
 * keyword or URL. Otherwise it first asks for a term in a dialog and starts the task from the OK
 * button. getSetTask downloads one page of search results on a background thread and joins
 * instructor and partner names into each course. It then turns each course into a News row and
 * hands the batch to the UI thread, which appends it to list_news, the list the adapter shows; the
 * loading flag keeps a second task from starting while one runs.
 */
package fragment.list_fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.News;

import entity_display.MTerms;

import fragment.AbsTabFragment;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import json.Item;
import json.coursera.Coursera;
import json.coursera.Elements;
import json.coursera.Instructors;
import json.coursera.Partners;

import others.MyFunc;

import recyclerview.CourseraAdapter;

public class CourseListFragment extends AbsTabFragment {

    private static final int MENU_HELP = 0;
    /**
     * Set from the hosting activity in onCreateView and used for dialogs, resources, toasts and
     * MyFunc helpers.
     */
    protected Context context;

    protected SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView mRecyclerView;
    public CourseraAdapter mAdapter;

    public String packID;
    protected int spositon = 0;

    protected boolean empty = true;

    /**
     * Backing list shared with mAdapter; rows are only appended, on the UI thread in
     * onProgressUpdate, and the adapter is told the inserted range.
     */
    public ArrayList<News> list_news;

    /**
     * Written by the background task and read on the UI thread, hence volatile; true from the
     * start of doInBackground until the end of onPostExecute.
     */
    protected volatile boolean loading;
    protected boolean boolGetSet = true;

    private int gPosition = -1;

    private boolean searchMode = false;

    private int page = 1;

    /**
     * Set when a search returns fewer than ten courses and cleared when a new search starts from
     * the dialog.
     */
    private boolean stopLoad = false;
    private int addPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_news, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        // set up refresh layout
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads nothing here; it only hides the spinner.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeColors(new MyFunc(context).getPrimaryColor());

        list_news = new ArrayList<>();
        mAdapter = new CourseraAdapter(list_news, context, item);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        spositon = 0;
        boolGetSet = true;
        empty = true;

        loading = false;

        // Either field is enough to start the task at once, but only a keyword other than "[Your]"
        // makes the task fetch anything; with only a URL it finishes with no rows and shows the
        // connection toast.
        if (item.keyword != null || item.url != null) {
            if (!loading) {
                new getSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // no keyword or url given: ask the user for a search term
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("Search");

            searchMode = true;

            final EditText input = new EditText(context);

            builder.setView(input);

            if (item.data != null) {
                builder.setMessage(item.data);
            }

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String text = input.getText().toString();

                    // A blank or whitespace-only entry is ignored and the dialog just closes,
                    // leaving the list empty.
                    if (!text.trim().equals("")) {
                        item.keyword = text;

                        {
                            stopLoad = false;
                            if (!loading) {
                                // A new search starts from the first page.
                                page = 1;
                                new getSetTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            });

            builder.show();
        }

        return v;
    }


    /**
     * Builds one child Item per term, titled by its 1-based position (three terms give "1", "2",
     * "3") and keyed by the term's ItemID, then asks which text comes first before launching the
     * item's activity.
     */
    private void showReview(Item mActivityItem, ArrayList<MTerms> list) {

        final Item activityItem = mActivityItem;
        activityItem.items = new ArrayList<Item>();

        int count = 0;
        for (MTerms t : list) {
            Item a = new Item();
            a.type = activityItem.type;
            a.position = activityItem.position;
            count++;
            a.title = "" + count;
            a.keyword = t.ItemID;
            activityItem.items.add(a);
        }

        CharSequence[] listreview = new CharSequence[2];

        listreview[0] = getResources().getString(R.string.show_original_text_first);
        listreview[1] = getResources().getString(R.string.show_translated_text_first);


        final AlertDialog.Builder Rbuilder = new AlertDialog.Builder(context);

        // The first option is pre-checked, but MyGlobal.showTermFirst changes only when an option
        // is clicked: index 0 sets it false, index 1 sets it true.
        Rbuilder.setSingleChoiceItems(listreview, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    MyGlobal.showTermFirst = false;
                else
                    MyGlobal.showTermFirst = true;
            }
        });

        Rbuilder.setPositiveButton(getResources().getString(R.string.start), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                context.startActivity(new MyFunc(context).getIntent(activityItem, false));
            }
        });

        Rbuilder.create().show();

    }

    public class getSetTask extends AsyncTask<Void, ArrayList<News>, Integer> {
        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Set here rather than in onPreExecute, so for a short moment after execute the flag
            // is still false.
            loading = true;

            try {

                if (item.keyword != null && !item.keyword.equals("[Your]")) {
                    ArrayList<News> temp_news = new ArrayList<News>();
                    HttpsURLConnection urlConnection1;
                    // The keyword is URI-encoded; the fields and includes parameters ask the API
                    // to return instructor and partner records in the linked section alongside the
                    // courses.
                    URL url1 = new URL("https://api.coursera.org/api/courses.v1?q=search&query=" + Uri.encode(item.keyword) + "&fields=instructorIds,partnerIds,partnerLogo,photoUrl,description,startDate,categories&instructors.v1(website,department,title,fullName,bio,photo150,photo),partners.v1(banner,links,location,name,shortName,description)&includes=partnerIds,instructorIds");
                    urlConnection1 = (HttpsURLConnection) url1.openConnection();
                    String data;
                    try {
                        // The stream and connection are closed in finally blocks even if reading
                        // fails; the failure then reaches the outer catch and the task returns 2.
                        BufferedInputStream in1 = new BufferedInputStream(urlConnection1.getInputStream());
                        try {
                            data = new MyFunc(context).convertStreamToString(in1);
                        } finally {
                            in1.close();
                        }
                    } finally {
                        urlConnection1.disconnect();
                    }
                    Gson mGson = new Gson();

                    Coursera coursera = mGson.fromJson(data, Coursera.class);
                    Elements[] list = coursera.elements;

                    // Maps instructor id to full name so each course's instructorIds can be
                    // resolved without another request; map2 does the same for partners.
                    java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();

                    for (Instructors i : coursera.linked.instructors)
                    {
                        map.put(i.id, i.fullName);
                    }

                    java.util.HashMap<String, String> map2 = new java.util.HashMap<String, String>();

                    for (Partners p : coursera.linked.partners)
                    {
                        map2.put(p.id, p.name);
                    }

                    // join instructor and partner names, dropping the trailing comma
                    for(Elements e: coursera.elements)
                    {
                        // Each id appends its name plus a comma: ids mapped to "Ann" and "Bo" give
                        // "Ann,Bo," and the trailing comma is then cut to leave "Ann,Bo".
                        if (e.instructorIds != null) for(String id: e.instructorIds)
                        {
                            e.instructorName += map.get(id) + ",";
                        }
                        if (e.instructorName != null && e.instructorName.endsWith(","))
                            e.instructorName = e.instructorName.substring(0, e.instructorName.length() - 1);

                        if (e.partnerIds != null) for(String id: e.partnerIds)
                        {
                            e.parterName += map2.get(id) + ",";
                        }
                        if (e.parterName != null && e.parterName.endsWith(","))
                            e.parterName = e.parterName.substring(0, e.parterName.length() - 1);
                    }

                    // Fewer than ten results is taken as the last page.
                    if (list.length < 10) {
                        stopLoad = true;
                    }

                    if (list != null) {
                        for (Elements n : list) {
                            News tempItem = new News();
                            // Type 9 marks course rows for the adapter; onProgressUpdate later
                            // changes the first row of each batch to 0.
                            tempItem.type = 9;
                            tempItem.ItemID = n.id;
                            tempItem.ItemName = n.name;
                            tempItem.imgLink = n.photoUrl;
                            // imgLargeLink holds the partner logo, while source and url hold the
                            // instructor names and the course slug.
                            tempItem.imgLargeLink = n.partnerLogo;
                            tempItem.ItemDescription = n.description;
                            tempItem.source = n.instructorName;
                            tempItem.url = n.slug;

                            try {
                                // Builds an HTML snippet whose values use the theme's primary
                                // colour; startDate is read as epoch milliseconds. If any step
                                // fails the exception is swallowed and pubDate keeps only the
                                // lines built so far.
                                tempItem.pubDate = "Created by: <font color='" + new MyFunc(context).getPrimaryColorHex() +"'>" + n.parterName + "</font><br>";
                                tempItem.pubDate += "Taught by: <font color='" + new MyFunc(context).getPrimaryColorHex() +"'>" + n.instructorName+ "</font><br>";
                                tempItem.pubDate += "Start: <font color='" + new MyFunc(context).getPrimaryColorHex() +"'>" + MyFunc.getDateFormat().format(new Date(Long.parseLong(n.startDate))) + "</font>";

                            } catch (Exception e) {

                            }
                            if(n.categories != null && n.categories.length >= 1)
                            {
                                // Arrays.toString gives "[Math, Data]"; cutting the brackets
                                // leaves "Category: Math, Data".
                                String str = Arrays.toString(n.categories);
                                tempItem.cate = "Category: " + str.substring(1, str.length()-1);
                            }
                            temp_news.add(tempItem);
                        }
                    }

                    // The whole page goes to the UI thread in one publishProgress call.
                    publishProgress(temp_news);

                }
            } catch (Exception ex) {
                // Any failure in fetching, parsing or mapping ends the task with 2 and no rows; 0
                // means it ran through, even when nothing was fetched.
                return 2;
            }
            return 0;
        }


        @Override
        protected void onProgressUpdate(ArrayList<News>... items) {

            super.onProgressUpdate(items);
            int oldSize = 0;
            if (items[0] != null && items[0].size() > 0) {
                // oldSize is the index of the first new row, so notifyItemRangeInserted rebinds
                // only the appended range.
                oldSize = list_news.size();
                list_news.addAll(items[0]);
                {
                    // The batch's rows are already in list_news, so this changes the first new row
                    // as displayed: a course row of type 9 becomes 0, while a -1 row is left as
                    // is.
                    if (items[0].size() >= 1 && items[0].get(0).type != -1) {
                        items[0].get(0).type = 0;
                    }
                }
                mAdapter.notifyItemRangeInserted(oldSize, items[0].size());
            }
            // Past twenty rows the spinner is hidden early; otherwise onPostExecute hides it.
            if (list_news.size() > 20) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            swipeRefreshLayout.setRefreshing(false);
            // An empty list after the task gives a toast whose wording depends on whether a search
            // keyword or only a URL was set.
            if (list_news.size() == 0)
                if (item.keyword != null && !item.keyword.equals("[Your]")) {
                    Toast.makeText(context, "No result found, please try again with a different search or check your internet connection", Toast.LENGTH_LONG).show();
                } else if (item.url != null) {
                    Toast.makeText(context, "No result found, please check your internet connection", Toast.LENGTH_LONG).show();
                }
            // Cleared last, so a new search from the dialog can start only after this task has
            // finished on the UI thread.
            loading = false;
            super.onPostExecute(result);
        }
    }

}
