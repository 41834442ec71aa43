/*
 * Shows Tweet entries as cards, or places an entry's own adView into the card when one is set. A
 * normal entry gets its title and description bound as HTML, thumbnails loaded through
 * ImageLoader, and listeners for link taps, card taps, marking and sharing. Link and card taps
 * build the same kind of Item, type code 1601, carrying the tweet's description, images and name,
 * and open it through MyFunc.popUpDialogFragment. Marking is handed to AppDialog with the Tweet
 * cast to MItem.
 */
package recyclerview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.worldnews.newslib.R;

import entity.MItem;
import entity.Tweet;

import java.util.ArrayList;

import json.Item;

import others.AppDialog;
import others.ImageLoader;
import others.MyFunc;

import ui.CustomLinkMovementMethod;

public class TwitterAdapter extends RecyclerView.Adapter<TwitterAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Tweet> list_news;

    public TwitterAdapter(ArrayList<Tweet> list_news,Context context) {
        this.list_news = list_news;
        this.context = context;
    }


    @Override
    public TwitterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tweet1, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        /**
         * Container whose children are replaced by the ad view for ad entries.
         */
        public ViewGroup card_view;
        public ImageView imgThumbnail,imgThumbnail2,imgThumbnail3;
        public ImageView btnMark,btnComment;
        public TextView btnShare;
        public ViewSwitcher switcher;
        public TextView tvContent;
        public CardView ad_holder;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            card_view = (ViewGroup)v.findViewById(R.id.card_view);
            imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
            imgThumbnail2 = (ImageView) v.findViewById(R.id.imgThumbnail2);
            imgThumbnail3 = (ImageView) v.findViewById(R.id.imgThumbnail3);
            btnMark = (ImageView) v.findViewById(R.id.btnMark);
            // The mark button starts hidden when the holder is created.
            btnMark.setVisibility(View.INVISIBLE);
            btnComment = (ImageView) v.findViewById(R.id.btnComment);
            tvContent = (TextView)v.findViewById(R.id.tvContent);
            btnShare = (TextView) v.findViewById(R.id.btnShare);
            switcher = (ViewSwitcher) v.findViewById(R.id.switcher);
        }
    }

    @Override
    public void onBindViewHolder(final TwitterAdapter.ViewHolder holder, final int position) {

        if(list_news.get(position).adView!=null){
            // Clears the card's inflated content so only the ad remains.
            if(holder.card_view.getChildCount()>0){
                holder.card_view.removeAllViews();
            }
            // A View may have only one parent, and addView throws IllegalStateException otherwise.
            // So the ad is first detached from any card it was placed in before.
            if(list_news.get(position).adView.getParent()!=null)
                ((ViewGroup)list_news.get(position).adView.getParent()).removeView(list_news.get(position).adView);

            holder.card_view.addView(list_news.get(position).adView);
        }else {
            holder.tvTitle.setText(Html.fromHtml(list_news.get(position).ItemName));

            // A layout with imgThumbnail2 gets imgLink in both imgThumbnail and imgThumbnail3.
            // Otherwise imgThumbnail3 gets imgLargeLink and is shown only when that link exists.
            if (holder.imgThumbnail2 != null) {
                new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list_news.get(position).imgLink,holder.imgThumbnail);
                new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list_news.get(position).imgLink,holder.imgThumbnail3);
            } else {
                new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list_news.get(position).imgLink,holder.imgThumbnail);
                if (list_news.get(position).imgLargeLink != null) {
                    new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list_news.get(position).imgLargeLink,holder.imgThumbnail3);
                    holder.imgThumbnail3.setVisibility(View.VISIBLE);
                }
            }

            // A null description leaves tvContent with its inflated text.
            if (list_news.get(position).ItemDescription != null) {
                holder.tvContent.setText(Html.fromHtml(list_news.get(position).ItemDescription));
            }

            // Link taps go to this callback instead of a browser. The tweet's own url is
            // preferred, and the tapped url is used only when that is null.
            holder.tvContent.setMovementMethod(new CustomLinkMovementMethod(context, new CustomLinkMovementMethod.ILinkCallback() {
                @Override
                public void onLinkClick(String url) {
                    Item item = new Item();
                    if (list_news.get(position).url != null)
                        item.keyword = list_news.get(position).url;
                    else item.keyword = url;
                    item.type = 1601;
                    item.data = list_news.get(position).ItemDescription;
                    item.url = list_news.get(position).imgLargeLink;
                    item.description = list_news.get(position).ItemName;
                    item.icon = list_news.get(position).imgLink;
                    new MyFunc(context).popUpDialogFragment(item, true, null);
                }
            }));
            // Turns plain web URLs in the text into link spans. With a nonzero mask, Linkify first
            // removes URL spans already present, such as those from HTML anchors.
            Linkify.addLinks(holder.tvContent, Linkify.WEB_URLS);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A card tap does nothing when the tweet has no url.
                    if (list_news.get(position).url != null) {
                        Item item = new Item();
                        item.keyword = list_news.get(position).url;
                        item.type = 1601;
                        item.data = list_news.get(position).ItemDescription;
                        item.url = list_news.get(position).imgLargeLink;
                        item.description = list_news.get(position).ItemName;
                        item.icon = list_news.get(position).imgLink;
                        new MyFunc(context).popUpDialogFragment(item, true, null);
                    }
                }
            });

            // A new drawable is created on each bind, so tinting it does not change the mark icon
            // in other rows.
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null);
            // mark 1 is tinted yellow, mark 2 dark slate gray, and any other value silver.
            if (list_news.get(position).mark == 1) {
                vectorDrawableCompat.setTint(context.getResources().getColor(R.color.mau_yellow));
            } else if (list_news.get(position).mark == 2) {
                vectorDrawableCompat.setTint(context.getResources().getColor(R.color.mau_darkslategray));
            } else {
                vectorDrawableCompat.setTint(context.getResources().getColor(R.color.mau_silver));
            }
            holder.btnMark.setImageDrawable(vectorDrawableCompat);
            holder.btnMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the Tweet to be an MItem. The button is passed so the dialog
                    // can act on it directly.
                    new AppDialog(context).mark_click_dialog((MItem) list_news.get(position), holder.btnMark, null);
                }
            });

            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen share target open as its own task
                    // in recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, list_news.get(position).ItemName);
                    // The shared text is ItemID and the subject is the tweet's name.
                    intent.putExtra(Intent.EXTRA_TEXT, list_news.get(position).ItemID);
                    context.startActivity(Intent.createChooser(intent, "Share"));
                }
            });

            holder.btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }


    @Override
    public int getItemCount() { return list_news.size();}

    /**
     * Each position is its own view type, so holders are never reused across positions.
     * onCreateViewHolder still inflates the same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
