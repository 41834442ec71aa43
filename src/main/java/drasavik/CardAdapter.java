/*
 * Binds a list of MLearningfeed entries to RecyclerView rows inflated from view_card. On every
 * bind it builds a fresh CardLayout through MyFunc.createCard and places it in the row's content
 * area. It then colours the title strip by cardType and shows, hides and wires the share, speech,
 * hint, comment and mark buttons from the entry's type, source and the global test flag. Clicks
 * open dialogs through MyFunc and AppDialog or call the card view, and the mark dialog's result is
 * written back into the entry's cardType.
 */
package drasavik;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.worldnews.newslib.R;

import controlvariable.C;
import controlvariable.MyGlobal;

import entity_display.MLearningfeed;

import java.util.ArrayList;
import java.util.List;

import json.Item;

import others.AppDialog;
import others.MyFunc;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Backing list, held by reference as passed to the constructor; every position used by the
     * adapter indexes into it.
     */
    protected List<MLearningfeed> NewsfeedList;
    /**
     * Passed on to createCard so each built card view can reach its host fragment.
     */
    private DrasavikFragment mDrasavikFragment;
    protected Context context;

    public CardAdapter(ArrayList<MLearningfeed> NewsfeedList, Context context, DrasavikFragment drasavikFragment) {
        this.NewsfeedList = NewsfeedList;
        this.mDrasavikFragment = drasavikFragment;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MLearningfeed mLearningfeed = NewsfeedList.get(i);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_card, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MLearningfeed mLearningfeed = NewsfeedList.get(position);
        // A new card view is created on every bind rather than kept from creation, so the holder
        // always shows the entry at this position.
        holder.myCustomView = new MyFunc(context).createCard(mLearningfeed, mDrasavikFragment, position);
        // An empty Reason hides the reason line; a non-empty one only sets its text and leaves
        // visibility as it was.
        if(!mLearningfeed.Reason.equals(""))
            holder.tvReason.setText(mLearningfeed.Reason);
        else {
            holder.tvReason.setVisibility(View.GONE);
        }
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
        holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
        holder.tvTitle.setText(mLearningfeed.Content);
        // Branches are tested in order and the first match wins; type 4 prefixes the title with "A
        // ", and unmatched types fall back to the plain round_top strip.
        if (mLearningfeed.cardType == 0) {
            holder.llTitle.setBackgroundResource(R.drawable.round_top_blue);
        } else if (mLearningfeed.cardType == C.CARDTYPE_BOOKMARKED) {
            holder.llTitle.setBackgroundResource(R.drawable.round_top_orange);
        } else if (mLearningfeed.cardType == 2) {
            holder.llTitle.setBackgroundResource(R.drawable.round_top_red);
        } else if(mLearningfeed.cardType == 3){
            holder.llTitle.setBackgroundResource(R.drawable.round_top);
        } else if(mLearningfeed.cardType == 4){
            holder.tvTitle.setText("A " + mLearningfeed.Content);
            holder.llTitle.setBackgroundResource(R.drawable.round_top);
        } else if (mLearningfeed.cardType == C.CARDTYPE_MASTERED) {
            holder.llTitle.setBackgroundResource(R.drawable.round_top_darkslategray);
        } else {
            holder.tvTitle.setText(mLearningfeed.Content);
            holder.llTitle.setBackgroundResource(R.drawable.round_top);
        }

        // Clearing first keeps a rebound holder from stacking the previous card view under the new
        // one.
        holder.llContent.removeAllViews();
        holder.llContent.addView(holder.myCustomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The card gets the row's outer container, not the content area it was added to.
        holder.myCustomView.setParentView(holder.llCard);

        // An LFNoCard row has no title strip and no button row at all, and none of the click
        // handlers below are attached.
        if(holder.myCustomView instanceof LFNoCard){
            holder.llTitle.setVisibility(View.GONE);
            holder.rlButtons.setVisibility(View.GONE);
        } else {
            holder.llTitle.setVisibility(View.VISIBLE);
            if(holder.myCustomView instanceof LFQuestion){
                LFQuestion myCustomView = (LFQuestion) holder.myCustomView;
                // In a real test, or for quiz entries, the button row is hidden.
                if(MyGlobal.actualTest)
                    holder.rlButtons.setVisibility(View.GONE);
                if(myCustomView.mLearningfeed.type == C.TYPE_QUIZ) holder.rlButtons.setVisibility(View.GONE);
                // Grouped questions drop their own title; only the last one in a group keeps the
                // button row's normal background, earlier ones get plain white.
                if(myCustomView.mLearningfeed.inGroup){
                    holder.llTitle.setVisibility(View.GONE);
                    if(!myCustomView.mLearningfeed.end) {
                        holder.rlButtons.setBackground(null);
                        holder.rlButtons.setBackgroundColor(Color.WHITE);
                    }
                }
                // During a test the rounded bottom shows only on the group's last card; outside a
                // test it always shows but with its background removed.
                if(myCustomView.mLearningfeed.end && MyGlobal.actualTest)
                    holder.llRoundBottom.setVisibility(View.VISIBLE);
                if(!MyGlobal.actualTest) {
                    holder.llRoundBottom.setVisibility(View.VISIBLE);
                    holder.llRoundBottom.setBackground(null);
                }
            }
            holder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the card view's inner llCard together with the entry.
                    new CardFunction(context).share(holder.myCustomView.llCard, mLearningfeed);
                }
            });

            // Speech playback is only wired for flashcard entries; other rows keep whatever
            // listener the button had.
            if (mLearningfeed.type == C.TYPE_FLASHCARD_CARD) {
                if (mLearningfeed.type == C.TYPE_FLASHCARD_CARD) {
                    holder.btnTTS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.myCustomView.readCard(mLearningfeed.term, holder.btnTTS);
                        }
                    });
                }
            }

            if (mLearningfeed.type == 0) {
                holder.btnHint.setVisibility(View.VISIBLE);
                // With no usable hint (null or blank) the icon is greyed, and it is hidden
                // entirely when the entry has a source.
                if(mLearningfeed.hint == null || mLearningfeed.hint.trim().equals("")) {
                    holder.btnHint.setImageResource(R.drawable.ic_hint);
                    holder.btnHint.setColorFilter(context.getResources().getColor(R.color.mau_dimgrey));
                    if(mLearningfeed.source != null)  holder.btnHint.setVisibility(View.GONE);
                } else {
                    holder.btnHint.setImageResource(R.drawable.ic_hint);
                    holder.btnHint.setColorFilter(ContextCompat.getColor(context, R.color.mau_yellow));
                }
                holder.btnHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set on click whether or not a hint text exists.
                        mLearningfeed.isViewedHint = true;
                        Item item = new Item();
                        // Without a hint the dialog item is keyed by ItemID with type 406 and the
                        // entry type as description; with one, the hint text is the keyword, type
                        // is 3001 and the url points into the asset folder of the current pack.
                        if(mLearningfeed.hint == null || mLearningfeed.hint.trim().equals("")) {
                            item.keyword = mLearningfeed.ItemID;
                            item.type = 406;
                            item.title = context.getString(R.string.hint_explanation);
                            item.description = mLearningfeed.type + "";
                        }  else {
                            item.keyword = mLearningfeed.hint;
                            item.url = "file:///android_asset/" + MyGlobal.doingPackID + "/";
                            item.type = 3001;
                            item.title = context.getString(R.string.hint_explanation);
                        }

                        new MyFunc(context).popUpDialogFragment(item, false, null);
                    }
                });
            }

            // Comments are offered only for entries without a source whose type is at most
            // C.TYPE_PHOTO; otherwise the button is hidden.
            if (mLearningfeed.source == null && mLearningfeed.type <= C.TYPE_PHOTO) {
                holder.btnComment.setImageResource(R.drawable.ic_comment);
                holder.btnComment.setColorFilter(context.getResources().getColor(R.color.mau_dimgrey));
                holder.btnComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Item item = new Item();
                        item.keyword = mLearningfeed.ItemID;
                        // Questions open the comment dialog with type 405, all other qualifying
                        // entries with 404.
                        if (mLearningfeed.type == C.TYPE_QUESTION) item.type = 405;
                        else item.type = 404;
                        item.title = context.getString(R.string.comment);
                        item.description = mLearningfeed.type + "";
                        new MyFunc(context).popUpDialogFragment(item, false, null);
                    }
                });
            } else {
                holder.btnComment.setVisibility(View.GONE);
            }

            // Tint follows the stored mark: 1 yellow, 2 dark slate grey, anything else silver.
            if(mLearningfeed.mark == 1)
                holder.btnMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_yellow));
            else if(mLearningfeed.mark == 2)
                holder.btnMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_darkslategray));
            else
                holder.btnMark.setColorFilter(ContextCompat.getColor(context, R.color.mau_silver));
            holder.btnMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppDialog(context).mark_click_dialog(mLearningfeed, holder.btnMark, new AppDialog.CallBack() {
                        @Override
                        public void callback(int bookmark) {
                            // The dialog's choice restyles this holder's title at once and writes
                            // the matching cardType into the entry, so a later bind picks the
                            // strip from the new value.
                            if (bookmark == 0) {
                                holder.llTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_silver_light));
                                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.mau_darkgray));
                                holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.mau_darkgray));
                                mLearningfeed.cardType = C.CARDTYPE_NORMAL;
                            } else if (bookmark == 1) {
                                holder.llTitle.setBackgroundResource(R.drawable.round_top_orange);
                                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
                                holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
                                mLearningfeed.cardType = C.CARDTYPE_BOOKMARKED;
                            } else if (bookmark == 2) {
                                holder.llTitle.setBackgroundColor(ContextCompat.getColor(context, R.color.mau_darkslategray));
                                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
                                holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.mau_white));
                                mLearningfeed.cardType = C.CARDTYPE_MASTERED;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return NewsfeedList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only recycles a holder back into
        // the same position.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llCard, llContent, llTitle;
        public CardLayout myCustomView;
        private TextView tvTitle, tvReason, btnShare;
        private ImageView  btnTTS,btnHint, btnComment, btnMark, btnEdit;
        private View rlButtons, llRoundBottom;
        private RelativeLayout rlContainer;

        /**
         * Looks up all child views once so binding never searches the tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            llCard = itemView.findViewById(R.id.llCard);
            llContent = itemView.findViewById(R.id.llContent);
            llRoundBottom = itemView.findViewById(R.id.llRoundBottom);
            llTitle = itemView.findViewById(R.id.llTitle);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvReason = itemView.findViewById(R.id.tvReason);
            // getTextSize gives pixels; dividing by scaledDensity converts to sp for setTextSize,
            // then scales by 0.9 and ScreenScale, e.g. 30px at density 3 and scale 1 becomes 9sp.
            tvReason.setTextSize(tvReason.getTextSize() * 0.9f / MyGlobal.scaledDensity * MyGlobal.ScreenScale);
            rlButtons = itemView.findViewById(R.id.rlButtons);

            btnShare = itemView.findViewById(R.id.btnShare);
            btnTTS = itemView.findViewById(R.id.btnTTS);
            btnHint = itemView.findViewById(R.id.btnHint);
            btnComment = itemView.findViewById(R.id.btnComment);
            btnMark = itemView.findViewById(R.id.btnMark);
            btnEdit = itemView.findViewById(R.id.btnEdit);

            rlContainer = itemView.findViewById(R.id.rlContainer);
        }
    }
}
