/*
 * Robolectric tests that drive the Notifications and Contacts screens from the home screen. Each
 * test first hands in a chat message from one sender and then opens a tile. It binds the first row
 * of the screen's list by hand and taps it for a two-entry chooser, where entry 0 leads to a chat
 * and entry 1 to the sender's profile dialog. Every click is followed by draining the main looper,
 * so that dialogs and posted work exist before the next step reads them. Results are checked in
 * the local stores through UserHandler and NotifyHandler, and in the views.
 */
package com.mellatro;

import activity.ParentActivity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import database.NotifyHandler;
import database.UserHandler;

import fragment.dialog_fragment.UserDialogFragment;
import fragment.list_fragment.ListChatFragment;

import metro.SquareLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import recyclerview.ContactAdapter;
import recyclerview.NotificationAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the Android framework classes on the JVM, so activities, dialogs and the main
 * looper are driven from the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * The sender's id serves both as the sender of the handed message and as the key for
     * UserHandler.getByID, so the two must stay the same string.
     */
    private static final String ALEX = "a1b2c3d4e5f6";

    /**
     * Clicks the background image of every tile whose caption starts with the given text, so
     * several matches mean several clicks. It then casts whatever Host.next() returns to
     * ParentActivity, and the cast throws when that screen is of another type.
     */
    private static ParentActivity openTile(Activity home, String caption) {
        for (SquareLayout tile : Host.tiles(home.getWindow().getDecorView())) {
            // A prefix match still finds a tile whose caption carries more text after the name.
            if (tile.textView.getText().toString().startsWith(caption)) tile.imgBackground.performClick();
        }
        return (ParentActivity) Host.next();
    }

    // row n of a list tab, bound as the list binds it
    private static RecyclerView.ViewHolder row(ParentActivity screen, int n) {
        // Only the first fragment of lstFragment, the first tab, is read; its view must already
        // exist or this line throws.
        RecyclerView list = screen.lstFragment.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating the holder for the row's own view type and then binding it fills in the row's
        // text without any layout pass. Listeners set during binding still fire on the detached
        // holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.onBindViewHolder(holder, n);
        return holder;
    }

    /**
     * Picks an entry of the chooser shown by the last click. The first idle lets the posted dialog
     * show so getLatestDialog finds it, and the second runs whatever the item click posts; in
     * these tests entry 0 opens a chat and entry 1 the profile.
     */
    private static void choose(int entry) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first UserDialogFragment in the screen's support fragment manager, and fails the
     * test when none is attached.
     */
    private static UserDialogFragment profile(ParentActivity screen) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserDialogFragment) return (UserDialogFragment) f;
        }
        throw new AssertionError("no profile shown");
    }

    @Test
    public void notificationsListWhatCameReplyAndOpenTheSendersProfileToFollow() throws Exception {
        Activity home = Host.startHome();
        // The message goes from Alex to this device's MyGlobal.fcmtoken, and that is what creates
        // the notification row checked below.
        ChatTest.hand(ChatTest.message(ALEX, "Alex", ChatTest.ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Hi"));
        ParentActivity notices = openTile(home, "Notifications");
        NotificationAdapter.ViewHolder notice = (NotificationAdapter.ViewHolder) row(notices, 0);
        assertTrue(notice.tvNotification.getText().toString().startsWith("New Message from Alex: \"Hi\""));

        // reply: the chat with Alex opens over the list
        notice.rootView.performClick();
        choose(0);
        // The chat is a fragment tagged "dialog" inside the notifications screen, not a new
        // screen, so it is found in that screen's manager.
        ListChatFragment chat = (ListChatFragment) notices.getSupportFragmentManager().findFragmentByTag("dialog");
        ChatTest.type(chat, "Hello Alex");
        assertEquals("Hello Alex", ChatTest.sentTo(ChatTest.ALEX_TOKEN).get(0).content);
        // Back closes the chat fragment, and the idle lets the list come to the front again before
        // the row is tapped once more.
        notices.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // the profile: follow
        notice.rootView.performClick();
        choose(1);
        UserDialogFragment dialog = profile(notices);
        dialog.getDialog().findViewById(R.id.btFollow).performClick();
        // After follow, the stored type is 1; the contacts test sets type 1 itself to make a user
        // show up as followed, and block stores 2.
        assertEquals(1, new UserHandler(notices).getByID(ALEX).type);
        dialog.dismiss();

        // clear all
        notices.lstFragment.get(0).getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new NotifyHandler(notices).getAllBy("", "").size());
        // With no notifications left, the clear button is hidden entirely (GONE), not just
        // disabled.
        assertEquals(View.GONE, notices.lstFragment.get(0).getView().findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void contactsListFollowedUsersToMessageOrBlock() throws Exception {
        Activity home = Host.startHome();
        ChatTest.hand(ChatTest.message(ALEX, "Alex", ChatTest.ALEX_TOKEN, MyGlobal.fcmtoken, 0, "Hi"));
        // Alex's stored record, created by the handed message, is set to type 1 (followed) before
        // Contacts opens, so the list has exactly one row.
        entity.User alex = new UserHandler(home).getByID(ALEX);
        alex.type = 1;
        new UserHandler(home).update(alex, true);
        ParentActivity contacts = openTile(home, "Contacts");
        assertEquals(1, ((RecyclerView) contacts.lstFragment.get(0).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ContactAdapter.ViewHolder contact = (ContactAdapter.ViewHolder) row(contacts, 0);
        assertEquals("Alex", contact.tvUserName.getText().toString());

        // send message: the chat with Alex
        contact.rootView.performClick();
        choose(0);
        // Unlike the notifications screen, the contacts chooser opens the chat as a new screen;
        // its first fragment's item keyword is Alex's token.
        ParentActivity chat = (ParentActivity) Host.next();
        assertEquals(ChatTest.ALEX_TOKEN, chat.lstFragment.get(0).getItem().keyword);

        // view profile: block, and the row turns red
        contact.rootView.performClick();
        choose(1);
        profile(contacts).getDialog().findViewById(R.id.btBlock).performClick();
        // Blocking from the profile stores type 2 for the same user.
        assertEquals(2, new UserHandler(contacts).getByID(ALEX).type);
        profile(contacts).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The holder was bound before blocking, so this checks that dismissing the profile
        // recolours that same row view to cd_red.
        assertEquals(R.drawable.cd_red, shadowOf(contact.rootView.getBackground()).getCreatedFromResId());
    }
}
