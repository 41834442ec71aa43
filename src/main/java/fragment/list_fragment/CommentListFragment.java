/*
 * Shows the comments or hints attached to one item as a chat-style list, lets the user post new
 * ones and tracks whether this device is subscribed to that item. On creation a background task
 * fills the list, either from a YouTube comment-threads query or from a JSON item file kept in
 * Dropbox. Posting shows the message at once, then downloads that same file, appends the message,
 * may notify other subscribers and uploads the file again. The checkbox drives newSubcribed and
 * the loaded file sets oldSubcribed; if they differ when the dialog is dismissed, a
 * subscription-only update goes through the same posting path.
 */
package fragment.list_fragment;

import activity.ParentActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import entity.MItem;

import entity_display.MMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.youtube.comment.Comments;
import json.youtube.comment.Items;

import others.MyFunc;
import others.SendMessageAsyncTask;

public class CommentListFragment extends AbsListChatFragment {
    /**
     * Created with no looper argument, so it binds to the thread that constructs the fragment;
     * worker threads post list and view changes through it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Supplies the type and Dropbox file ID used in every file path below; onCreateView replaces
     * null with a minimal record, so later code can dereference it.
     */
    private MItem mItem = null;
    private CheckBox cbSubcribe;
    /**
     * Set by the loader when this device's token is already a key in the file's subscriber map.
     */
    private boolean oldSubcribed = false;
    /**
     * Changed only by the checkbox listener, so it reflects the last check state, whether set by
     * the user or by code.
     */
    private boolean newSubcribed = false;
    /**
     * While true, typing ticks the checkbox; any checkbox change, including a programmatic one,
     * clears it for good.
     */
    private boolean autoTurnOn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setup();

        // The spinner stays on until onPostExecute turns it off.
        swipeRefreshLayout.setRefreshing(true);

        // item.description must hold an integer string, or parseInt throws NumberFormatException;
        // an unknown ID falls back to a record built from the item's own type and keyword.
        mItem = new MyFunc(context).getItemByID(item.keyword, Integer.parseInt(item.description));
        if (mItem == null) {
            mItem = new MItem();
            mItem.type = item.intNum1;
            mItem.ItemID = item.keyword;
        }
        settupToolBar(v);

