/*
 * Shows Video entries as cards with a thumbnail, title, rating count, view count and star rating,
 * and caches each downloaded thumbnail on its Video. A tap builds an Item with the videoID and
 * type code 1101 and starts the activity MyFunc.getIntent returns for it. The ParentActivity
 * module position goes into that Item.
 */
package recyclerview;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import entity.Video;

import java.util.ArrayList;

import json.Item;

import others.ImageLoader;
import others.MyFunc;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Video> list;
    private Item item;

    public VideosAdapter(ArrayList<Video> list_news, Context context, Item item) {
        this.list = list_news;
        this.context = context;
        this.item = item;
    }

    @Override
    public VideosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video1, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // There is no loading flag here. Every bind before the callback stores a bitmap starts
        // another download of imgLink.
        if (list.get(position).bitmap != null) {
            holder.imgPhoto.setImageBitmap(list.get(position).bitmap);
        } else if (list.get(position).imgLink != null) {
            new ImageLoader(context, R.drawable.img_holder,null, new ImageLoader.IImageLoader() {
                @Override
                public void callbackImageLoader(Bitmap bitmap) {
                    // Later binds take the first branch and draw this cached bitmap.
                    list.get(position).bitmap = bitmap;
                }
            }).DisplayImage(list.get(position).imgLink,holder.imgPhoto);
        }

        holder.tvTitle.setText(list.get(position).ItemName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local Item is built fresh for each tap.
                Item item = new Item();
                item.keyword = list.get(position).videoID;
                item.position = ((ParentActivity)context).module.position;
                item.type = 1101;
                // Launches an activity directly rather than opening a dialog fragment as the other
                // adapters do.
                context.startActivity(new MyFunc(context).getIntent(item, false));
            }
        });

        // Each optional stat is hidden when null. The count is wrapped in parentheses, so "12"
        // shows as "(12)" in small text.
        if(list.get(position).count!=null){
            holder.tvRate.setText(Html.fromHtml("<small>("+list.get(position).count+")<small>"));
        }else{
            holder.tvRate.setVisibility(View.GONE);
        }

        if(list.get(position).views!=null){
            // views is shown as text with " views" appended, so "340" reads "340 views".
            holder.tvViews.setText(Html.fromHtml("<small>"+list.get(position).views+" views<small>"));
        }else{
            holder.tvViews.setVisibility(View.GONE);
        }

        if(list.get(position).average!=null){
            // The average arrives as a string and is parsed into stars, so "4.5" fills four and a
            // half. A non-numeric value throws NumberFormatException.
            holder.ratingBar.setRating(Float.parseFloat(list.get(position).average));
        }else{
            holder.ratingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView imgPhoto;
        public TextView btnShare;
        public ImageView btnPlay;
        public RatingBar ratingBar;
        public TextView tvRate,tvViews;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
            btnShare = (TextView) v.findViewById(R.id.btnShare);
            btnPlay = (ImageView) v.findViewById(R.id.btnPlay);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            tvRate = (TextView) v.findViewById(R.id.tvRate);
            tvViews = (TextView) v.findViewById(R.id.tvViews);
        }
    }

    /**
     * Each position is its own view type, so a hidden stat view is never reused for a different
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
