/*
 * Shows a live chat room stored under one Firebase Realtime Database path built from the item's
 * keyword, with each message keyed by its send time in milliseconds. onCreateView first adds a
 * child listener for new messages, then does a one-time read that loads up to about a hundred
 * existing messages and flips oneFinish so the live listener starts adding rows. Malformed keys
 * and, when there are more than 100 children, the oldest ones are collected in snapshotsToRemove;
 * they are deleted at the start of the next sendChat. Sending writes to the database and also
 * appends the message locally.
 */
package fragment.list_fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import controlvariable.MyGlobal;

import entity.Message;

import entity_display.MMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import others.MyFunc;

public class ShoutboxFragment extends AbsListChatFragment {

    /**
     * Points at "chat/<keyword>"; every read, write and delete in this class goes through it.
     */
    private DatabaseReference myRef;
    private ChildEventListener mChildEventListener;
    /**
     * Stays false until the one-time read finishes, so the live listener adds nothing before then.
     */
    private boolean oneFinish = false;
    /**
     * Keyed by child key, so a child queued twice (bad key and also among the oldest) is deleted
     * once; stays null until the one-time read finds data.
     */
    private HashMap<String, DataSnapshot> snapshotsToRemove;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = setup();
        // The spinner keeps running until the one-time read below completes.
        swipeRefreshLayout.setRefreshing(true);

