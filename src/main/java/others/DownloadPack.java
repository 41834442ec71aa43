/*
 * Loads a quiz pack on a background thread and stores it in the local database while a progress
 * dialog is shown. The pack comes from an app asset, from a file that MyFunc fetches from
 * item.cloud, or from both, in that order. Each source goes through extractData: decrypt to a
 * private temporary file, unzip into private storage, read the JSON entry named item.keyword with
 * Gson, then write choices, questions, quizzes and the pack row through the four handlers. A
 * failure is kept in `error` and reported on the UI thread, after which the callback runs.
 */
package others;

import activity.MainActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.ChoiceHandler;
import database.PackHandler;
import database.QuestionHandler;
import database.QuizHandler;

import entity.Choice;
import entity.Pack;
import entity.Question;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import json.Item;
import json.PackJson;
import json.Quiz;

public class DownloadPack extends AsyncTask<Void, Integer, Void> {
    private Context context;
    private Item item;
    private ProgressDialog progress;
    private QuizHandler mQuizHandler;
    private QuestionHandler mQuestionHandler;
    private ChoiceHandler mChoiceHandler;
    private PackHandler mPackHandler;
    private IDownloadPackCallBack mIDownloadPackCallBack;
    /**
     * Set by doInBackground on any failure and read in onPostExecute; AsyncTask makes the
     * background write visible to the UI thread.
     */
    private Throwable error;

    /**
     * Called after success and after failure alike; after cancel(true), AsyncTask calls
     * onCancelled instead of onPostExecute, so this is not called.
     */
    public interface IDownloadPackCallBack {
        public void onPostExecute();
    }

