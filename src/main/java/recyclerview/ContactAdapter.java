/*
 * Shows a list of User rows, each with a shortened ID, a name and an avatar, and turns a tap on a
 * row into a two-choice dialog. onBindViewHolder fills the row, resets its background and alpha,
 * and wires up the tap. The first choice opens a messaging screen for that user. The second shows
 * UserDialogFragment, whose dismiss callback recolors the same row. Both tap paths cast the
 * context, so it must be a ParentActivity and a FragmentActivity.
 */
package recyclerview;

import activity.MainActivity;
import activity.ParentActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.User;

import fragment.dialog_fragment.UserDialogFragment;

import java.util.ArrayList;

import json.Item;

import others.AvatarLoaderDropbox;
import others.MyFunc;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; each row is read from it by position when it is bound.
     */
    private ArrayList<User> list;
    /**
     * Used for the avatar helpers, the dialog and navigation. The tap paths cast it to
     * ParentActivity, FragmentActivity and possibly MainActivity.
     */
    private Context context;

    public ContactAdapter(Context context, ArrayList<User> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ContactAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_contact, viewGroup, false);
        return new ContactAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder( final ContactAdapter.ViewHolder holder, int position) {
        final User user = list.get(position);
        // Shows only the first six characters of userID, in small text inside "(User_...)". userID
        // needs at least six characters, or substring throws.
        holder.tvUserID.setText(Html.fromHtml("<small>(User_" + user.userID.substring(0, 6) + ")</small>"));
        holder.tvUserName.setText(user.name);
        // A default avatar picked from the user ID is set first, before the loader below is asked
        // for this user's own avatar, so a recycled row starts from this user's default.
        holder.imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(user.userID));
        // Size and margins come from MyGlobal values and are reapplied on every bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyGlobal.dimension64.intValue(),
                MyGlobal.dimension64.intValue());
        layoutParams.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, 0, MyGlobal.fivedp);
        holder.imAvatar.setLayoutParams(layoutParams);

        AvatarLoaderDropbox loader = new AvatarLoaderDropbox(context, false, false);
        loader.DisplayImage(user.userID, holder.imAvatar);
        // Background and alpha are both reset on every bind. The dismiss callback below can leave
        // a row dark gray at 0.4 alpha, or blue, and without the reset a recycled holder would
        // carry that look to another user. Type 2 users start red; all others get the background
        // saved in the holder.
        if(user.type == 2) holder.rootView.setBackgroundResource(R.drawable.cd_red);
        else holder.rootView.setBackground(holder.defaultBackground);
        holder.rootView.setAlpha(1f);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CharSequence colors[] = new CharSequence[] {"Send message", "View profile"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(user == null) return;
                        if(which == 0){
                            Item item = new Item();
                            item.keyword = user.fcmtoken;
                            item.title = user.name;
                            // Builds a message-screen Item for this user, with the token in
                            // keyword and the name as title. The position is copied from the
                            // hosting ParentActivity's activityItem.
                            item.position = ((ParentActivity)context).activityItem.position;
                            item.type = 402;

                            // Outside MainActivity the item opens through an intent from MyFunc;
                            // inside MainActivity it is added as a fragment instead.
                            if(!(context instanceof MainActivity)) {
                                context.startActivity(new MyFunc(context).getIntent(item, true));
                            } else if(context instanceof MainActivity) {
                                ((MainActivity)context).addFragment(item, false);
                            }
                        } else if(which == 1){
                            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                            UserDialogFragment mSteamDialogFragment = new UserDialogFragment();
                            // Passes the avatar the row is showing right now. The cast needs that
                            // drawable to be a BitmapDrawable when the dialog opens.
                            mSteamDialogFragment.bmAvatar64 = ((BitmapDrawable)holder.imAvatar.getDrawable()).getBitmap();
                            mSteamDialogFragment.user = user;
                            mSteamDialogFragment.mCallback = new UserDialogFragment.Callback() {
                                @Override
                                public void onDismissUserDialogFragment(int unfollow) {
                                    if(unfollow == 0) {
                                        holder.rootView.setBackgroundResource(R.drawable.cd_darkgray);
                                        holder.rootView.setAlpha(0.4f);
                                    } else if(unfollow == 1) {
                                        holder.rootView.setBackgroundResource(R.drawable.cd_blue);
                                        holder.rootView.setAlpha(1f);
                                    } else if(unfollow == 2) {
                                        holder.rootView.setBackgroundResource(R.drawable.cd_red);
                                        holder.rootView.setAlpha(1f);
                                    }
                                }
                            };
                            mSteamDialogFragment.show(fm, "");
                        }
                    }
                });

                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName;
        public TextView tvUserID;
        public ImageView imAvatar;
        public LinearLayout rootView;
        /**
         * Captured once from the inflated layout, so onBindViewHolder can restore the original
         * background after a row has been colored.
         */
        private final Drawable defaultBackground;

        public ViewHolder(View v) {
            super(v);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvUserID= (TextView) v.findViewById(R.id.tvUserID);
            imAvatar= (ImageView) v.findViewById(R.id.imAvatar);
            rootView= (LinearLayout) v.findViewById(R.id.rootView);
            defaultBackground = rootView.getBackground();
        }
    }
}
