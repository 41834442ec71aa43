/*
 * Binds a list of News entries to course cards and picks how to fill each card from the entry's
 * type. Type -2 hosts a prebuilt ad view, -1 shows only a title, and any other type is a full card
 * with two images, a description and a date. Every type uses the same card layout, so the ad and
 * header branches rely on that layout's card_view and tvTitle. Tapping a full card copies the
 * entry's fields into a new Item and opens it through MyFunc as a dialog fragment.
 */
package recyclerview;

import activity.ParentActivity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import entity.News;

import java.util.ArrayList;

import json.Item;

import others.ImageLoader;
import others.MyFunc;

public class CourseraAdapter extends RecyclerView.Adapter<CourseraAdapter.ViewHolder> {

    /**
     * Read by position in every callback, including tap handlers that run later.
     */
    private ArrayList<News> list;
    private Context context;
    private Item item;

    public CourseraAdapter(ArrayList<News> list, Context context, Item item) {
        this.list = list;
        this.context = context;
        this.item = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The ad and header layouts are inflated but every type uses the course card
        if (viewType == -2) {
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_ad, viewGroup, false);
        } else if (viewType == -1) {
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_pin_header, viewGroup, false);
        }
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_courseara, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type field doubles as the view type, so onCreateViewHolder and
        // onBindViewHolder see the same values.
        return list.get(position).type;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (getItemViewType(position) == -2) {
            // A recycled holder may still contain an earlier ad, so the card is emptied first.
            if(holder.card_view.getChildCount() > 0) {
                holder.card_view.removeAllViews();
            }
            // An Android View can have only one parent, and the same ad view may still sit in
            // another card. It is detached first, because addView throws on a view that already
            // has a parent.
            if(list.get(position).adView.getParent() != null) {
                ((ViewGroup)list.get(position).adView.getParent()).removeView(list.get(position).adView);
            }
            holder.card_view.addView(list.get(position).adView);
        } else if (getItemViewType(position) == -1) {
            holder.tvTitle.setText(list.get(position).ItemName);
        } else {
            holder.tvTitle.setText(list.get(position).ItemName);
            // imgLink fills the main thumbnail and imgLargeLink the partner image, each with
            // img_holder as the placeholder.
            new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLink, holder.imgThumbnail);
            new ImageLoader(context, R.drawable.img_holder, null).DisplayImage(list.get(position).imgLargeLink, holder.imgPartner);
            // The description view is cleared when ItemDescription is null, so a recycled card
            // never keeps its previous text.
            if(list.get(position).ItemDescription != null) {
                holder.tvContent.setText(Html.fromHtml(list.get(position).ItemDescription));
            } else {
                holder.tvContent.setText("");
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the tapped entry into a new Item of type 2001 titled "Course detail",
                    // carrying its name, url, description, date and image link. The position comes
                    // from the hosting ParentActivity's module, so the context must be a
                    // ParentActivity.
                    Item item = new Item();
                    item.keyword = list.get(position).ItemName;
                    item.position = ((ParentActivity)context).module.position;
                    item.type = 2001;
                    item.title = "Course detail";
                    item.url = list.get(position).url;
                    item.description = list.get(position).ItemDescription;
                    item.data = list.get(position).pubDate;
                    item.background = list.get(position).imgLink;

                    new MyFunc(context).popUpDialogFragment(item, true, null);
                }
            });

            // The date view is optional in the layout. When present, it shows pubDate in small
            // text, or it is cleared so a recycled card drops the old date.
            if (holder.tvDateTime != null && list.get(position).pubDate != null) {
                holder.tvDateTime.setText(Html.fromHtml("<small>" + list.get(position).pubDate + "<small>"));
            } else if (holder.tvDateTime != null) {
                holder.tvDateTime.setText("");
            }
        }



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDateTime;
        public TextView tvContent;

        public ImageView imgThumbnail;
        public ImageView imgPartner;
        public ImageView btnMark;
        public ImageView btnComment;
        public TextView btnShare;
        public View vLine;
        public ViewGroup card_view;
        public ViewSwitcher switcher;

        /**
         * Each lookup returns null when the inflated layout has no view with that id, which is why
         * binding checks tvDateTime before using it.
         */
        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            card_view = (ViewGroup)  v.findViewById(R.id.card_view);
            tvDateTime = (TextView)  v.findViewById(R.id.tvDateTime);
            imgThumbnail = (ImageView) v.findViewById(R.id.imgThumbnail);
            imgPartner= (ImageView) v.findViewById(R.id.imgPartner);
            btnMark = (ImageView) v.findViewById(R.id.btnMark);
            btnComment= (ImageView) v.findViewById(R.id.btnComment);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
            btnShare = (TextView) v.findViewById(R.id.btnShare);

            switcher = (ViewSwitcher) v.findViewById(R.id.switcher);
            vLine = (View) v.findViewById(R.id.vLine);
        }
    }
}
