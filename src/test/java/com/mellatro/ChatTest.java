/*
 * Tests the app's messaging under Robolectric. They cover a private chat carried by push messages,
 * handling of an incoming push depending on which screen is shown, keeping a refreshed push token,
 * and a live group room stored under "chat/asvab" in the realtime database. The static helpers
 * here are reused by ChatBotTest and CommentTest. They open chat screens, type and send, poll with
 * waitUntil, and collect what was pushed to a token through FcmSend.take. They also read drawn
 * list rows and snackbar text and build MMessage values. The main looper is idled after each
 * action so that posted UI work runs before assertions.
 */
package com.mellatro;

import activity.ParentActivity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.MessageHandler;
import database.NotifyHandler;
import database.UserHandler;

import entity.Message;
import entity.Notify;
import entity.User;

import entity_display.MMessage;

import fragment.list_fragment.AbsListChatFragment;
import fragment.list_fragment.ListChatFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import json.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import others.MyFunc;
import others.SendMessageAsyncTask;

import service.MyFirebaseInstanceIDService;
import service.MyFirebaseMessagingService;

import standin.FcmSend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The peer's push token. It is also the room id under which this device's private chat with
     * that peer is stored.
     */
    static final String ALEX_TOKEN = "local-2b7e1516-28ae-4d2a-a6f7-15884cf4f3c1";

    /**
     * Opens a chat screen the way the app does, through MyFunc.getIntent with an Item. In these
     * tests type 402 with the peer's token opens a private chat, and type 4 with "asvab" opens the
     * group room.
     */
    static ParentActivity open(int type, String title, String keyword) {
        Host.device();
        Item item = new Item();
        item.type = type;
        item.title = title;
        item.keyword = keyword;
        item.position = 16;
        return (ParentActivity) Host.open(new MyFunc(RuntimeEnvironment.getApplication()).getIntent(item, true));
    }

    static void type(AbsListChatFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.etMessage)).setText(text);
        chat.getView().findViewById(R.id.btnSend).performClick();
        // Idling runs the posted UI work of the send; work finished on other threads is waited for
        // separately with waitUntil or sentTo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper
        // between checks so callbacks posted there can run. The condition is checked before each
        // sleep, so one that is already true returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when polling ends.
        assertTrue(done.getAsBoolean());
    }

    // what the FCM stand-in keeps for a token, once it has something
    static List<MMessage> sentTo(String token) throws InterruptedException {
        List<MMessage> sent = new ArrayList<>();
        waitUntil(() -> {
            // Each pushed payload holds the MMessage as JSON under "message". Polling stops as
            // soon as anything has arrived, so the list can hold more than one message if several
            // came together.
            for (Map<String, String> data : FcmSend.take(token)) sent.add(new Gson().fromJson(data.get("message"), MMessage.class));
            return !sent.isEmpty();
        });
        return sent;
    }

    // the rows of a chat, each drawn as the list draws it
    static List<String> rows(AbsListChatFragment chat) {
        ListView list = chat.getView().findViewById(R.id.listShoutbox);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView runs each row's drawing code so a crash there fails the test; only the
            // message content is returned.
            list.getAdapter().getView(i, null, list);
            rows.add(((MMessage) list.getAdapter().getItem(i)).content);
        }
        return rows;
    }

    @Test
    public void privateMessageGoesToThePeersTokenIsKeptAndTheReplyComesBackToTheOpenChat() throws Exception {
        ParentActivity screen = open(402, "Alex", ALEX_TOKEN);
        ListChatFragment chat = (ListChatFragment) screen.lstFragment.get(0);
        type(chat, "Want to study tonight?");
        List<MMessage> sent = sentTo(ALEX_TOKEN);
        assertEquals(1, sent.size());
        MMessage m = sent.get(0);
        // The sent message carries the typed text, the peer's token as room id and this device's
        // token as sender, and one copy is kept locally under that room id.
        assertEquals(Arrays.asList("Want to study tonight?", ALEX_TOKEN, MyGlobal.fcmtoken), Arrays.asList(m.content, m.roomId, m.fcmtoken));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(1, new MessageHandler(app).getAllBy("WHERE roomid='" + ALEX_TOKEN + "'", "").size());

        // Alex answers; Google hands the message to this device, and the open chat shows it
        new SendMessageAsyncTask(screen).execute(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Yes, at eight")).get();
        assertEquals(1, Host.deliver());
        // Row 0 is skipped; the sent text and the reply follow it in that order.
        assertEquals(Arrays.asList("Want to study tonight?", "Yes, at eight"), rows(chat).subList(1, 3));
        assertEquals(2, new MessageHandler(app).getAllBy("WHERE roomid='" + ALEX_TOKEN + "'", "").size());

        // a box that is cut back but not emptied still sends
        EditText box = chat.getView().findViewById(R.id.etMessage);
        box.setText("At nine!");
        // Deleting index 7 removes only the "!" from "At nine!", leaving "At nine", which is what
        // must be sent.
        box.getText().delete(7, 8);
        chat.getView().findViewById(R.id.btnSend).performClick();
        assertEquals("At nine", sentTo(ALEX_TOKEN).get(0).content);

        // voice: what the recognizer hears is sent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With RECORD_AUDIO granted, this press of the send button starts speech recognition. The
        // shadow then delivers the recognized text, which is sent like a typed message.
        chat.getView().findViewById(R.id.btnSend).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("see you there")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("see you there", sentTo(ALEX_TOKEN).get(0).content);
    }

    /**
     * card is set to an empty string rather than left null for every message built here.
     */
    static MMessage message(String userID, String name, String token, String roomId, int type, String content) {
        MMessage m = new MMessage();
        m.userID = userID;
        m.userName = name;
        m.fcmtoken = token;
        m.roomId = roomId;
        m.type = type;
        m.content = content;
        m.card = "";
        return m;
    }

    // Google hands a message to the app's messaging service
    static void hand(MMessage m) {
        // The data map has a single "message" entry holding the JSON of the MMessage, the same
        // shape that sentTo reads back.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", new Gson().toJson(m))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the snackbar by the Material library's snackbar_text id among all TextViews on screen;
     * null when none is showing.
     */
    static String snackbar(Activity screen) {
        List<TextView> texts = Host.all(screen.getWindow().getDecorView(), TextView.class);
        for (TextView text : texts) {
            if (text.getId() == com.google.android.material.R.id.snackbar_text) return text.getText().toString();
        }
        return null;
    }

    @Test
    public void pushGoesWhereItsRoomAndTypeSayAndBlockedSendersAreDropped() throws Exception {
        ParentActivity home = (ParentActivity) Host.startHome();
        Context app = RuntimeEnvironment.getApplication();
        NotifyHandler notices = new NotifyHandler(app);

        // for another device: dropped
        hand(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, "local-0f8fad5b-d9cb-469f-a165-70867728950e", 0, "Hi"));
        assertEquals(0, notices.getAllBy("", "").size());
        assertNull(snackbar(home));

        // a private message on the home screen: kept, and told in a snackbar
        hand(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Hi"));
        assertEquals("You have a new message from Alex", snackbar(home));
        assertEquals(1, new MessageHandler(app).getAllBy("WHERE roomid='" + ALEX_TOKEN + "'", "").size());

        // a comment on a subscribed question: a notice of type 1
        MMessage comment = message("b9c8d7e6f5a4", "Bea", "local-6ba7b810-9dad-11d1-80b4-00c04fd430c8", MyGlobal.fcmtoken, 2, "Try the units first");
        // A type 2 message whose item type is TYPE_QUESTION and whose card holds the question id
        // is a comment, and it must be kept as a notice of type 1.
        comment.itemType = C.TYPE_QUESTION;
        comment.card = "q-17";
        hand(comment);
        assertTrue(snackbar(home).endsWith("commented on your subscribed question: \"Try the units first\""));
        List<Notify> kept = notices.getAllBy("", "");
        // The comment notice (type 1) is listed before the earlier private-message notice (type
        // 0).
        assertEquals(Arrays.asList(0, 1), Arrays.asList(kept.get(1).type, kept.get(0).type));

        // in a chat screen: a background tab for the sender
        ParentActivity room = open(4, "Chat room", "asvab");
        hand(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Are you there?"));
        // With a chat screen open, the sender gets a second tab while the current page stays on
        // the room.
        assertEquals(2, room.lstFragment.size());
        assertEquals("Alex", room.lstFragment.get(1).getItem().title);
        assertEquals(0, room.viewPager.getCurrentItem());

        // away from the app: a notification
        Host.leave();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        hand(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Call me"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Alex sent a private message", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());

        // a blocked sender is dropped
        manager.cancelAll();
        User alex = new UserHandler(app).getByID("a1b2c3d4e5f6");
        // The test marks the sender blocked by setting user type 2 and saving it; the push that
        // follows must add no notice and no notification.
        alex.type = 2;
        new UserHandler(app).update(alex, true);
        int before = notices.getAllBy("", "").size();
        hand(message("a1b2c3d4e5f6", "Alex", ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Hello?"));
        assertEquals(before, notices.getAllBy("", "").size());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aNewTokenIsKeptForLaterRuns() {
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        service.onNewToken("ignored");
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, MyGlobal.fcmtoken);
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(service).getString("fcmtoken", ""));
    }

    @Test
    public void roomPostsGoLiveWithTheRateLimitTheSwearFilterAndTheTrim() throws Exception {
        DatabaseReference room = FirebaseDatabase.getInstance().getReference("chat/asvab");
        // Clears the room so the counts below start from a known state.
        room.removeValue();
        // 103 old messages: the newest 100 show, and the oldest three are trimmed at the next post
        long old = System.currentTimeMillis() - 3600000L;
        for (int i = 0; i < 103; i++) room.child("" + (old + i)).setValue(message("c0ffee00" + i, "Old", "", "", 0, "old " + i));
        ParentActivity screen = open(4, "Chat room", "asvab");
        AbsListChatFragment chat = (AbsListChatFragment) screen.lstFragment.get(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest 100 are shown, so the first row is "old 3" and the last is "old 102".
        assertEquals(100, rows(chat).size());
        assertEquals(Arrays.asList("old 3", "old 102"), Arrays.asList(rows(chat).get(0), rows(chat).get(99)));

        type(chat, "Who is taking the test on Friday? Shit, I am nervous, shit");
        DataSnapshot posts = snapshot(room);
        // 103 old posts plus the new one is 104; trimming the three oldest leaves 101, and the
        // very oldest key is gone.
        assertEquals(101, posts.getChildrenCount());
        assertNull(posts.child("" + old).getValue());
        DataSnapshot mine = null;
        // The last child in key order is the newest post, which must be this device's.
        for (DataSnapshot post : posts.getChildren()) mine = post;
        // Each swear word is replaced by four asterisks; the rest of the text is kept as typed.
        assertEquals("Who is taking the test on Friday? ****, I am nervous, ****", mine.child("content").getValue());
        assertEquals(MyGlobal.user_id, mine.child("userID").getValue());

        // another user's post arrives live
        Message other = message("d00dfeed1234", "Chris", "", "", 0, "Me! Good luck");
        // Writing straight to the room acts as another user posting; the open list must show it as
        // its last row.
        room.child("" + System.currentTimeMillis()).setValue(other);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = rows(chat);
        assertEquals("Me! Good luck", shown.get(shown.size() - 1));

        // a second post within ten seconds waits, and no more old posts are trimmed
        type(chat, "See you there");
        // The regex accepts 10 or 11 seconds. The count of 102 is the 101 from before plus the
        // other user's post, so the second post was neither written nor followed by a trim.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Please wait 1[01] seconds"));
        assertEquals(102, snapshot(room).getChildrenCount());

        // away from the app, others' posts still reach the room's list
        Host.leave();
        // One second is added to the key so the post sorts after the one written just before.
        room.child("" + (System.currentTimeMillis() + 1000)).setValue(message("d00dfeed1234", "Chris", "", "", 0, "Back at eight"));
        shadowOf(Looper.getMainLooper()).idle();
        shown = rows(chat);
        assertEquals("Back at eight", shown.get(shown.size() - 1));
    }

    /**
     * Reads the value once. The one-element array lets the anonymous listener hand the snapshot
     * back, and idling lets its callback run. The result is null if the callback has not fired or
     * the read was cancelled.
     */
    static DataSnapshot snapshot(DatabaseReference reference) {
        DataSnapshot[] read = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return read[0];
    }
}
