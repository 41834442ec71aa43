/*
 * Builds one chat row as a RelativeLayout, entirely in its constructor. First, a relative time
 * label is worked out from m.Time or m.publishedAt. The row then takes one of three layouts. A
 * message from the current user has its avatar on the right and a green bubble to its left. A type
 * 3 message is centred text with no avatar or name. A message from anyone else has its avatar on
 * the left and a yellow bubble. When the message carries card JSON, the bubble shows the card's
 * share message and a CardLayout is placed below it. Clicks on the avatar or name call item_click.
 */
package listview;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.worldnews.newslib.R;

import controlvariable.MyGlobal;

import entity.User;

import entity_display.MLearningfeed;
import entity_display.MMessage;

import fragment.AbsTabFragment;

import java.text.ParseException;
import java.util.Date;

import json.Item;

import others.AvatarLoaderDropbox;
import others.ImageLoader;
import others.MyFunc;

import drasavik.CardLayout;

public class ChatAdapterView extends RelativeLayout {
    private final Context context;
    private TextView tvUserName, tvContent;
    protected ImageView imAvatar;
    /**
     * Read only in item_click, to choose between adding a fragment and starting an activity.
     */
    private AbsTabFragment fragment;

    public ChatAdapterView(final Context context, final MMessage m, AbsTabFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;

        // Stays empty when m.Time is 0 and publishedAt is null, so the name line then has only a
        // trailing space.
        String time = "";
        if (m.Time != 0) {
            Date d = new Date();
            // values below this threshold are in seconds, not milliseconds
            if (m.Time < 14000000000L) {
                d.setTime(m.Time * 1000);
            } else {
                d.setTime(m.Time);
            }
            time = "(" + DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString() + ")";
            // Only these two exact texts are blanked, so a message from just now shows no label
            // instead of a zero count.
            if (time.trim().equals("(0 secs ago)") || time.trim().equals("(0 sec. ago)")) {
                time = "";
            }
        }
        // When publishedAt parses, it overrides the label from m.Time. If parsing fails, the
        // earlier label is kept.
        if (m.publishedAt != null) {
            try {
                Date d = MyFunc.getDateFormatYoutube().parse(m.publishedAt);
                time = "(" + DateUtils.getRelativeTimeSpanString(d.getTime(), new Date().getTime(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString() + ")";
                if (time.trim().equals("(0 secs ago)") || time.trim().equals("(0 sec. ago)")) {
                    time = "";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calls equals on m.userID, so every message must carry a non-null userID.
        if (m.userID.equals(MyGlobal.user_id)) {
            imAvatar = new ImageView(context);
            // Prefers the cached own avatar bitmap and falls back to the default avatar for this
            // user id.
            if (MyGlobal.bmAvatar64 != null) {
                imAvatar.setImageBitmap(MyGlobal.bmAvatar64);
            } else {
                imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(m.userID));
            }
            // Ids are set so the LEFT_OF and BELOW rules below can point at these views.
            imAvatar.setId(R.id.avatar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
            lp.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            this.addView(imAvatar, lp);

            tvUserName = new TextView(this.context);
            tvUserName.setId(R.id.titleId);
            tvUserName.setText(Html.fromHtml("<b>" + MyGlobal.user_name + "</b> " + time));
            // Turns the current pixel size into a scaled value and then applies ScreenScale. For
            // example, 42px with scaledDensity 3 and ScreenScale 1 gives 14, so the name is set to
            // 10.5 and the content to 14.
            float nameScale = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
            tvUserName.setTextSize(nameScale * 0.75f);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
            this.addView(tvUserName, lp2);
            tvContent = new TextView(context);
            tvContent.setBackgroundResource(R.drawable.bubble_green);
            tvContent.setTextColor(Color.DKGRAY);
            tvContent.setId(R.id.contentID);

            MLearningfeed mLearningfeed = null;
            // When a card is present, m.content is not shown. The bubble shows the card's share
            // message if it is non-blank and is hidden otherwise.
            if (m.card != null && !m.card.equals("")) {
                try {
                    mLearningfeed = new Gson().fromJson(m.card, MLearningfeed.class);
                    if (mLearningfeed.shareMessage != null && !mLearningfeed.shareMessage.trim().equals(""))  {
                        tvContent.setText(mLearningfeed.shareMessage);
                    } else {
                        tvContent.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tvContent.setText(MyFunc.fromHtml(m.content));
            }
            tvContent.setTextSize(nameScale);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
            lp3.addRule(RelativeLayout.BELOW, tvUserName.getId());
            addView(tvContent, lp3);
            // Own cards are marked own and copy m.Time only when it is non-zero. They sit below
            // the bubble, left of the avatar, at MyGlobal.cardWidth.
            if (mLearningfeed != null) {
                mLearningfeed.displayOn = 2;
                if (m.Time != 0)
                    mLearningfeed.Time = m.Time;
                mLearningfeed.own = true;
                CardLayout card = new MyFunc(context).createCard(mLearningfeed, null, 0);

                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(MyGlobal.cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp4.addRule(RelativeLayout.LEFT_OF, imAvatar.getId());
                lp4.addRule(RelativeLayout.BELOW, tvContent.getId());
                lp4.setMargins(0, 0, 0, MyGlobal.fivedp);
                card.setBackgroundResource(R.drawable.bubble_green);
                this.addView(card, lp4);
            }
        } else if (m.type == 3) {
// tin don trong chat
            tvContent = new TextView(context);
            tvContent.setText(Html.fromHtml(m.content));
            tvContent.setTextSize(tvContent.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp4.setMargins(4 * MyGlobal.fivedp, 0, 4 * MyGlobal.fivedp, 2 * MyGlobal.fivedp);
            tvContent.setGravity(Gravity.CENTER);
            addView(tvContent, lp4);
        } else {// nguoi khac
            // The default avatar is set before a loader is given the view. The loader takes the
            // profile URL when one exists and otherwise works from userID.
            imAvatar = new ImageView(context);
            imAvatar.setImageResource(new MyFunc(context).getDefaultAvatar(m.userID));
            if (m.authorProfileImageUrl != null) {
                ImageLoader il = new ImageLoader(context, R.drawable.img_holder, null);
                il.DisplayImage(m.authorProfileImageUrl, imAvatar);
            } else {
                AvatarLoaderDropbox avatarImg = new AvatarLoaderDropbox(context, false, false);
                avatarImg.DisplayImage(m.userID, imAvatar);
            }
            imAvatar.setId(R.id.avatar);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyGlobal.dimension64, MyGlobal.dimension64);
            lp.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp);
            addView(imAvatar, lp);

            tvUserName = new TextView(this.context);
            tvUserName.setId(R.id.titleId);
            // Scaled the same way as in the own-message branch, with the name at 75% and the
            // content at full size.
            float nameScale = tvUserName.getTextSize() / MyGlobal.scaledDensity * MyGlobal.ScreenScale;
            tvUserName.setText(MyFunc.fromHtml("<b>" + m.userName + "</b> " + time));
            tvUserName.setTextSize(nameScale * 0.75f);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
            lp2.setMargins(MyGlobal.fivedp, MyGlobal.fivedp, MyGlobal.fivedp, 0);
            addView(tvUserName, lp2);

            tvContent = new TextView(context);
            tvContent.setId(R.id.contentID);
            tvContent.setBackgroundResource(R.drawable.bubble_yellow);
            tvContent.setTextColor(Color.DKGRAY);

            MLearningfeed mLearningfeed = null;
            // Follows the same card rules as the own-message branch, but a parse failure is
            // swallowed here without printing.
            if (m.card != null && !m.card.equals("")) {
                try {
                    mLearningfeed = new Gson().fromJson(m.card, MLearningfeed.class);
                    if (mLearningfeed.shareMessage != null && !mLearningfeed.shareMessage.trim().equals("")) {
                        tvContent.setText(mLearningfeed.shareMessage);
                    }  else {
                        tvContent.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    // an unreadable card is shown without text or card
                }
            } else {
                tvContent.setText(MyFunc.fromHtml(m.content));
            }

            tvContent.setTextSize(nameScale);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
            lp3.addRule(RelativeLayout.BELOW, tvUserName.getId());
            addView(tvContent, lp3);
            tvContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            if (mLearningfeed != null) {
                mLearningfeed.displayOn = 2;
                // Unlike the own-message branch, m.Time is copied even when it is 0, and the card
                // is not marked own.
                mLearningfeed.Time = m.Time;
                CardLayout card = new MyFunc(context).createCard(mLearningfeed, null, 0);
                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(MyGlobal.cardWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp4.addRule(RelativeLayout.RIGHT_OF, imAvatar.getId());
                lp4.addRule(RelativeLayout.BELOW, tvContent.getId());
                lp4.setMargins(0, 0, 0, MyGlobal.fivedp);
                card.setBackgroundResource(R.drawable.bubble_yellow);
                addView(card, lp4);
            }
        }

        // Type 3 rows create neither imAvatar nor tvUserName, so they get no listeners. Both views
        // exist in every other branch.
        if (m.type != 3) {
            imAvatar.setOnClickListener(view -> item_click(m));
            tvUserName.setOnClickListener(view -> item_click(m));
        }

    }

    /**
     * Turns the message into a User. For the current user, a missing fcmtoken, or the "botchat"
     * token, it goes straight to the profile dialog. Any other user gets a two-item menu. Every
     * path casts the avatar's drawable to BitmapDrawable, so imAvatar must hold a bitmap-backed
     * image by the time of the click.
     */
    public void item_click(final MMessage m) {
        final User user = MyFunc.messsage2User(m);
        if ((user.userID.equals(MyGlobal.user_id)) || (user.fcmtoken == null) || (user.fcmtoken.equals("botchat"))) {
            new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
        } else {
            if (user.fcmtoken != null) {
                final CharSequence[] items = {"View profile", "Send message"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The tapped entry is matched by its label text, so a changed label must also be
                // changed in these comparisons.
                builder.setItems(items, (dialog, item) -> {
                    if (items[item].equals("View profile")) {
                        new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
                    } else if (items[item].equals("Send message")) {
                        if (user.fcmtoken.equals("botchat"))
                            return;
                        // A chat target is described as an Item of type 402, with the user's token
                        // as keyword and their name as title. Inside a dialog it opens in a new
                        // activity; otherwise it is added as a fragment, which requires context to
                        // be a ParentActivity.
                        Item chatItem = new Item();
                        chatItem.keyword = user.fcmtoken;
                        chatItem.title = user.name;
                        chatItem.type = 402;
                        if (!fragment.isDialog)
                            ((ParentActivity) context).addFragment(chatItem, false);
                        else
                            context.startActivity(new MyFunc(context).getIntent(chatItem, true));
                    }

                });
                builder.create().show();
            } else {
                new MyFunc(context).ShowDialogUserInformation(((BitmapDrawable) imAvatar.getDrawable()).getBitmap(), context, user);
            }
        }
    }
}