    public DownloadPack(Context context, Item item, IDownloadPackCallBack mIDownloadPackCallBack) {
        this.context = context;
        this.item = item;
        this.mIDownloadPackCallBack = mIDownloadPackCallBack;
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(context);
        progress.setTitle("Please wait!");
        progress.setMessage("Downloading...");
        progress.setProgress(0);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key can't close the dialog; the Cancel button below is the only way out.
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                progress.dismiss();
                // cancel(true) interrupts the thread, but extraction keeps going, since
                // isCancelled is checked only once, just before the database writes.
                cancel(true);
                // Outside MainActivity the host screen is closed, so context must then be an
                // Activity or the cast fails.
                if (!(context instanceof MainActivity))
                    ((Activity) context).finish();
            }
        });
        progress.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        mQuizHandler = new QuizHandler(context);
        mQuestionHandler = new QuestionHandler(context);
        mChoiceHandler = new ChoiceHandler(context);
        mPackHandler = new PackHandler(context);
        AssetManager assetManager = context.getAssets();
        try {
            this.publishProgress(5);
            // With both sources set, both archives are extracted under the same keyword and
            // written in turn.
            if (item.assets != null) {
                InputStream inputStreamAssets = assetManager.open(item.assets);
                extractData(inputStreamAssets, item.keyword);
            }
            if (item.cloud != null) {
                // The local file name is the text after the last '/', e.g. "x/y/pack.zip" gives
                // "pack.zip"; with no '/', lastIndexOf gives -1 and the whole string is used.
                int i = item.cloud.lastIndexOf('/') + 1;
                File file = new MyFunc(context).getFilefromDropbox(item.cloud, item.cloud.substring(i), false);
                InputStream inputStreamCloud = new FileInputStream(file);
                extractData(inputStreamCloud, item.keyword);
            }
            this.publishProgress(100);
        } catch (Throwable t) {
            t.printStackTrace();
            error = t;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The horizontal dialog's default maximum is 100, so values are percentages.
        progress.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        progress.dismiss();
        if (error != null)
            Toast.makeText(context, context.getString(R.string.collection_error), Toast.LENGTH_LONG).show();
        if (mIDownloadPackCallBack != null)
            mIDownloadPackCallBack.onPostExecute();
        super.onPostExecute(result);
    }

    /**
     * The milestones published here (10, 25, 40 to 70, 80, 90, 95) run between the 5 and 100 set
     * by doInBackground.
     */
    void extractData(InputStream filezip, String keyword) throws Exception {
        int sizeRead;
        // decrypt the pack into a temporary file
        MyFunc.decrypt("@FileInputStream",filezip, context.openFileOutput(MyGlobal.end_name + ".jpg", Context.MODE_PRIVATE));
        filezip.close();
        this.publishProgress(10);
        // unzip
        InputStream is = context.openFileInput(MyGlobal.end_name + ".jpg");
        ZipInputStream zis = new ZipInputStream(is);

        ZipEntry ze;
        byte[] buffer = new byte[1024];
        // Each entry is written into the app's private files directory under its own name,
        // overwriting any file of that name; openFileOutput rejects names containing a path
        // separator, which ends up in `error`.
        while ((ze = zis.getNextEntry()) != null) {
            String fileName = ze.getName();

            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            // read returns -1 at the end of the current entry, so each file is copied in chunks of
            // up to 1024 bytes.
            while ((sizeRead = zis.read(buffer)) > 0) {
                fos.write(buffer, 0, sizeRead);
            }
            fos.close();
        }
        this.publishProgress(25);
        zis.close();
        is.close();
        context.deleteFile(MyGlobal.end_name + ".jpg");

        //read json
        MyFunc s = new MyFunc(context);
        // The JSON is one of the extracted entries; it is deleted after reading, while the other
        // entries stay.
        String p = s.convertStreamToString(context.openFileInput(keyword));
        context.deleteFile(keyword);
        //convert json to class
        PackJson data = new Gson().fromJson(p, PackJson.class);
        ArrayList<Choice> allChoice = new ArrayList<>();
        ArrayList<Question> allQuestions = new ArrayList<>();
        this.publishProgress(40);

        if (data != null && !isCancelled()) {
            Choice choice;
            // Starts at 1 so the last question reaches exactly 70.
            int countque = 1;
            for (json.Question q : data.mQuestionHandler) {
                //get choice
                if (q.Choice1 != null && !(q.Choice1.equals(""))) {
                    // IDs keep the slot number even when earlier slots are blank, e.g. question
                    // "Q7" with only Choice3 gives just "Q7-3".
                    choice = new Choice(q.QuestionID + "-1", q.Choice1, "",
                            q.Correct1, q.QuestionID, q.MediaChoice1, data.pack.packID);
                    allChoice.add(choice);
                }
                if (q.Choice2 != null && !q.Choice2.equals("")) {
                    choice = new Choice(q.QuestionID + "-2", q.Choice2, "",
                            q.Correct2, q.QuestionID, q.MediaChoice2, data.pack.packID);
                    allChoice.add(choice);
                }
                if (q.Choice3 != null && !q.Choice3.equals("")) {
                    choice = new Choice(q.QuestionID + "-3", q.Choice3, "",
                            q.Correct3, q.QuestionID, q.MediaChoice3, data.pack.packID);
                    allChoice.add(choice);
                }
                if (q.Choice4 != null && !q.Choice4.equals("")) {
                    choice = new Choice(q.QuestionID + "-4", q.Choice4, "",
                            q.Correct4, q.QuestionID, q.MediaChoice4, data.pack.packID);
                    allChoice.add(choice);
                }
                if (q.Choice5 != null && !q.Choice5.equals("")) {
                    choice = new Choice(q.QuestionID + "-5", q.Choice5, "",
                            q.Correct5, q.QuestionID, q.MediaChoice5, data.pack.packID);
                    allChoice.add(choice);
                }
                //get question
                Question qu = new Question(q.QuestionID, q.Name, q.Description, q.QuizID, q.Media, q.PackID);
                allQuestions.add(qu);
                // 30 * countque is integer arithmetic, then divided as float: with 10 questions,
                // the third gives 40 + (int)(90 / 10f) = 49. An empty list skips the loop, so
                // there is no division by zero.
                this.publishProgress(40 + (int) (30 * countque / (float) data.mQuestionHandler.size()));
                countque++;
            }
            this.publishProgress(80);

            // Choices and questions are written in batches only after every question has been
            // parsed.
            mChoiceHandler.addlist(allChoice);
            mQuestionHandler.addlist(allQuestions);
            this.publishProgress(90);

            //get quiz
            for (Quiz contact : data.mQuizHandler) {
                mQuizHandler.add(new entity.Quiz(contact.QuizName, contact.QuizID, contact.Description, data.pack.packID, contact.Media));
            }
            this.publishProgress(95);

            //get pack
            entity.Pack pack = new entity.Pack();
            pack.ID = data.pack.packID;
            pack.Name = data.pack.packName;
            // The pack type comes from the Item, not from the JSON.
            pack.Type = item.data;
            mPackHandler.add(pack);
        }
    }
}
