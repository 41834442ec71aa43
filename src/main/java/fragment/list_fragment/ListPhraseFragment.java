/*
 * Shows a pack's quizzes or review boxes as one flat list, with each header row followed by its
 * questions. When the pack is a test or is not yet stored, it loads it first. onResume picks
 * between showing stored rows and running DownloadPack. That task decrypts and unzips the pack,
 * parses its JSON, and writes choices, questions, quizzes and a pack record through the handlers
 * before calling loadList. loadList rebuilds m_Objects from the database and installs a new
 * adapter. It relies on lv, which onCreateView sets, so it must run after the view exists.
 */
package fragment.list_fragment;

import activity.MainActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;
import entity.MItem;
import entity.Pack;
import entity.Question;
import entity.Quiz;

import fragment.AbsTabFragment;
import fragment.dialog_fragment.ExampleDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import json.PackJson;

import listview.ItemAdapter;

import others.MyFunc;

public class ListPhraseFragment extends AbsTabFragment {
    private ItemAdapter lvAdapter;
    private ListView lv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Mixed rows: header MItems, and the Question objects added after each header, which the
     * language requires to be MItems. loadList replaces the list object, so the adapter is rebuilt
     * rather than notified.
     */
    private ArrayList<MItem> m_Objects;
    /**
     * These handlers are created on the background thread in doInBackground. onResume also assigns
     * mQuestionHandler.
     */
    private QuizHandler mQuizHandler;
    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    private PackHandler mPackHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        lv = (ListView) view.findViewById(R.id.lv);
        m_Objects = new ArrayList<>();
        MyFunc myFunc = new MyFunc(context);
        myFunc.fixPackID(item);
        // This first adapter is built on the empty list. loadList later swaps in a new one.
        lvAdapter = new ItemAdapter(context, (ArrayList) m_Objects, this, item);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // Quiz header rows carry box -3, so tapping them opens nothing. Every other row
                // opens the example dialog keyed by that row's ItemID.
                if (m_Objects.get(position).box != -3) {
                    FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                    ExampleDialogFragment alertDialog = new ExampleDialogFragment();

                    alertDialog.questionID = m_Objects.get(position).ItemID;
                    alertDialog.show(fm, "");
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does no reloading. The spinner is cleared at once.
                swipeRefreshLayout.setRefreshing(false);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "test" pack is rebuilt on every resume. Its old questions, selected by QuizID equal to
        // the keyword, are deleted before downloading again.
        if (item.data != null && item.data.equals("test")) {
            mQuestionHandler = new QuestionHandler(context);
            mQuestionHandler.deleteBy("QuizID = ?", new String[]{item.keyword});
            new DownloadPack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            PackHandler handler = new PackHandler(context);
            // A user-created pack has nothing to download, so it is listed straight from the
            // database even when no pack record exists for it.
            if (!handler.checkIdExist(item.keyword)) {
                if (item.assets != null && item.assets.equals("user_created")) {
                    loadList();
                } else {
                    new DownloadPack().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                loadList();
            }
        }
    }

    /**
     * Runs on the thread pool. It shows a non-cancelable horizontal progress dialog and reports
     * steps from 0 to 100. On success or failure it ends by reloading the list on the UI thread.
     */
    class DownloadPack extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progress;
        /**
         * Set when any Throwable escapes the import. It is read in onPostExecute to warn the user.
         */
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setTitle("Please wait!");
            progress.setMessage("Downloading...");
            progress.setProgress(0);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setCancelable(false);
            progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    progress.dismiss();
                    // The Cancel button only dismisses the dialog. Outside MainActivity it also
                    // finishes the host activity.
                    if (!(context instanceof MainActivity)) {
                        ((Activity) context).finish();
                    }
                }
            });
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... param) {
            mQuizHandler = new QuizHandler(context);
            mQuestionHandler = new QuestionHandler(context);
            mChoiceHandler = new ChoiceHandler(context);
            mPackHandler = new PackHandler(context);
            AssetManager assetManager = context.getAssets();
            try {
                publishProgress(5);
                // Asset and cloud sources are independent. If both are set, extractData runs twice
                // and progress restarts from 10 for the second pack.
                if (item.assets != null) {
                    extractData(assetManager.open(item.assets), item.keyword);
                }
                if (item.cloud != null) {
                    // The cloud file name is the text after the last slash. For "a/b/pack.zip" the
                    // id is 4 and the name is "pack.zip". With no slash, lastIndexOf gives -1 and
                    // the whole string is used.
                    int id = item.cloud.lastIndexOf('/') + 1;
                    File destinationFile = new MyFunc(context).getFilefromDropbox(item.cloud, item.cloud.substring(id), false);
                    extractData(new FileInputStream(destinationFile), item.keyword);
                }
                publishProgress(100);
            } catch (Throwable e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            this.progress.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            if (failed) {
                Toast.makeText(context, "Could not load the pack. Please try again.", Toast.LENGTH_LONG).show();
            }
            // The list is loaded even after a failure, so any rows already written are still
            // shown.
            loadList();
            super.onPostExecute(result);
        }

        /**
         * Uses filename as the name of the zip entry that holds the pack JSON. The pack is
         * decrypted to a private temp file, unzipped into private files, parsed, and then stored.
         * The temp file and the JSON file are both deleted.
         */
        void extractData(InputStream input, String filename) throws Exception {
            //decrypt data
            try {
                // The finally block closes the source stream even when decryption throws.
                MyFunc.decrypt("@FileInputStream", input, context.openFileOutput(MyGlobal.end_name + ".jpg", Context.MODE_PRIVATE));
            } finally {
                input.close();
            }
            publishProgress(10);

            //unzip file
            input = context.openFileInput(MyGlobal.end_name + ".jpg");
            ZipInputStream zipIn = new ZipInputStream(input);
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            try {
            while ((entry = zipIn.getNextEntry()) != null) {
                // Each entry is written to a private file under its own name, so an entry whose
                // name matches an existing file replaces it.
                FileOutputStream fileOutputStream = context.openFileOutput(entry.getName(), Context.MODE_PRIVATE);
                try {
                int location;
                while ((location = zipIn.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, location);
                }
                } finally {
                fileOutputStream.close();
                }
            }
            publishProgress(25);
            } finally {
            zipIn.close();
            input.close();
            }
            context.deleteFile(MyGlobal.end_name + ".jpg");

            //json to obj
            new MyFunc(context);
            // The extracted JSON is read whole into a string and then deleted. Only the parsed
            // objects are kept.
            String tmp = MyFunc.convertStreamToString(context.openFileInput(filename));
            context.deleteFile(filename);
            Gson gson = new Gson();
            PackJson packObj = gson.fromJson(tmp, PackJson.class);
            ArrayList<Choice> choices = new ArrayList<Choice>();
            ArrayList<Question> questions = new ArrayList<Question>();
            publishProgress(40);
            // A null parse result, for example from an empty file, skips all storing, and no pack
            // record is added.
            if (packObj != null) {
                int index = 1;
                for (json.Question question : packObj.mQuestionHandler) {
                    // Only non-empty choice texts become Choice rows. Their IDs add a slot suffix,
                    // so question "q7" with texts in slots 1 and 3 yields "q7-1" and "q7-3".
                    if (question.Choice1 != null && !question.Choice1.equals(""))
                        choices.add(new Choice(question.QuestionID + "-1", question.Choice1, "", question.Correct1, question.QuestionID, question.MediaChoice1, packObj.pack.packID));
                    if (question.Choice2 != null && !question.Choice2.equals(""))
                        choices.add(new Choice(question.QuestionID + "-2", question.Choice2, "", question.Correct2, question.QuestionID, question.MediaChoice2, packObj.pack.packID));
                    if (question.Choice3 != null && !question.Choice3.equals(""))
                        choices.add(new Choice(question.QuestionID + "-3", question.Choice3, "", question.Correct3, question.QuestionID, question.MediaChoice3, packObj.pack.packID));
                    if (question.Choice4 != null && !question.Choice4.equals(""))
                        choices.add(new Choice(question.QuestionID + "-4", question.Choice4, "", question.Correct4, question.QuestionID, question.MediaChoice4, packObj.pack.packID));
                    if (question.Choice5 != null && !question.Choice5.equals(""))
                        choices.add(new Choice(question.QuestionID + "-5", question.Choice5, "", question.Correct5, question.QuestionID, question.MediaChoice5, packObj.pack.packID));
                    questions.add(new Question(question.QuestionID, question.Name, question.Description, question.QuizID, question.Media, question.PackID));
                    // Spreads the question loop over 40 to 70. With 3 questions it reports 50, 60
                    // and 70.
                    publishProgress(40 + (int) (30.0f * index++ / packObj.mQuestionHandler.size()));
                }
                publishProgress(80);
                // Choices and questions are stored in bulk after the loop. Quizzes are added one
                // at a time.
                mChoiceHandler.addlist(choices);
                mQuestionHandler.addlist(questions);
                publishProgress(90);

                for (json.Quiz quiz : packObj.mQuizHandler) {
                    mQuizHandler.add(new Quiz(quiz.QuizName, quiz.QuizID, quiz.Description, packObj.pack.packID, ""));
                }

                publishProgress(95);
                Pack pack = new Pack();
                pack.ID = packObj.pack.packID;
                pack.Type = item.data;
                // The pack record is written last, after its content, and its Type copies
                // item.data.
                mPackHandler.add(pack);
            }
        }
    }
    /**
     * Must run on the UI thread after onCreateView, because it replaces the adapter on lv.
     */
    public void loadList() {
        m_Objects = new ArrayList<>();
        // Any data containing "box" groups the pack's questions into review boxes 0 to 3 and then
        // -1. Otherwise the rows are grouped by the quizzes whose PackID equals the keyword.
        if (item.data != null && item.data.contains("box")) {
            getItem(0, getString(R.string.often_missed));
            getItem(1, getString(R.string.sometimes_missed));
            getItem(2, getString(R.string.seldome_missed));
            getItem(3, getString(R.string.never_missed));
            getItem(-1, getString(R.string.no_answer_yet));
        } else {
            if (item.keyword != null) {
                QuizHandler mQuizHandler = new QuizHandler(context);
                for (Quiz quiz : mQuizHandler.getAllBy("PackID=?", new String[]{item.keyword}, null))
                    getItem(quiz);
            }
        }
        if (item.data != null && item.data.contains("math"))
            for (MItem mi : m_Objects) {
                // For math data, text between "$" signs is hidden. "a $x$ b" splits into three
                // parts and becomes " a ...  b", because even-indexed parts are kept with a
                // leading space and odd ones become "...".
                String[] splited = mi.ItemName.split("\\$");
                boolean text = true;
                String ItemName = "";
                for (String s : splited) {
                    if (text)
                        ItemName += " " + s;
                    else
                        ItemName += "...";
                    text = !text;
                }
                mi.ItemName = ItemName;
            }
        lvAdapter = new ItemAdapter(context, (ArrayList) m_Objects, this, item);
        lv.setAdapter(lvAdapter);
    }


    /**
     * Adds a header row with the box's label and question count, then the questions in that box
     * ordered by QuestionID. An empty box adds nothing.
     */
    private void getItem(int box, String boxName){
        QuestionHandler mQuestionHandler = new QuestionHandler(context);
        ArrayList<Question> grandChilds = mQuestionHandler.getAllBy("PackID=? and Box=?", new String[]{item.keyword,box+""}, "QuestionID asc");
        if (grandChilds.size() > 0) {
            MItem mi = new MItem();
            mi.ItemName = boxName;
            mi.ItemID = "Box";
            mi.mark = grandChilds.size();
            mi.box = box;
            mi.PackID = item.keyword;
            m_Objects.add(mi);
            m_Objects.addAll(grandChilds);
        }
    }

    private void getItem(Quiz quiz){
        QuestionHandler mQuestionHandler = new QuestionHandler(context);
        // A quiz's questions are ordered by name length, shortest first.
        ArrayList<Question> grandChilds = mQuestionHandler.getAllBy("QuizID=?", new String[]{quiz.QuizID},"length(QuestionName) asc");
        if (grandChilds.size() > 0) {
            MItem mi = new MItem();
            mi.ItemName = quiz.QuizName;
            mi.ItemID = quiz.QuizID;
            mi.ItemDescription = quiz.Description;
            mi.mark = grandChilds.size();
            // The value -3 marks this row as a quiz header, which the click listener ignores.
            mi.box = -3;
            mi.PackID = item.keyword;
            m_Objects.add(mi);
            m_Objects.addAll(grandChilds);
        }
    }
}
