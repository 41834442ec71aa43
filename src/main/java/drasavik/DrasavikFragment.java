/*
 * Shows a pack's cards (questions, flashcards, news, articles or notes) in a vertical
 * RecyclerView, and keeps a count of correct answers in the options menu. onCreateView builds the
 * list. It then either downloads the pack first or calls showPack straight away, and showPack
 * leads to startPack. startPack records a new Test row, empties the list and runs getLearningfeed,
 * which calls buildList on a worker thread and appends the cards on the UI thread. Cards call back
 * into moveNext, saveMedia, updateMenu and addMoreCards. The inherited item is the pack being
 * shown, and the media field holds the one question card whose playback is released when it
 * scrolls off screen.
 */
package drasavik;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.PackHandler;
import database.TestHandler;

import entity.Test;

import entity_display.MLearningfeed;

import fragment.AbsTabFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import json.Item;

import metro.SquareLayout;

import others.DownloadPack;
import others.MyFunc;

import ui.SnappingLinearLayoutManager;

public class DrasavikFragment extends AbsTabFragment {
    public CardAdapter mCardAdapter;
    SnappingLinearLayoutManager mLayoutManager;
    private Context context;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list backing mCardAdapter. After the adapter is built it is only changed in place
     * (clear, add, remove), and each change is followed by a notify call.
     */
    private ArrayList<MLearningfeed> mObjects = new ArrayList<>();
    private TestHandler mTestHandler;
    private HashSet<String> mHashSet;
    private int backgroundColor = 0;
    public boolean isSupportFragment = false;
    private int editPosition = -1;
    /**
     * The one LFQuestion whose media is tracked. saveMedia replaces it, and onScrolled, which
     * releases it, sets it back to null.
     */
    private LFQuestion media;

    /**
     * The first and last visible positions seen by the previous onScrolled call, used to tell
     * which edge card has just left the screen.
     */
    private int mCurrentFirstPosition = 0;
    private int mCurrentLastPosition = 0;
    /**
     * Raised by updateMenu(true, ...), reset to 0 by startPack and shown in the menu label.
     */
    private int numOfCorrectQuestion = 0;

