/*
 * Handles FCM data messages whose "message" field holds an MMessage as JSON, and only those whose
 * roomId matches this device's saved token. A type-2 message is a comment: the commenter and a
 * Notify record are stored, then the user is alerted. Any other message whose roomId is longer
 * than 32 characters is stored as a private message and can open a chat, show a snackbar or post a
 * notification. The static context field, set outside this class, decides between an in-app alert
 * and a system notification; the latter also needs the "notification" preference, which defaults
 * to on.
 */
package service;

import activity.MainActivity;
import activity.MetroActivity;
import activity.ParentActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.MessageHandler;
import database.NotifyHandler;
import database.UserHandler;

import entity.Notify;
import entity.User;

import entity_display.MMessage;

import java.util.Map;

import json.Item;

import others.MyFunc;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {
    private static final int NOTIFICATION_ID = 1;
    /**
     * Assigned outside this class; while it is null, the handler falls back to a system
     * notification instead of an in-app alert.
     */
    public static Context context;
    private SharedPreferences preferences;
    /**
     * Passed to sendNotification as its TYPE argument.
     */
    private final static int TYPE_MESSAGE = 0, TYPE_COMMENT = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A value that was never saved comes back as "", not null.
        if(MyGlobal.end_name==null)
            MyGlobal.end_name=preferences.getString("end_name","");

        MMessage mMessage = new Gson().fromJson(message, MMessage.class);


        // The preference default is "", so a device that never saved a token fails the following
        // equals("") test and ignores every message.
        if((MyGlobal.fcmtoken==null))
            MyGlobal.fcmtoken=preferences.getString("fcmtoken","");

        if(MyGlobal.fcmtoken!=null)
          if (!MyGlobal.fcmtoken.equals("")) {
          // Messages whose roomId differs from this device's token are dropped without any record.
          if (MyGlobal.fcmtoken.equals(mMessage.roomId)) {
            try {
              if (mMessage.type == 2)//comment
              {
                UserHandler userHandler = new UserHandler(getApplicationContext());
                User user = new User();
                user.userID = mMessage.userID;
                user.name = mMessage.userName;
                user.fcmtoken = mMessage.fcmtoken;
                // Stores the commenter together with the FCM token that came in the message.
                userHandler.insert(user);

                NotifyHandler notifyHandler = new NotifyHandler(getApplicationContext());
                Notify n = new Notify();
                n.refid = mMessage.userID;
                n.refname = mMessage.card;
                // The time is stored in seconds, not milliseconds.
                n.time = System.currentTimeMillis() / 1000;
                n.content=mMessage.content;
                // Notify type 1 marks a comment record; private messages are stored with type 0
                // further down.
                n.type = 1;
                n.itemType=mMessage.itemType;
                notifyHandler.insert(n);
                String s="";
                final Item i = new Item();
                // itemType picks both the noun used in the alert and the Item type; a flashcard
                // leaves i.type at Item's default.
                if(mMessage.itemType==C.TYPE_QUESTION){
                  s=getString(R.string.question);
                  i.type = 701;
                }
                else  if(mMessage.itemType==C.TYPE_ARTICLE){
                  s="article";
                  i.type = 1001;
                }
                else
                  s="flashcard";

                i.keyword = mMessage.card;
                i.order = 1;


                // For example, refid "abcdef" and content "hi" give the avatar string followed by
                // abc commented on your subscribed article: "hi". A refid shorter than three
                // characters throws StringIndexOutOfBoundsException into the catch below, after
                // the Notify record is already stored.
                final String message_str=MyFunc.getDefaultAvatarString(n.refid)+n.refid.substring(0,3)
                    +" commented on your subscribed "+s+": \""+n.content+"\"";
                // The snackbar is attached to the Activity's content root, and its action opens
                // the Item through MyFunc.popUpDialogFragment.
                if((context!=null)&&(context instanceof Activity))
                {
                  Snackbar snackbar = Snackbar
                      .make(((Activity)context).findViewById(android.R.id.content), message_str, Snackbar.LENGTH_LONG);
                  snackbar.setAction("Show "+s, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      new MyFunc(context).popUpDialogFragment(i,true,null);
                    }
                  });
                  View sbView = snackbar.getView();
                  TextView textView = sbView.findViewById(R.id.snackbar_text);
                  textView.setTextColor(Color.WHITE);
                  snackbar.setActionTextColor(Color.GREEN);
                  snackbar.show();
                }
                else if(preferences.getBoolean("notification",true)){
                  Gson gson =new Gson();
                  String json = gson.toJson(i);
                  // The Item is serialized to JSON so it can travel as an Intent extra to
                  // MetroActivity.
                  sendNotification("New comment",message_str,json,n.refid,message_str,TYPE_COMMENT,"View "+s);
                }

              }
              else if(mMessage.roomId.length()>32){
                // roomId is replaced with the sender's token, so both the stored message and the
                // reply Item are keyed by the sender.
                mMessage.roomId=mMessage.fcmtoken;
                MessageHandler messageHandler = new MessageHandler(getApplicationContext());
                // A non-blank card replaces the content and sets type 1; the Notify record below
                // then shows "A card" for that type.
                if(mMessage.card!=null)
                  if(!mMessage.card.trim().equals("")) {
                    mMessage.content = mMessage.card;
                    mMessage.type=1;
                  }

                // The message is stored before the sender check, so it is kept even when a type-2
                // sender gets no alert.
                messageHandler.insert(mMessage);
                UserHandler userHandler = new  UserHandler(getApplicationContext());
                final User user_sender=userHandler.getByID(mMessage.userID);
                final Item i = new Item();
                i.keyword = mMessage.roomId;
                i.title=mMessage.userName;
                i.type = 402;
                // An unknown sender, or a stored sender whose type is not 2, is saved again and
                // alerted on. A stored type-2 sender gets no alert and no Notify record.
                if((user_sender==null)||(user_sender.type!=2)) {
                  final User user = new User();
                  user.userID = mMessage.userID;
                  user.name = mMessage.userName;
                  user.fcmtoken =mMessage.fcmtoken;
                  userHandler.insert(user);

                  if (context != null) {
                    // A MainActivity, or a ParentActivity whose appConfig and activityItem are set
                    // and whose activityItem.type is 4 or 402, opens the chat directly. Any other
                    // class must still be a ParentActivity for this cast, or ClassCastException
                    // goes to the catch.
                    if ((context instanceof MainActivity)||
                        ((((ParentActivity) context).appConfig != null) && (((ParentActivity) context).activityItem != null) &&
                            ((((ParentActivity) context).activityItem.type == 4)||(((ParentActivity) context).activityItem.type == 402)))) {
                      // A message whose userID equals this device's own MyGlobal.user_id opens no
                      // chat fragment.
                      if(!mMessage.userID.equals(MyGlobal.user_id)) {
                        final Item i2 = new Item();
                        i2.keyword = user.fcmtoken;
                        i2.title = user.name;
                        i2.type = 402;
                        ((ParentActivity)context).runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            ((ParentActivity)context).addFragment(i2,true);
                          }
                        });
                      }
                    }
                    else {

                      // On any other screen the user gets a snackbar whose action opens the chat
                      // Item in a dialog.
                      Snackbar snackbar = Snackbar
                          .make(((Activity)context).findViewById(android.R.id.content), "You have a new message from "+mMessage.userName, Snackbar.LENGTH_LONG);
                      snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          new MyFunc(context).popUpDialogFragment(i,true,null);
                        }
                      });
                      View sbView = snackbar.getView();
                      TextView textView = sbView.findViewById(R.id.snackbar_text);
                      textView.setTextColor(Color.WHITE);
                      snackbar.setActionTextColor(Color.GREEN);
                      snackbar.show();
                    }
                  }
                  else  if(preferences.getBoolean("notification",true)){
                    Gson gson = new Gson();
                    String json = gson.toJson(i);
                    // The reply Item, keyed by the sender's token, travels as JSON in the
                    // notification's Intent.
                    sendNotification("New message",mMessage.userName+" sent a private message",
                        json,mMessage.userID,mMessage.roomId,TYPE_MESSAGE,"Reply");
                  }

                  NotifyHandler notifyHandler = new NotifyHandler(getApplicationContext());
                  Notify n = new Notify();
                  // The Notify record is written whichever way the user was alerted.
                  if(mMessage.type==1)
                    n.content="A card";
                  else
                    n.content = mMessage.content;
                  n.refid = mMessage.userID;
                  n.refname = mMessage.userName;
                  n.time = System.currentTimeMillis() / 1000;
                  n.type = 0;
                  notifyHandler.insert(n);
                }


              }
            } catch (final Exception ex) {
              // Errors are shown as a toast when context is an Activity and are logged otherwise.
              if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    Toast.makeText(getApplicationContext(),"Error "   + ex.getMessage(), Toast.LENGTH_SHORT).show();
                  }
                });

              } else
                Log.d("debug", ex.getMessage());
            }
          }
        }


    }
    /**
     * Posts a notification that opens MetroActivity with the Item JSON and the popup flag. The
     * fixed id replaces any earlier notification. Request code 0 with FLAG_UPDATE_CURRENT rewrites
     * the extras of a matching PendingIntent, so older notifications also open the newest Item.
     */
    private void sendNotification(String title, String message,String json,String userID,String text,int TYPE,String button) {

      // Fills in the device id from ANDROID_ID when it has not been set yet.
      if(MyGlobal.user_id==null)
        MyGlobal.user_id= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      Intent intent;
      intent=new Intent(this, MetroActivity.class);
      intent.putExtra("extra_popup",true);
      intent.putExtra("extra_activityItem",json);

      PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT);

      // userID selects the small icon through MyFunc.getDefaultAvatar.
      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(this)
              .setSmallIcon(new MyFunc(getApplicationContext()).getDefaultAvatar(userID))
              .setContentTitle(title)
              .setContentText(message);

      // The action button and a tap on the notification body fire the same PendingIntent.
      mBuilder.addAction(R.drawable.notification_do_it_now, button, pendingNotificationIntent);

      mBuilder.setAutoCancel(true);
      mBuilder.setContentIntent(pendingNotificationIntent);

      mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

      notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
