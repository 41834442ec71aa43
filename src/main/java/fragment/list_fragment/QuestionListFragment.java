/*
 * Shows one pack's questions as a flat list where a header row precedes each group of questions.
 * onResume makes sure the pack is available, either from the database, as a user-created pack, or
 * by downloading it first. It then runs ShowPack, which fills m_Objects on a background thread and
 * attaches the adapter on the UI thread. Clicking a question row records its position in gPosition
 * and opens QuestionDialogFragment. That dialog reports changes back through the
 * updateListViewAfter methods, which patch m_Objects in place.
 */
package fragment.list_fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.worldnews.newslib.R;

import controlvariable.C;

import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.MItem;
import entity.Question;
import entity.Quiz;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.QuestionDialogFragment;

import java.util.ArrayList;

import listview.ItemAdapter;

import others.DownloadPack;
import others.MyFunc;

public class QuestionListFragment extends AbsTabFragment {
    private View rootView;
    public ListView lv;
    private ProgressBar progressBar;
    private ItemAdapter lvAdapter;
    /**
     * Mixed list of header MItems and Question rows (Question is stored here, so it is an MItem);
     * ShowPack replaces it with a new list on every run.
     */
    private ArrayList<MItem> m_Objects;
    /**
     * Position of the last question row clicked; -1 until a row is clicked, and the edit and
     * delete callbacks do nothing while it stays -1.
     */
    private int gPosition = -1;
    private String item_keyword_temp;

    @Override
    public void onStop() {
        super.onStop();
        // Puts back the keyword captured in onCreateView, undoing any change made to the shared
        // item while this fragment was shown, since onResume hands item to fixPackID.
        item.keyword=item_keyword_temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_question_list, container, false);

        lv = rootView.findViewById(R.id.lvItem);

        item_keyword_temp=item.keyword;

