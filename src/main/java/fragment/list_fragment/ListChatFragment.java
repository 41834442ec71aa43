/*
 * Shows one chat room whose ID is item.keyword, built on the list, adapter and preferences from
 * AbsListChatFragment. On creation it loads up to 100 stored messages, or a placeholder quote if
 * there are none, and records the highest message ID. refresh later appends other users' messages
 * above that ID, and sendMessage posts the user's own message to the server and appends it at
 * once.
 */
package fragment.list_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import controlvariable.MyGlobal;

import database.MessageHandler;
import database.UserHandler;

import entity.User;

import entity_display.MMessage;

import java.util.ArrayList;
import java.util.Collections;

import others.SendMessageAsyncTask;

public class ListChatFragment extends AbsListChatFragment{

	private MessageHandler mMessageHandler;
	private UserHandler mUserHandler;
	public User user;
	/**
	 * Highest message ID already shown; refresh loads only messages above it.
	 */
	public long messageid = 0;

	// escapes a value for use inside a single-quoted SQL literal
	private static String escape(String value) {
		// Doubles single quotes, e.g. O'Neil becomes O''Neil; a null value becomes the text
		// "null".
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = setup();
		mMessageHandler = new MessageHandler(context);
		mUserHandler = new UserHandler(context);

		//message list
		String where = "WHERE  roomid='"+escape(item.keyword)+"'";
		// Reads at most 100 messages for the room; older ones are not shown.
		ArrayList<MMessage> messageList = mMessageHandler.getAllBy(where, "limit 100 offset 0");
		messageid = mMessageHandler.getMaxIDBy(where);

		// An empty room shows a single type-3 message with no user instead of a blank list.
		if (messageList.size() == 0){
			MMessage mMessage = new MMessage();
			mMessage.type = 3;
			mMessage.content = "<i>\"Make new friends, but keep the old. One is silver, the other is gold\"<i>";
			mMessage.userID = "";
			m_Objects.add(mMessage);
		}
		else{
			for (MMessage mm:messageList){
				User user = mUserHandler.getByID(mm.userID);
				if (user != null){
					mm.userName = user.name;
					mm.fcmtoken = user.fcmtoken;
				}
			}
			// Reversed before appending, so the rows appear in the opposite order to the query
			// result.
			Collections.reverse(messageList);
			m_Objects.addAll(messageList);
		}
		return v;
	}

	@Override
	public void sendMessage(long questionID, String card, String content, final EditText txtmessage) {
		// clear the message field
		if (txtmessage!=null)
			txtmessage.setText("");
		// A message is sent when either the text or the card is non-blank; each send raises the
		// pref_chat_times counter by one.
		if (!content.trim().equals("")||!card.trim().equals("")){
			preferences.edit().putInt("pref_chat_times", preferences.getInt("pref_chat_times", 0)+1).apply();
			// Text over 200 characters is cut to 198 plus "...", e.g. 250 characters become 201.
			if (content.length()>200)
				content = content.substring(0, 198)+"...";

			MMessage mMessage = new MMessage();
			mMessage.content = content;
			mMessage.Time = System.currentTimeMillis();
			mMessage.userID = MyGlobal.user_id;
			mMessage.card = card;
			mMessage.fcmtoken = MyGlobal.fcmtoken;
			mMessage.roomId = item.keyword;
			mMessage.userName = MyGlobal.user_name;

			// send message to server
			new SendMessageAsyncTask(context).execute(mMessage);

			// The message is also stored locally only when the room ID is longer than 16
			// characters.
			if (item.keyword.length() > 16){
				mMessageHandler.insert(mMessage);
			}
			// The new row is added first, then the list scrolls to the last row.
			m_Objects.add(mMessage);
			lv_Adapter.notifyDataSetChanged();
			listShoutbox.setSelection(listShoutbox.getCount()-1);
		}
		else {
			Toast.makeText(context, "Message cannot be blank", Toast.LENGTH_SHORT).show();
		}
	}

	public void refresh(){
		if (isAdded()){
			// Only messages from other users are loaded here; the user's own messages are already
			// added by sendMessage. For example, with messageid 40 and maxID 45, messages 41 to 45
			// are read.
			long maxID = mMessageHandler.getMaxIDBy("WHERE roomid='"+escape(item.keyword)+"' AND userid!='"+escape(MyGlobal.user_id)+"'");
			String where = "WHERE messageid>"+ messageid +" AND messageid<="+ maxID +" AND roomid='"+escape(item.keyword)+"' AND userid!='"+escape(MyGlobal.user_id)+"'";
			ArrayList<MMessage> messageList = mMessageHandler.getAllBy(where, "");
			for (MMessage mm: messageList){
				User user = mUserHandler.getByID(mm.userID);
				if (user != null){
					mm.userName = user.name;
					mm.fcmtoken = user.fcmtoken;
				}
			}
			Collections.reverse(messageList);
			// The max ID is read before the read and bounds it, so a message that arrives in
			// between is loaded on the next refresh.
			messageid = maxID;
			m_Objects.addAll(messageList);
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listShoutbox.setSelection(listShoutbox.getCount()-1);
				}
			});
		}

	}

	@Override
	public void addTag() {
	}

}
