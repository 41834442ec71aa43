/*
 * Binds a list of Wiki entries to RecyclerView cards. An entry that carries an adView has that
 * view moved into its card and nothing else bound. Every other entry gets its title, image, HTML
 * description and a mark icon tinted by its mark value, plus listeners that open the entry, mark
 * it or share it. Each position is its own view type, so position 0 inflates card_news1 and every
 * other position inflates card_news2.
 */
package recyclerview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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

import controlvariable.MyGlobal;

import entity.MItem;
import entity.Wiki;

import java.util.ArrayList;

import json.Item;

import metro.SquareLayout;

import others.AppDialog;
import others.ImageLoaderDropbox;
import others.MyFunc;

public class WikiAdapter extends RecyclerView.Adapter<WikiAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so edits the caller makes appear only after the caller
     * notifies the adapter.
     */
    private ArrayList<Wiki> list_Wiki;
    private Context context;



    public WikiAdapter(ArrayList<Wiki> list_Wiki, Context context) {
        this.list_Wiki = list_Wiki;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=null;
        // The view type equals the position (see getItemViewType), so only the card at position 0
        // takes this branch.
        if(viewType==0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news1, parent, false);
        }
        else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news2, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(list_Wiki.get(position).adView!=null) {

            // A recycled card may still hold its layout children or an earlier ad; clearing them
            // leaves only the ad in the card.
            if (holder.card_view.getChildCount() > 0)
                holder.card_view.removeAllViews();

            // A View can have only one parent, and addView throws IllegalStateException if the ad
            // is still attached, for example to a card bound earlier.
            if (list_Wiki.get(position).adView.getParent() != null) {
                ((ViewGroup) list_Wiki.get(position).adView.getParent()).removeView(list_Wiki.get(position).adView);
            }

            holder.card_view.addView(list_Wiki.get(position).adView);
            // Ad entries skip all text, image and listener binding.
            return;
        }
        holder.tvTitle.setText(list_Wiki.get(position).ItemName);
        // imgThumbnail2 is only a test for which layout was inflated: if it exists, the image goes
        // into both imgThumbnail and imgThumbnail3, otherwise only into imgThumbnail. Each load
        // uses a new ImageLoaderDropbox with the folder MyGlobal.end_name + "/Wiki".
        if (holder.imgThumbnail2 != null) {

            ImageLoaderDropbox imageLoader = new ImageLoaderDropbox(context,
                    MyGlobal.end_name + "/Wiki");
            imageLoader.DisplayImage(list_Wiki.get(position).imgLink, holder.imgThumbnail);
            ImageLoaderDropbox imageLoader2 = new ImageLoaderDropbox(context,
                    MyGlobal.end_name + "/Wiki");
            imageLoader2.DisplayImage(list_Wiki.get(position).imgLink, holder.imgThumbnail3);
        }
        else {
            ImageLoaderDropbox imageLoader = new ImageLoaderDropbox(context,
                    MyGlobal.end_name + "/Wiki");
            imageLoader.DisplayImage(list_Wiki.get(position).imgLink, holder.imgThumbnail);
        }
        // A null description leaves tvContent as the layout or an earlier bind left it; otherwise
        // the text is parsed as HTML.
        if(list_Wiki.get(position).ItemDescription!=null) {
                holder.tvContent.setText(Html.fromHtml(list_Wiki.get(position).ItemDescription));
        }
        // The listeners capture the bound position and read the list at click time, not at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's page: its htmlLink, or its refUrl when it has none.
                Item item = new Item();
                item.type = SquareLayout.HTML_DETAIL;
                item.title = list_Wiki.get(position).ItemName;
                // The keyword is imgLargeLink when it is set; otherwise it is url passed through
                // String.valueOf, so a null url becomes the text "null".
                item.keyword = list_Wiki.get(position).imgLargeLink != null ? list_Wiki.get(position).imgLargeLink : String.valueOf(list_Wiki.get(position).url);
                context.startActivity(new MyFunc(context).getIntent(item, false));

            }
        });
        // A fresh drawable is created on each bind and tinted by mark: 1 gives yellow, 2 gives
        // dark slate gray, and any other value gives silver.
        VectorDrawableCompat voteColor = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_mark, null);
        if(list_Wiki.get(position).mark==1) {
            voteColor.setTint(context.getResources().getColor(R.color.mau_yellow));

        }
        else if(list_Wiki.get(position).mark==2)
            voteColor.setTint(context.getResources().getColor(R.color.mau_darkslategray));
        else
            voteColor.setTint(context.getResources().getColor(R.color.mau_silver));

        holder.btnMark.setImageDrawable(voteColor);

        holder.btnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires each Wiki in the list to be an MItem at run time, or the click
                // throws ClassCastException.
                new AppDialog(context).mark_click_dialog((MItem) list_Wiki.get(position), holder.btnMark, null);
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, list_Wiki.get(position).ItemName);
                // The shared text is the entry's ItemID, with ItemName as the subject, sent
                // through a chooser titled "Share".
                sendIntent.putExtra(Intent.EXTRA_TEXT, list_Wiki.get(position).ItemID);
                context.startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
        holder.btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override public int getItemCount() {
        return list_Wiki.size();
    }

    @Override public int getItemViewType(int position){
        // Returning the position gives every item its own view type, which is what
        // onCreateViewHolder tests against 0.
        return position;
    }

    /**
     * Looks up every view once per holder. An id missing from the inflated layout leaves its field
     * null, and the imgThumbnail2 test in onBindViewHolder relies on that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle,btnShare;
        public CardView card_view,ad_holder;
        public ImageView imgThumbnail,imgThumbnail2,imgThumbnail3,btnMark,btnComment;
        public TextView tvContent;
        public ViewSwitcher switcher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle =  (TextView)itemView.findViewById(R.id.tvTitle);
            card_view=(CardView)itemView.findViewById(R.id.card_view);
            imgThumbnail =(ImageView) itemView.findViewById(R.id.imgThumbnail);
            imgThumbnail2 =(ImageView) itemView.findViewById(R.id.imgThumbnail2);
            imgThumbnail3 =(ImageView) itemView.findViewById(R.id.imgThumbnail3);
            btnMark =(ImageView) itemView.findViewById(R.id.btnMark);
            btnComment =(ImageView) itemView.findViewById(R.id.btnComment);
            tvContent = (TextView)itemView.findViewById(R.id.tvContent);
            btnShare=(TextView)itemView.findViewById(R.id.btnShare);
            switcher = (ViewSwitcher)itemView.findViewById(R.id.switcher);

        }
    }


}
