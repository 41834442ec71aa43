/*
 * Shows Photo entries as titled cards and keeps each downloaded large image on its Photo, so later
 * binds draw it without another download. A tap opens a dialog fragment through MyFunc for the
 * photo's imgLink, with type code 301 and the ParentActivity module position.
 */
package recyclerview;

import activity.ParentActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import entity.Photo;

import java.util.ArrayList;

import json.Item;

import others.ImageLoader;
import others.MyFunc;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private ArrayList<Photo> list_news;
    private Context context;

    public PhotosAdapter(ArrayList<Photo> list_news, Context context) {
        this.list_news = list_news;
        this.context = context;
    }

    @Override
    public PhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_photo1, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // There are three cases. A cached bitmap is drawn directly, and a large link with no load
        // in progress starts a download. Otherwise nothing is set here.
        if (list_news.get(position).bitmap != null) {
            holder.imgPhoto.setImageBitmap(list_news.get(position).bitmap);
        } else if(list_news.get(position).imgLargeLink!=null && !list_news.get(position).loading) {
            // The flag is set before the download starts, so binding this position again meanwhile
            // does not start a second loader.
            list_news.get(position).loading = true;
            new ImageLoader(context, R.drawable.img_holder, null, new ImageLoader.IImageLoader(){
                @Override
                public void callbackImageLoader(Bitmap mBitmap) {
                    // Caches the result on the Photo so the first branch handles later binds.
                    list_news.get(position).bitmap = mBitmap;
                }
            }).DisplayImage(list_news.get(position).imgLargeLink,holder.imgPhoto);
        }
        holder.tvTitle.setText(list_news.get(position).ItemName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item item = new Item();
                // The tap passes imgLink rather than the imgLargeLink used for the thumbnail.
                item.keyword = list_news.get(position).imgLink;
                item.position = ((ParentActivity)context).module.position;
                item.type = 301;
                new MyFunc(context).popUpDialogFragment(item,true,null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_news.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView imgPhoto;
        public TextView btnShare;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
            btnShare = (TextView) v.findViewById(R.id.btnShare);
        }
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the position
     * that created it. onCreateViewHolder ignores viewType and inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
