/*
 * Uploads one kind of user data to Dropbox on a background thread, choosing the kind by the
 * integer type code given to the constructor. Each branch of doInBackground builds a remote path
 * from static values in MyGlobal and MyFunc and writes the file with overwrite mode. The profile
 * branch keeps the last uploaded JSON in SharedPreferences and skips the upload while it is
 * unchanged. onPostExecute turns the Boolean result into a toast on failure and a call to the
 * optional Callback.
 */
package others;

import activity.ParentActivity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.gson.Gson;

import controlvariable.MyGlobal;

import entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Arguments passed to execute are ignored; every input comes from the constructor and from
 * MyGlobal.
 */
public class UploadFileTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Type codes are compared with == in doInBackground; a value outside 0 to 5 matches no branch,
     * so the task returns true without uploading anything.
     */
    public static int UPLOAD_PROFILE = 0;
    public static int UPLOAD_AVATAR = 1;
    public static int UPLOAD_IMAGE = 2;
    public static int UPLOAD_SCREENSHOT = 3;
    public static int UPLOAD_SCREENSHOT_LONG = 4;
    public static int UPLOAD_FEEDBACK = 5;

    private int type;
    private File file;
    /**
     * Used by the image, screenshot, long-screenshot and feedback branches; text becomes the last
     * part of the remote path, such as the file name under Images or Video.
     */
    private String text;

    /**
     * For both screenshot types this must be a ParentActivity because it is cast to read
     * appConfig; any other Context throws ClassCastException, which the outer catch turns into
     * false.
     */
    private  Context context;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;

    public interface Callback {
        void onUploadComplete(FileMetadata result);
        void onError(Exception e);
    }

    public UploadFileTask(Context context, DbxClientV2 dbxClient, Callback callback, int type, File file, String text) {
        this.context = context;
        mDbxClient = dbxClient;
        mCallback = callback;
        this.type = type;
        this.file = file;
        this.text = text;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if (type == UPLOAD_PROFILE) {
                // This preference file also caches the JSON of the last profile uploaded, under
                // pref_user_info.
                SharedPreferences sharedPreferences = context.getSharedPreferences("noResetPref", Context.MODE_PRIVATE);

                User user = new User();
                user.userID = MyGlobal.user_id;
                user.country = new MyFunc(context).getcountryCode(false);
                user.name = MyGlobal.user_name;
                user.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);

                // A Locale with only a country code makes getDisplayCountry return that country's
                // name, used as the default for livingIn.
                Locale loc = new Locale("", new MyFunc(context).getcountryCode(true));
                try {
                    user.livingIn = sharedPreferences.getString("pref_user_livein", loc.getDisplayCountry());
                } catch (Exception e){
                    e.printStackTrace();
                }
                user.about = sharedPreferences.getString("pref_user_about", "");


                Gson gson = new Gson();
                // The JSON is compared with the cached string; on first run the cache defaults to
                // "", so the profile is always uploaded once.
                String user_info = gson.toJson(user);
                //check this user info have changed or not
                if (!user_info.equals(sharedPreferences.getString("pref_user_info", ""))){
                    //if changed -- upload to dropbox
                    File temp_file = new MyFunc(context).createFile("temp", "temp.txt", false);
                    // Returning false from this catch skips the cache update below, so a failed
                    // profile upload is retried on the next run.
                    try {
                        temp_file.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(temp_file);
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                        myOutWriter.append(user_info);
                        myOutWriter.close();
                        fOut.close();

                        try (FileInputStream inputStream = new FileInputStream(temp_file)) {
                            // For user id 42 this writes to /<dropbox folder>/Users/42.txt,
                            // replacing any earlier copy.
                            mDbxClient.files().uploadBuilder("/" + MyFunc.getDropboxFolder() + "/Users/" + MyGlobal.user_id + ".txt")
                                    .withMode(WriteMode.OVERWRITE)
                                    .uploadAndFinish(inputStream);
                        }
                        // Deletion runs only after a successful upload; if the upload throws, the
                        // temp file stays on disk.
                        temp_file.delete();

                    } catch (Exception e){
                        e.printStackTrace();
                        return false;
                    }
                }

                // Stored after an unchanged check as well, which rewrites the same value.
                sharedPreferences.edit().putString("pref_user_info", user_info).apply();


            } else if (type == UPLOAD_AVATAR){
                // Both avatar files must already exist in this app-private directory; a missing
                // one throws FileNotFoundException and the task returns false, possibly after the
                // large image was already uploaded.
                File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
                //upload image
                File file_image = new File(directory, "avatar.jpg");
                try (FileInputStream inputStream = new FileInputStream(file_image)) {
                    mDbxClient.files().uploadBuilder("/" + MyFunc.getDropboxFolder() + "/Avatars/" + MyGlobal.user_id + ".jpg")
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                }
                //upload small image
                File file_image_small = new File(directory, "avatar64.jpg");
                try (FileInputStream inputStream64 = new FileInputStream(file_image_small)) {
                    // The small copy gets "64" appended to the id, so user 42 yields 42.jpg and
                    // 4264.jpg.
                    mDbxClient.files().uploadBuilder("/" + MyFunc.getDropboxFolder() + "/Avatars/" + MyGlobal.user_id + "64.jpg")
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream64);
                }

            } else if (type == UPLOAD_IMAGE){
                //upload image
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    mDbxClient.files().uploadBuilder("/" + MyGlobal.end_name + "/Images/" + text)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                }

            } else if (type == UPLOAD_SCREENSHOT){
                try (FileInputStream inputStream = new FileInputStream(file)) {
                // end_name_json takes priority over end_name whenever it is non-null; the
                // long-screenshot branch uses the same rule.
                if (MyGlobal.end_name_json != null) {
                    mDbxClient.files().uploadBuilder("/News/3. Resource/"
                            + ((ParentActivity) context).appConfig.appType + "/"
                            + MyGlobal.end_name_json + "/Screenshot/" + System.currentTimeMillis() + ".jpg")
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                } else {
                    mDbxClient.files().uploadBuilder("/News/3. Resource/"
                            + ((ParentActivity) context).appConfig.appType + "/"
                            + MyGlobal.end_name + "/Screenshot/" + System.currentTimeMillis() + ".jpg")
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                }
                }

            }  else if (type == UPLOAD_SCREENSHOT_LONG){
                try (FileInputStream inputStream = new FileInputStream(file)) {
                if (MyGlobal.end_name_json != null) {
                    mDbxClient.files().uploadBuilder("/News/3. Resource/" + ((ParentActivity) context).appConfig.appType + "/"
                            + MyGlobal.end_name_json + "/Video/" + text)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                } else {
                    mDbxClient.files().uploadBuilder("/News/3. Resource/" + ((ParentActivity) context).appConfig.appType + "/"
                            + MyGlobal.end_name + "/Video/" + text)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                }
                }

            } else if (type == UPLOAD_FEEDBACK){
                try {
                    //create an empty file on external storage
                    File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + "file.txt");
                    myFile.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(myFile);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                    myOutWriter.append("");
                    myOutWriter.close();
                    fOut.close();

                    try (FileInputStream inputStream = new FileInputStream(myFile)) {
                        mDbxClient.files().uploadBuilder("/News/4. Feedback/[" + MyGlobal.end_name + "]" + text + ".txt")
                                .withMode(WriteMode.OVERWRITE)
                                .uploadAndFinish(inputStream);
                    } finally {
                        // Runs whether or not the upload succeeded, so the local file never
                        // outlives this branch unless deletion itself fails.
                        myFile.delete();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }
            // Reached by every branch that did not throw, including a type that matched no branch.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Runs on the UI thread; result is never null because doInBackground only returns true or
        // false.
        if (!result) {
            Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_LONG).show();
        }
        if (mCallback != null) {
            // The callback receives null metadata on success and a null exception on error, so
            // callers can only tell which method was called.
            if (result) mCallback.onUploadComplete(null);
            else mCallback.onError(null);
        }
    }
}