    public void addCreatedItem(int type, String message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // buildDbHandle sets context again and creates mTestHandler and mHashSet, which startPack
        // needs later.
        buildDbHandle(context);
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_drasavik, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // lấy primaryColor
        MyFunc myFunc = new MyFunc(context);
        int appTheme = myFunc.getPrimaryColor();
        // set color của swipeRefreshLayout ứng màu theme
        swipeRefreshLayout.setColorSchemeColors(appTheme);
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    swipeRefreshLayout.setRefreshing(false);
                }
        );
        // The spinner stays on until getLearningfeed.onPostExecute turns it off. A manual pull
        // only hides it and reloads nothing.
        swipeRefreshLayout.setRefreshing(true);
        // isSupportFragment is read only here, so it has to be set before the view is created.
        if (isSupportFragment) {
            backgroundColor = getResources().getColor(
                    R.color.mau_silver);
            rootView.findViewById(R.id.swipeRefreshLayout).setBackgroundColor(backgroundColor);
        } else {
            backgroundColor = getResources().getColor(
                    R.color.mau_white_background);
        }

        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        mLayoutManager = new SnappingLinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // release the media of a card that has scrolled out of view
                if (media != null && mLayoutManager.findFirstVisibleItemPosition() > mCurrentFirstPosition && media.currentPosition == mCurrentFirstPosition) {
                    media.release();
                    media = null;
                }
                if (media != null && mLayoutManager.findLastVisibleItemPosition() < mCurrentLastPosition && media.currentPosition == mCurrentLastPosition) {
                    media.release();
                    media = null;
                }
                // The range is saved after the checks, so they compare against the previous
                // callback's values.
                mCurrentFirstPosition = mLayoutManager.findFirstVisibleItemPosition();
                mCurrentLastPosition = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        // Stays -1 until startPack stores the id of the Test row it inserts.
        MyGlobal.doingLearningFeedTestID = -1;

        mObjects = new ArrayList<>();
        mCardAdapter = new CardAdapter(mObjects, context, this);


        mRecyclerView.setAdapter(mCardAdapter);
        setHasOptionsMenu(true);
        new MyFunc(context).fixPackID(item);
        // A pack whose keyword is not stored is downloaded before it is shown, unless its assets
        // are "user_created".
        if (!new PackHandler(context).checkIdExist(item.keyword)) {
            if (item.assets != null && item.assets.equals("user_created")) {
                showPack();
            } else {
                new DownloadPack(context, item, new DownloadPack.IDownloadPackCallBack() {
                    @Override
                    public void onPostExecute() {
                        // The user may have left while the pack was downloading.
                        if (isAdded())
                            showPack();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            showPack();
        }


        return rootView;
    }

    /**
     * Releases the custom view of each child currently attached to the RecyclerView. The cast
     * expects every child's holder to be a CardAdapter.ViewHolder.
     */
    private void release() {
        for (int i = 0, j = mRecyclerView.getChildCount(); i < j; i++) {
            CardAdapter.ViewHolder viewHolder = (CardAdapter.ViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            viewHolder.myCustomView.release();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The label is added only once cards are loaded. Example: 2 correct answers and 7
        // TYPE_QUESTION cards give the text of R.string.correct followed by ": 2/7".
        if (mObjects != null && mObjects.size() > 0) {
            int numOfQuestion = 0;
            for (MLearningfeed lf : mObjects) {
                if (lf.type == (C.TYPE_QUESTION)) {
                    numOfQuestion++;
                }
            }

            MenuItem item = menu.add(0, 5, 0, getString(R.string.correct)
                    + ": " + numOfCorrectQuestion
                    + "/" + numOfQuestion);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /**
     * reLoad counts one more correct answer. Either flag invalidates the options menu, so
     * onCreateOptionsMenu rebuilds the label with the new counts. Calling with both flags false
     * does nothing.
     */
    public void updateMenu(boolean reLoad, boolean reInflate) {
        if (reLoad || reInflate) {
            if (reLoad) {
                numOfCorrectQuestion++;
            }
            if (getActivity() != null)
                getActivity().invalidateOptionsMenu();
        }
    }

    public void buildDbHandle(Context context) {
        this.context = context;
        mTestHandler = new TestHandler(context);
        mHashSet = new HashSet<>();

    }

    /**
     * Removes the card at editPosition. Nothing happens while it is still -1, as no card has been
     * picked for editing.
     */
    public void updateListViewAfterDelete() {
        if (editPosition != -1) {
            mObjects.remove(editPosition);
            mCardAdapter.notifyItemRemoved(editPosition);
        }
    }

    /**
     * Holds the ItemIDs of the last loaded batch. getLearningfeed replaces it and startPack clears
     * it.
     */
    HashSet<String> hashSet = new HashSet<>();

    /**
     * Packs of type DRASAVIK_QUESTION never advance from here. For other packs, a card before the
     * last scrolls to the next one and starts it after 1000 ms, if its holder is bound by then.
     * From the last card the ParentActivity's pager turns one page and the visible cards are
     * released. Example: with 5 cards, position 4 fails 4 < 4 and turns the page.
     */
    public void moveNext(final int currentPosition) {
        if (item.type == SquareLayout.DRASAVIK_QUESTION) {
            return;
        }
        if (currentPosition < mObjects.size() - 1) {
            mRecyclerView.smoothScrollToPosition(currentPosition + 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The holder is looked up after the delay because the smooth scroll may not
                    // have bound it earlier, and a null holder is skipped.
                    CardAdapter.ViewHolder view = (CardAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                    if (view != null) {
                        view.myCustomView.start();
                    }
                }
            }, 1000);


        } else {
            int nextPage = ((ParentActivity) context).viewPager.getCurrentItem();
            nextPage++;
            ((ParentActivity) context).viewPager.setCurrentItem(nextPage);
            release();
        }
    }


    /**
     * Runs on a worker thread for both loading tasks and returns a new list on each call. It reads
     * the inherited item without changing mObjects.
     */
    public ArrayList<MLearningfeed> buildList(Context context) {
        if (hashSet == null) {
            hashSet = new HashSet<>();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ArrayList<MLearningfeed> listLearningfeed = new ArrayList<>();

        if (this.item.items != null
                && this.item.items.size() > 0) {
            for (Item myRoot : this.item.items) {
                // For type 241, in either sign, only roots whose keyword is "quiz" contribute
                // questions; the others give the kind of card that their keyword names. A pack
                // without sub-items is treated as its own single root.
                if (Math.abs(this.item.type) == 241) {
                    if (myRoot.keyword.equals("quiz")) {
                        getListQuestion(listLearningfeed, myRoot);

                    } else {
                        listLearningfeed.addAll(getListReview(myRoot));
                    }
                } else {
                    getListQuestion(listLearningfeed, myRoot);

                }

            }
        } else {
            if (Math.abs(this.item.type) == 241) {
                if (this.item.keyword.equals("quiz")) {
                    getListQuestion(listLearningfeed, this.item);

                } else {
                    listLearningfeed.addAll(getListReview(this.item));
                }
            } else {

                getListQuestion(listLearningfeed, this.item);
            }

        }
        return listLearningfeed;
    }

    /**
     * Appends the questions FQuestion builds for the root. For each TYPE_QUESTION card it raises
     * the root's intNum2, adding to whatever value the field already has.
     */
    public void getListQuestion(ArrayList<MLearningfeed> listLearningfeed, Item myRoot) {
        if (MyGlobal.test_mode) {
            // The subtype is set before FQuestion reads the root, so test mode changes which
            // questions are built.
            myRoot.subtype = C.SUBTYPE_TESTMODE;
        }
        FQuestion fQuestion = new FQuestion(context);
        ArrayList<MLearningfeed> listQuestion = fQuestion.getListQuestion(myRoot);
        for (MLearningfeed lf : listQuestion) {
            if (lf.type == (C.TYPE_QUESTION)) {
                myRoot.intNum2++;
            }
        }
        if (listQuestion != null && listQuestion.size() > 0) {
            listLearningfeed.addAll(listQuestion);
            // A TYPE_MORE_CARD placeholder follows the questions of a DRASAVIK_QUESTION root.
            // addMoreCardTask removes it when the next batch arrives.
            if (myRoot.type == SquareLayout.DRASAVIK_QUESTION) {
                MLearningfeed lf = new MLearningfeed();
                lf.type = (C.TYPE_MORE_CARD);
                listLearningfeed.add(lf);
            }
        }
    }

    /**
     * The cards of a review root whose keyword names another kind than "quiz": the flashcards,
     * news, articles or notes that its url picks (bookmarked, mastered, ...).
     */
    private ArrayList<MLearningfeed> getListReview(Item myRoot) {
        if (myRoot.keyword.equals("flashcard")) return new FFlashcard(context).getListFlashcard(myRoot);
        if (myRoot.keyword.equals("news")) return new FNews(context).getListNews(myRoot);
        if (myRoot.keyword.equals("article")) return new FArticle(context).getListArticle(myRoot);
        if (myRoot.keyword.equals("note")) return new FNote(context).getListNotes(myRoot);
        // Any other keyword gives no cards.
        return new ArrayList<>();
    }

    public void updateListViewAfterEdit(int Position,
                                        String message) {
    }

    public void addMoreCards() {

        // execute runs on AsyncTask's serial executor, while the first load uses
        // THREAD_POOL_EXECUTOR.
        new addMoreCardTask().execute();
    }

    /**
     * Keeps at most one media. A different one releases the previous media before taking its
     * place, and passing the same object again changes nothing.
     */
    public void saveMedia(LFQuestion media) {
        if (this.media != null) {
            if (this.media != media) {
                this.media.release();
                this.media = media;
            }
        } else {
            this.media = media;
        }
    }

    private class getLearningfeed extends AsyncTask<Void, Void, ArrayList<MLearningfeed>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<MLearningfeed> doInBackground(Void... voids) {

            return buildList(context);
        }

        @Override
        protected void onPostExecute(ArrayList<MLearningfeed> result) {
            // A non-empty result is appended and its ItemIDs recorded. An empty list only
            // refreshes the adapter, and a null result adds one blank MLearningfeed card.
            if (result != null) {
                if (result.size() != 0) {
                    mObjects.addAll(result);
                    hashSet = new HashSet<>();
                    for (MLearningfeed mLearningfeed : result) {
                        hashSet.add(mLearningfeed.ItemID);
                    }
                }
                mCardAdapter.notifyDataSetChanged();
            } else {
                MLearningfeed learningfeed = new MLearningfeed();
                mObjects.add(learningfeed);
                mCardAdapter.notifyDataSetChanged();
            }

            if (isAdded()) {
                ShapeDrawable shape = new ShapeDrawable();
                shape.setShape(new RectShape());
                shape.getPaint().setColor(
                        getResources().getColor(R.color.mau_blue_light));
                super.onPostExecute(result);

            }
            // Ends the spinner started in onCreateView, then rebuilds the menu so the
            // correct/total label shows the new question count.
            swipeRefreshLayout.setRefreshing(false);
            updateMenu(false, true);

        }

    }

    private class addMoreCardTask extends AsyncTask<Void, Void, ArrayList<MLearningfeed>> {


        @Override
        protected ArrayList<MLearningfeed> doInBackground(Void... voids) {
            return buildList(context);

        }

        @Override
        protected void onPostExecute(ArrayList<MLearningfeed> result) {
            // Example: 10 entries with the more-card at index 9, plus a batch of 4, give a size of
            // 14. Then f = 4 and index 14 - 1 - 4 = 9, the old more-card, is removed. The full
            // notifyDataSetChanged afterwards redraws the whole list.
            if (result != null && result.size() != 0) {
                int f = 0;
                for (MLearningfeed apost : result) {
                    mObjects.add(apost);
                    f++;
                }
                // remove the previous "more cards" entry that preceded the new items
                mObjects.remove(mObjects.size() - 1 - f);
                mCardAdapter.notifyItemRemoved(mObjects.size() - 1 - f);
                mCardAdapter.notifyDataSetChanged();
            } else {
                // An empty or null batch adds one blank MLearningfeed card instead.
                MLearningfeed learningfeed = new MLearningfeed();
                mObjects.add(learningfeed);
                mCardAdapter.notifyDataSetChanged();
            }
            if (isAdded()) {
                super.onPostExecute(result);
            }
            updateMenu(false, true);
        }

    }

    public void showPack() {
        // In test mode, outside an actual test, a number is asked first and written to
        // item.intNum2 before loading. An empty entry does nothing and the pack is not started;
        // the field only accepts digits, and a value too large for an int is ignored like an
        // empty entry.
        if (MyGlobal.test_mode && !MyGlobal.actualTest) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("Check");
            final EditText editText = new EditText(context);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            alertDialog.setView(editText);
            // startPack runs only when the entry is non-blank and parses as an int.
            alertDialog.setPositiveButton("OK", (dialog, which) -> {
                if (!editText.getText().toString().trim().equals("")) {
                    try {
                        item.intNum2 = Integer.parseInt(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    startPack();

                }
            });
            alertDialog.show();

        } else {
            startPack();
        }
    }

    /**
     * Order matters here. The count is reset and the visible cards released first. Then a Test row
     * is inserted with the current formatted time and MyGlobal.learning_feed_name, its id is
     * stored globally, and a "Begin" activity is logged. Last, the lists are emptied and the
     * adapter notified, so no old cards stay on screen while the new batch loads.
     */
    private void startPack() {
        numOfCorrectQuestion = 0;
        release();
        MyGlobal.doingLearningFeedTestID = mTestHandler.add(new Test(new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()), MyGlobal.learning_feed_name, 0, ""));
        mTestHandler.updateActivity(MyGlobal.doingLearningFeedTestID, "Begin", new MyFunc(context).getDateTimeFormat().format(Calendar.getInstance().getTime()));
        mObjects.clear();
        mHashSet.clear();
        mCardAdapter.notifyDataSetChanged();
        hashSet.clear();
        new getLearningfeed().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop() {
        // Releases the visible cards' media whenever the fragment stops, not only when the page
        // changes.
        release();
        super.onStop();
    }
}