        myRef = FirebaseDatabase.getInstance().getReference("chat/" + item.keyword );
        mChildEventListener = myRef.addChildEventListener(
                new ChildEventListener() {

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        // Firebase reports existing children through onChildAdded as well;
                        // skipping them until the full read has filled m_Objects keeps each
                        // message from being added twice.
                        if(oneFinish) {
                            MMessage message = data2Message(dataSnapshot);
                            // The current user's own messages are skipped because sendChat already
                            // appended them locally.
                            if (!message.userID.equals(MyGlobal.user_id)) {
                                m_Objects.add(message);
                                lv_Adapter.notifyDataSetChanged();
                            }
                            scrollMyListViewToBottom();
                        }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }
                });


        // Read from the database once
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children come oldest first; the ones beyond the newest 100 are skipped, as
                // createDeleteList queues exactly those for deletion.
                int i = 0;
                if(dataSnapshot.getValue() != null) {
                    snapshotsToRemove = new HashMap<>();
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        if( i++ < dataSnapshot.getChildrenCount() - 100){
                            continue;
                        }

                        // Get user value
                        MMessage message = data2Message(postSnapshot);
                        // Time stays 0 when the key is not a number, so such rows are hidden; keys
                        // more than a minute ahead of this device's clock are hidden too.
                        if(message.Time != 0 && message.Time < System.currentTimeMillis() + 60 * 1000){
                            m_Objects.add(message);
                        }
                    }
                    // With 130 children the limit is 130 - 100 = 30, so the first 30 by
                    // "timestamp" are queued for deletion.
                    if(dataSnapshot.getChildrenCount() - 100 > 0){
                        createDeleteList(dataSnapshot.getChildrenCount() - 100);
                    }

                }
                lv_Adapter.notifyDataSetChanged();
                // From here on the live listener appends new messages.
                oneFinish = true;
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        return rootView;
    }

    /**
     * Builds a display message from a snapshot's fields; Time comes from the key, not from any
     * child value.
     */
    private MMessage data2Message(DataSnapshot ds){
        MMessage message = new MMessage();

        message.content = (String) ds.child("content").getValue();
        message.userID = (String) ds.child("userID").getValue();
        message.userName = (String) ds.child("userName").getValue();
        message.fcmtoken = (String) ds.child("fcmtoken").getValue();
        message.locale = (String) ds.child("locale").getValue();
        message.card = (String) ds.child("card").getValue();

        try {
            // A key such as "1700000000000" becomes that Time value; any other key leaves Time at
            // 0.
            message.Time = Long.parseLong(ds.getKey());
        }catch (Exception e){
            // Keys that are not timestamps are marked for removal
            snapshotsToRemove.put(ds.getKey(), ds);
        }
        return message;

    }


    /**
     * Deletes every queued child under myRef; the map is not cleared, so the same keys are removed
     * again on each later send.
     */
    private void removeOldChat(){
        if(snapshotsToRemove != null) {
            for (Map.Entry<String, DataSnapshot> entry : snapshotsToRemove.entrySet()){

                MMessage message = data2Message(entry.getValue());

                if(message.card != null && !message.card.trim().equals("")){
                }

                myRef.child(""+entry.getKey()).removeValue();
            }
        }
    }

    void sendChat(long time, String image, String s, EditText ed){
        // Runs before the blank check, so even a rejected send removes the queued old messages.
        removeOldChat();


        // A message counts as blank only when both the text and the image string are empty after
        // trimming.
        if (s.trim().equals("") && image.trim().equals("")){
            Toast.makeText(context, "Your message cannot be blank", Toast.LENGTH_SHORT).show();
            return;
        }


        // The rate limit works in whole seconds, and the last send time is stored in seconds too.
        long seconds = time / 1000;


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long longLastSendMessage = sharedPreferences.getLong("longLastSendMessage", 0);

        // Example: last send at second 100 and now second 104 gives 4 < 10, so the toast says
        // "Please wait 7 seconds" (10 - 104 + 100 + 1).
        if( seconds - longLastSendMessage < 10 ){
            Toast.makeText(context, "Please wait " + (10 - seconds + longLastSendMessage + 1) + " seconds", Toast.LENGTH_SHORT).show();

            // A wait above 100 seconds only happens when the stored time is far ahead of the
            // current one; in that case the send counter is cleared, but the stored time is kept.
            if( (10 - seconds + longLastSendMessage + 1) > 100 ){
                sharedPreferences.edit().remove("pref_chat_times").apply();
            }
            return;
        }

        // reset EditView content
        if(ed != null ){
            ed.setText("");
        }

            // Counts successful sends in preferences; only the far-ahead case above clears it.
            int intTimes = sharedPreferences.getInt("pref_chat_times", 0);
            intTimes ++;
            sharedPreferences.edit().putInt("pref_chat_times", intTimes).apply();

            sharedPreferences.edit().putLong("longLastSendMessage", seconds).apply();

            MMessage message = new MMessage();
            message.userID = MyGlobal.user_id;
            message.userName = MyGlobal.user_name;
            // Locale holds the display name of the country from MyFunc's code, built with an empty
            // language.
            message.locale = new Locale("", new MyFunc(context).getcountryCode(true)).getDisplayCountry();
            message.card = image;
            message.fcmtoken = MyGlobal.fcmtoken;
            message.content = s;
            // The local copy keeps the client time so it can be shown at once; the stored copy
            // gets a server timestamp instead.
            message.Time = time;

            Message chatMessage = new Message();
            chatMessage.userID = message.userID;
            chatMessage.userName = message.userName;
            chatMessage.content = message.content;
            chatMessage.card = message.card;
            chatMessage.fcmtoken = message.fcmtoken;
            chatMessage.locale = message.locale;
            // ServerValue.TIMESTAMP is a placeholder that the database server replaces with its
            // own time when it writes the value.
            chatMessage.servertime = ServerValue.TIMESTAMP;

            // The key is the client time in milliseconds, which data2Message later parses back
            // into Time.
            myRef.child(""+time).setValue(chatMessage);

        m_Objects.add(message);
        lv_Adapter.notifyDataSetChanged();
        scrollMyListViewToBottom();
    }

    @Override
    public void addTag(){
    }

    @Override
    public void sendMessage(long time, String image, String s, EditText ed) {
        sendChat(time, image, s, ed);
    }


    /**
     * Queues the first limit children ordered by their "timestamp" child for deletion on the next
     * send; it must run after snapshotsToRemove has been created.
     */
    public void createDeleteList(final long limit){

        // A one-time read, so the children that move into the first limit as old ones are
        // deleted are not queued as well.
        myRef.orderByChild("timestamp").limitToFirst((int) limit).addListenerForSingleValueEvent(
                new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            snapshotsToRemove.put(postSnapshot.getKey(), postSnapshot);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }



    @Override
    public void onDestroyView() {
        // Only the live message listener is detached here; onCreateView adds a new one.
        if (myRef != null && mChildEventListener != null) {
            myRef.removeEventListener(mChildEventListener);
        }
        super.onDestroyView();
    }
}
