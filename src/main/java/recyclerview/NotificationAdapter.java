/*
 * Shows a list of Notify records as rows with an avatar and an HTML sentence, and turns a tap on a
 * row into a two-entry choice dialog. onCreateViewHolder inflates view_notification for each
 * holder, and onBindViewHolder fills it from the entry at that position. The click listener set
 * during binding looks up the sender by refid through UserHandler only when an entry is chosen. It
 * then opens either a dialog fragment through MyFunc or the sender's profile dialog.
 */
package recyclerview;

import activity.ParentActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import database.UserHandler;

import entity.Notify;
import entity.User;

import java.util.ArrayList;
import java.util.Date;

import json.Item;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Held as passed in, so the caller's list and this adapter share the same entries and count.
     */
    private ArrayList<Notify> list;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<Notify> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click listeners below can capture this entry.
        final Notify notify = list.get(position);

        // A default avatar picked from refid is set first, so the row shows an image while
        // AvatarLoaderDropbox fetches the real one.
        holder.imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(notify.refid));
        // Forces the avatar to a square of MyGlobal.dimension64 per side, with fivedp margins on
        // the left, top and bottom and none on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyGlobal.dimension64.intValue(),MyGlobal.dimension64.intValue());
        params.setMargins(MyGlobal.fivedp,MyGlobal.fivedp,0,MyGlobal.fivedp);
        holder.imAvatar.setLayoutParams(params);
        AvatarLoaderDropbox avatarLoaderDropbox = new AvatarLoaderDropbox(context,false,false);
        avatarLoaderDropbox.DisplayImage(notify.refid,holder.imAvatar);

        Date date = new Date();
        // notify.time holds seconds. The cast to long happens before the multiply, so
        // 1,700,000,000 becomes 1,700,000,000,000 ms with no int overflow.
        date.setTime((long) notify.time * 1000);
        // Gives an abbreviated span relative to now. SECOND_IN_MILLIS as the minimum resolution
        // lets spans under a minute show in seconds.
        String temp = (String) DateUtils.getRelativeTimeSpanString(
                date.getTime(),
                new Date().getTime(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
        );
        String s = "";
        // Type 0 is a message and type 1 is a comment; any other type shows content unchanged,
        // parsed as HTML.
        if(notify.type==0){
            s = "<b>New Message</b> from <font color=\'#499ff3\'>" + notify.refname + "</font>: \"" + notify.content + "\" (" + temp +")";
        }else if(notify.type==1){
            String ttype = "item";
            // A refname beginning with "test" is worded as a question, any other as an item.
            if(notify.refname.startsWith("test")) ttype = "question";
            // The sender label is the default-avatar string for refid plus its first three
            // characters. refid needs at least three characters, or substring throws
            // StringIndexOutOfBoundsException.
            s= "<font color=\'#499ff3\'>" + MyFunc.getDefaultAvatarString(notify.refid) + notify.refid.substring(0,3)
                    + "</font> <b>commented</b> on your subscribed "
                    + ttype + ": \"" + notify.content + "\" ("+ temp + ")";
        }else{
            s = notify.content;
        }

        holder.tvNotification.setText(MyFunc.fromHtml(s));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence items[] = new CharSequence[2];
                // For types other than 0 or 1, items[0] is empty, so the first dialog entry has
                // no label.
                if(notify.type==0) items[0] = "Reply";
                else if(notify.type==1) items[0] = "View "+ (notify.itemType== C.TYPE_QUESTION ? "question" : notify.itemType== C.TYPE_FLASHCARD_CARD ? "flashcard" : "this item");
                else items[0] = "";

                items[1] = "View profile";

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The user is read at click time, so the reply and profile actions use the
                        // stored record as it is then.
                        UserHandler userHandler = new UserHandler(context);
                        User user = userHandler.getByID(notify.refid);

                        // i is the index of the chosen entry: 0 for the first action, 1 for "View
                        // profile".
                        if(i==0){
                            if(notify.type==0){
                                Item item = new Item();
                                // A reply carries the user's fcmtoken as keyword and name as
                                // title, with type code 402. The context must be a ParentActivity
                                // for the position lookup.
                                item.keyword = user.fcmtoken;
                                item.title = user.name;
                                item.position = ((ParentActivity)context).activityItem.position;
                                item.type = 402;
                                new MyFunc(context).popUpDialogFragment(item,true,null);
                            }else if(notify.type==1){
                                Item item = new Item();
                                item.position = ((ParentActivity)context).activityItem.position;
                                // itemType picks the type code and order. For an item type other
                                // than these three, type keeps the value Item starts with.
                                if(notify.itemType==C.TYPE_QUESTION){
                                    item.type = 701;
                                    item.order = 1;
                                }else if(notify.itemType==C.TYPE_FLASHCARD_CARD){
                                    item.order =1;
                                    item.type = 202;
                                }else if(notify.itemType==C.TYPE_ARTICLE){
                                    item.type = 1001;
                                }
                                // refname is used as the keyword for the target item.
                                item.keyword = notify.refname;
                                new MyFunc(context).popUpDialogFragment(item,true,null);
                            }
                        }else if(i==1){
                            // Passes the bitmap the avatar view shows right now, which may still
                            // be the default avatar. The cast needs that drawable to be a
                            // BitmapDrawable.
                            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable)holder.imAvatar.getDrawable()).getBitmap(),context,user);
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's three views once per holder, so binding does no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotification;
        public ImageView imAvatar;
        public LinearLayout rootView;

        public ViewHolder(View v) {
            super(v);
            tvNotification = (TextView) v.findViewById(R.id.tvNotification);
            imAvatar = (ImageView) v.findViewById(R.id.imAvatar);
            rootView = (LinearLayout) v.findViewById(R.id.rootView);
        }
    }
}