        // Uses the thread pool so the load runs alongside other AsyncTasks instead of queuing
        // behind them on the serial default executor.
        new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        cbSubcribe = v.findViewById(R.id.cbSubcribe);
        // Only question items expose subscription; onPostExecute repeats this check after loading.
        if (mItem.type == C.TYPE_QUESTION)
            cbSubcribe.setVisibility(View.VISIBLE);
        // setChecked calls elsewhere also land here, so they update newSubcribed and disable
        // auto-checking as well.
        cbSubcribe.setOnCheckedChangeListener((buttonView, isChecked) -> {
            newSubcribed = isChecked;
            autoTurnOn = false;
        });
        // The token is cached globally; an absent preference yields "", which every check below
        // treats as having no token.
        if (MyGlobal.fcmtoken == null) {
            MyGlobal.fcmtoken = PreferenceManager.getDefaultSharedPreferences(context).getString("fcmtoken", "");
        }
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trace: the first edit checks the box, the listener sets newSubcribed true and
                // autoTurnOn false, so later edits never re-check it and a manual uncheck sticks.
                if (autoTurnOn)
                    cbSubcribe.setChecked(true);
            }
        });

        return v;
    }

    /**
     * Collects rows off the UI thread in its own list and merges them into m_Objects only in
     * onPostExecute, on the UI thread.
     */
    private final class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        private final ArrayList<MMessage> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            // The fields parameter limits the response to the five top-level comment values mapped
            // below.
            if (item.type == 403) {
                String url = "https://www.googleapis.com/youtube/v3/commentThreads?part=snippet&videoId=" + item.keyword
                        + "&key=" + ((ParentActivity) context).appConfig.youtubeKey + "&fields=items(snippet(topLevelComment(snippet(textDisplay,authorDisplayName,authorProfileImageUrl,authorChannelId,publishedAt))))";
                try {
                    Comments listContributer = new MyFunc(context).urlJsontoObject(url, Comments.class);
                    // Each top-level comment becomes a type 2 row; any exception, such as a
                    // missing authorChannelId, is only logged and keeps the rows gathered before
                    // it.
                    for (Items i : listContributer.items) {
                        MMessage map_info = new MMessage();
                        map_info.type = 2;
                        map_info.content = i.snippet.topLevelComment.snippet.textDisplay;
                        map_info.userName = i.snippet.topLevelComment.snippet.authorDisplayName;
                        map_info.userID = i.snippet.topLevelComment.snippet.authorChannelId.value;
                        map_info.authorProfileImageUrl = i.snippet.topLevelComment.snippet.authorProfileImageUrl;
                        map_info.publishedAt = i.snippet.topLevelComment.snippet.publishedAt;
                        loaded.add(map_info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item.type == 404 || item.type == 405 || item.type == 406) {
                MyFunc mf = new MyFunc(context);
                // Reads the same path that sendMessage and updateComment later write; a null
                // result leaves the list empty.
                String s = mf.downloadTextfromDropbox("/" + MyGlobal.end_name + "/Items/" + mItem.type + "/" + mItem.getDropboxFileID() + ".txt", null);
                if (s != null) {
                    MItem fl = new Gson().fromJson(s, MItem.class);
                    // Types 404 and 405 show the file's Comments list, type 406 its UserHints
                    // list.
                    if (item.type == 404 || item.type == 405) {
                        if (fl.Comments != null)
                            loaded.addAll(fl.Comments);
                    } else if (item.type == 406) {
                        if (fl.UserHints != null)
                            loaded.addAll(fl.UserHints);
                    }
                    if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals("") && fl.Subcribes != null && (fl.Subcribes.get(MyGlobal.fcmtoken) != null)) {
                        oldSubcribed = true;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so changing the adapter-backed list here is safe for the
            // adapter.
            m_Objects.addAll(loaded);
            // This programmatic check fires the listener, so newSubcribed also becomes true and
            // old and new agree until the user changes the box.
            if (oldSubcribed)
                cbSubcribe.setChecked(true);
            // An empty result gets one type 3 placeholder row; only types 404, 405 and 406 set its
            // text, so for other types its content stays unset.
            if (m_Objects == null || m_Objects.size() == 0) {
                MMessage map_info = new MMessage();
                map_info.type = 3;
                if (item.type == 405 || item.type == 404)
                    map_info.content = "<i>" + context.getString(R.string.no_one_has_commented) + "</i>";
                else if (item.type == 406)
                    map_info.content = "<i>" + context.getString(R.string.this_item_does_not_have_any_help) + "</i>";
                map_info.userID = "";
                m_Objects.add(map_info);
            }
            if (mItem.type == C.TYPE_QUESTION)
                cbSubcribe.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            lv_Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Example: the file showed this device subscribed and the user unticked the box, so old is
        // true, new is false and an update is queued; with no change nothing is sent.
        if (oldSubcribed != newSubcribed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The marker string is non-empty, so it passes the blank check, but it
                        // still goes through the 10-second throttle; any exception is ignored.
                        sendMessage(System.currentTimeMillis(), null, "updateSubcribe", etMessage);
                    } catch (Exception e) {
                    }
                }
            });
        }
        super.onDismiss(dialog);
    }

    @Override
    public void sendMessage(final long now, final String imageb64, final String contentStr, final EditText etMessage) {
        // YouTube comments can only be read here, never posted.
        if (item.type == 403)
            return; //youtube
        if (!contentStr.equals("")) { //if message is not empty
            // The posted text always comes from the box; contentStr serves only for the blank
            // check and as the "updateSubcribe" marker.
            final String comment_content = etMessage.getText().toString();
            long current_time = System.currentTimeMillis() / 1000;
            long last_chat_time = preferences.getLong("longLastSendMessage", 0);
            // Times are in seconds. Example: last send at 100, now 103, difference 3, so the toast
            // says 10 - 3 + 1 = 8 seconds and nothing is sent.
            if ((current_time - last_chat_time) < 10) {
                Toast.makeText(context, "Please wait " + (10 - (current_time - last_chat_time) + 1) + " seconds", Toast.LENGTH_SHORT).show();
            } else {
                // Stored before the network work starts, so a failed send still starts the wait.
                preferences.edit().putLong("longLastSendMessage", current_time).apply();
                // Network and Dropbox calls must stay off the main thread, so the rest runs on a
                // plain worker thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            MMessage map_info = new MMessage();
                            // Text is HTML-escaped because content rows are rendered as HTML, as
                            // the placeholder's <i> tags show. It was read before the box was cleared.
                            map_info.content = TextUtils.htmlEncode(comment_content);
                            map_info.userID = MyGlobal.user_id;
                            map_info.userName = MyGlobal.user_name;
                            map_info.Time = System.currentTimeMillis() / 1000;
                            if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals(""))
                                map_info.fcmtoken = MyGlobal.fcmtoken;
                            // Optimistic update: the row appears before the download; a
                            // subscription-only update adds no row but still clears the box and
                            // hides the keyboard.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!contentStr.equals("updateSubcribe"))
                                        m_Objects.add(map_info);
                                    lv_Adapter.notifyDataSetChanged();
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
                                    etMessage.setText("");
                                    // Scrolls to the newest row.
                                    listShoutbox.setSelection(listShoutbox.getCount() - 1);
                                }
                            });

                            MyFunc mf = new MyFunc(context);
                            String dropboxPath = "/" + MyGlobal.end_name + "/Items/" + mItem.type + "/" + mItem.getDropboxFileID() + ".txt";
                            MItem fl = null;
                            String s = mf.downloadTextfromDropbox(dropboxPath, null);
                            if (s != null)
                                fl = new Gson().fromJson(s, MItem.class);
                            // No file exists yet, so a new one is created holding just this
                            // message (none for a subscription-only update) and, if the box is
                            // checked, this token.
                            if (fl == null) {
                                fl = new MItem();
                                fl.ItemID = mItem.ItemID;
                                fl.Time = System.currentTimeMillis() / 1000;
                                ArrayList<MMessage> Chatpad = new ArrayList<>();
                                if (!contentStr.equals("updateSubcribe"))
                                    Chatpad.add(map_info);
                                // The new message goes into the list that matches the item type,
                                // as when loading.
                                if (item.type == 405 || item.type == 404) {
                                    fl.Comments = Chatpad;
                                } else if (item.type == 406) {
                                    fl.UserHints = Chatpad;
                                }
                                if (cbSubcribe.isChecked()) {
                                    if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals("")) {
                                        fl.Subcribes = new HashMap<>();
                                        fl.Subcribes.put(MyGlobal.fcmtoken, fl.Time);
                                    }
                                }
                                // Uploads to the path just read from; this branch sends no
                                // notifications.
                                new MyFunc(context).uploadTexttoDropbox(new Gson().toJson(fl), "/" + MyGlobal.end_name + "/Items/" + mItem.type + "/" + mItem.getDropboxFileID() + ".txt");
                            } else {
                                // Each upload refreshes the file's timestamp.
                                fl.Time = System.currentTimeMillis() / 1000;
                                if (contentStr.equals("updateSubcribe")) {
                                    // Subscription-only update: no notifications, only this token
                                    // is set or removed.
                                    updateComment(fl, false, comment_content);
                                } else {
                                    // Appends to the list the loader reads for this type, creating
                                    // it if the file lacks one, then notifies subscribers.
                                    if (item.type == 405 || item.type == 404) {
                                        if (fl.Comments == null)
                                            fl.Comments = new ArrayList<>();
                                        fl.Comments.add(map_info);
                                    } else if (item.type == 406) {
                                        if (fl.UserHints == null)
                                            fl.UserHints = new ArrayList<>();
                                        fl.UserHints.add(map_info);
                                    }
                                    updateComment(fl, true, comment_content);
                                }
                            }
                        } catch (final Exception e) {
                            // Rolls back the optimistic row by removing the last entry, then
                            // refreshes the list and reports the failure.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!contentStr.equals("updateSubcribe"))
                                        m_Objects.remove(m_Objects.size() - 1);
                                    lv_Adapter.notifyDataSetChanged();
                                    Toast.makeText(context, "There was a problem connecting to the server", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).start();
                // Clears the box right away; the text was already captured in comment_content.
                etMessage.setText("");
            }
        } else {
            // Blank input is refused with a toast and a shake.
            Toast.makeText(context, "Message cannot be blank", Toast.LENGTH_SHORT).show();
            etMessage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        }
    }

    /**
     * Without a device token it only uploads the file. Otherwise it notifies every subscriber except this
     * device, then sets or removes this device's entry and uploads the file.
     */
    public void updateComment(MItem fl, boolean sendNotification, String comment_content) throws IOException, DbxException {
        // With no token, the subscriber map is left untouched and only the upload below runs.
        if (MyGlobal.fcmtoken != null && !MyGlobal.fcmtoken.equals("")) {
            if (sendNotification && fl.Subcribes != null && fl.Subcribes.size() > 0) {
                for (Map.Entry<String, Long> entry : fl.Subcribes.entrySet()) {
                    // Skips this device, then queues one message per other subscriber, with roomId
                    // set to that subscriber's token and card and itemType identifying the item.
                    if (!MyGlobal.fcmtoken.equals(entry.getKey().toString())) {
                        MMessage newmm = new MMessage();
                        newmm.content = comment_content;
                        newmm.Time = System.currentTimeMillis() / 1000;
                        newmm.userID = MyGlobal.user_id;
                        newmm.fcmtoken = MyGlobal.fcmtoken;
                        newmm.roomId = entry.getKey().toString();
                        newmm.userName = MyGlobal.user_name;
                        newmm.card = mItem.getDropboxFileID();
                        newmm.itemType = mItem.type;
                        newmm.type = 2;
                        SendMessageAsyncTask sendMessageAsyncTask = new SendMessageAsyncTask(context);
                        sendMessageAsyncTask.execute(newmm);
                    }
                }
            }

            // newSubcribed decides the outcome; put also refreshes the stored timestamp for a
            // token already present.
            if (newSubcribed) {
                if (fl.Subcribes == null) {
                    fl.Subcribes = new HashMap<>();
                }
                fl.Subcribes.put(MyGlobal.fcmtoken, System.currentTimeMillis() / 1000);
            } else {
                if (fl.Subcribes != null) {
                    fl.Subcribes.remove(MyGlobal.fcmtoken);
                }
            }
        }
        String pathdropbox = "/" + MyGlobal.end_name + "/Items/" + mItem.type + "/" + mItem.getDropboxFileID() + ".txt";
        // Serializes the whole item, including the merged messages and subscriber map, to the path
        // it was read from.
        new MyFunc(context).uploadTexttoDropbox(new Gson().toJson(fl),
                pathdropbox);
    }

    @Override
    public void addTag() {

    }

}