        progressBar = rootView.findViewById(R.id.progressBar);

        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.view_listview_footer, lv, false);
        // The footer text is replaced only for packs with assets that are not user-created;
        // otherwise the footer keeps the layout's own text.
        if (item.assets!=null && !item.assets.equals("user_created")) {
            TextView tvFooter = footer.findViewById(R.id.tvFooter);
            if (item.cloud!=null) {
                tvFooter.setText(getString(R.string.update));
            } else
                tvFooter.setText("+ " + getString(R.string.get_more));
        }
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer action follows the pack kind: user-created packs open an empty dialog
                // to add a question, cloud packs are downloaded again with no callback, and all
                // other packs only show a notice.
                if (item.assets!=null && item.assets.equals("user_created")) {
                    getQuestionDialog(null);
                } else if (item.cloud!=null) {
                    new DownloadPack(context, item, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.get_more))
                            .setIcon(android.R.drawable.ic_delete)
                            .setMessage(getString(R.string.complete_all_questions_first))
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        });
        lv.addFooterView(footer);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position,
                                    long arg3) {

                // Only question rows open the dialog, and packs whose data mentions "math" are
                // never editable here.
                if (m_Objects.get(position).type == C.TYPE_QUESTION) {
                    if (item.data==null || !item.data.contains("math")) {
                        gPosition = position;
                        getQuestionDialog(m_Objects.get(position).ItemID);
                    }
                }
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        new MyFunc(context).fixPackID(item);

        // A pack already in the database, or one created by the user, is shown at once; any other
        // pack is downloaded before its list is built.
        if (new PackHandler(context).checkIdExist(item.keyword)) {
            showPack();
        } else if (item.assets!=null && item.assets.equals("user_created")) {
            showPack();
        } else {
            DownloadPack downloadPack = new DownloadPack(context, item, new DownloadPack.IDownloadPackCallBack() {
                @Override
                public void onPostExecute() {
                    // The user may have left while the pack was downloading.
                    if (isAdded())
                        showPack();
                }
            });
            downloadPack.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    public void showPack() {
        ShowPack task = new ShowPack();
        task.execute();
    }

    class ShowPack extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {

            //Chon doi tuong
            m_Objects = new ArrayList<MItem>();

            // In "box" mode, groups are built by mark and box in a fixed order: bookmarked, the
            // five miss levels, then mastered. Otherwise there is one group per quiz in the pack,
            // in the order QuizHandler returns them.
            if (item.data!=null && item.data.contains("box")) {
                getItem(C.MARK_BOOKMARKED, C.BOX_ALL, getString(R.string.bookmarked));
                getItem(C.MARK_NOTHING, C.BOX_OFTENMISSED, getString(R.string.often_missed));
                getItem(C.MARK_NOTHING, C.BOX_SOMETIMESMISSED, getString(R.string.sometimes_missed));
                getItem(C.MARK_NOTHING, C.BOX_SELDOMMISSED, getString(R.string.seldome_missed));
                getItem(C.MARK_NOTHING, C.BOX_NEVERMISSED, getString(R.string.never_missed));
                getItem(C.MARK_NOTHING, C.BOX_NOANSWERYET, getString(R.string.no_answer_yet));
                getItem(C.MARK_MASTERED, C.BOX_ALL, getString(R.string.mastered));
            } else if (item.keyword!=null) {
                ArrayList<Quiz> qlist = new QuizHandler(context).getAllBy("PackID=?", new String[]{item.keyword}, null);
                for (Quiz q : qlist) {
                    getItem(q);
                }
            }

            //Lam dep cho cong thuc
            if (item.data!=null && item.data.contains("math")) {
                // Text inside each pair of '$' signs becomes "..."; this loop also rewrites header
                // titles. For "Solve $x^2$ now", the split gives "Solve ", "x^2", " now", and the
                // result is " Solve ...  now".
                for (MItem item : m_Objects) {
                    String[] temp = item.ItemName.split("\\$");

                    item.ItemName = "";
                    boolean show = true;
                    for (String s : temp) {
                        if (show) item.ItemName += " " + s;
                        else
                            item.ItemName += "...";
                        show = !show;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread; each showPack call builds a fresh adapter over the new list.
            lvAdapter = new ItemAdapter(context, m_Objects, QuestionListFragment.this, item);

            lv.setAdapter(lvAdapter);

            progressBar.setVisibility(View.GONE);

            super.onPostExecute(result);
        }
    }


    /**
     * Adds a quiz header followed by that quiz's questions in QuestionID order. Quizzes with no
     * questions add nothing, not even a header.
     */
    private void getItem(Quiz q1) {
        String where = "QuizID=?";
        String[] whereArgs = new String[]{q1.QuizID};
        String orderby = "QuestionID asc";
        ArrayList<Question> qlist = new QuestionHandler(context).getAllBy(where, whereArgs, orderby);

        if (qlist.size() > 0) {
            MItem q = new MItem();
            q.ItemName = q1.QuizName;
            q.ItemID = q1.QuizID;
            // In header rows, mark holds the number of questions that follow, not a mark value.
            q.mark = qlist.size();
            // -2 marks a header as a quiz group, as opposed to the box groups built by the other
            // getItem.
            q.box = -2;
            m_Objects.add(q);
            m_Objects.addAll(qlist);

        }
    }

    private void getItem(int mark1, int box1, String title) {


        ArrayList<Question> qlist;

        // BOX_ALL drops the Box condition, so every question with this mark in the pack is
        // returned.
        if (box1 == C.BOX_ALL) {
            String where = "mark=? and PackID=?";
            String[] whereArgs = new String[]{"" + mark1, item.keyword};
            String orderby = "QuestionID asc";
            qlist = new QuestionHandler(context).getAllBy(where, whereArgs, orderby);

        } else {
            String where = "mark=? and PackID=? and Box=?";
            String[] whereArgs = new String[]{"" + mark1, item.keyword, "" + box1};
            String orderby = "QuestionID asc";
            qlist = new QuestionHandler(context).getAllBy(where, whereArgs, orderby);
        }

        if (qlist.size() > 0) {
            MItem q = new MItem();
            q.ItemName = title;
            // Every box header shares the ItemID "Box"; the box field tells one group from
            // another.
            q.ItemID = "Box";
            q.mark = qlist.size();
            q.box = box1;
            m_Objects.add(q);
            m_Objects.addAll(qlist);
        }
    }


    public void getQuestionDialog(String ItemID) {
        // The context must be an AppCompatActivity, or this cast throws.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        QuestionDialogFragment f = new QuestionDialogFragment();
        // A null ItemID opens the dialog for a new question; mTabFragment lets the dialog call the
        // update methods below.
        f.itemID = ItemID;
        f.packID = item.keyword;
        f.mTabFragment = this;
        f.show(fm, "");
    }

    /**
     * A new question is always appended at the very end, after the last group. The list then
     * scrolls to the adapter's last position.
     */
    public void updateListViewAfterAdd(Question _question) {
        m_Objects.add(_question);
        _question.tween = true;
        lvAdapter.notifyDataSetChanged();
        lv.setSelection(lvAdapter.getCount() - 1);
    }

    public void updateListViewAfterEdit(String s) {
        // Changes only the row's name; the group header counts are not touched.
        if (gPosition != -1) {
            m_Objects.get(gPosition).ItemName = s;
            lvAdapter.notifyDataSetChanged();
        }
    }

    public void updateListViewAfterDelete() {
        if (gPosition != -1) {
            // Removes the row at the remembered position. The group header's count in mark is left
            // unchanged.
            m_Objects.remove(gPosition);
            lvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a "Help" entry with id 2 that only ever appears in the overflow menu.
        android.view.MenuItem m = menu.add(0, 2, 0, "Help");
        m.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);

        super.onCreateOptionsMenu(menu, inflater);
    }
}
