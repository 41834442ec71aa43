/*
 * Builds a row of clickable text buttons from mTags. Callers fill or change the public mTags list
 * and then call drawTags. drawTags discards every child and adds one padded TextView per tag, in
 * list order. A tap calls the listener with the tag and its index as they were when drawn.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.worldnews.newslib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of suggestion tags under a chat list (R.id.tag_group): drawTags shows one button per tag
 * of mTags, and a tap hands the tag and its position to the listener.
 */
public class TagView extends LinearLayout {
    public List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mClickListener;

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mClickListener = listener;
    }

    public void drawTags() {
        // Clearing first lets drawTags be called again after mTags changes without leaving
        // duplicate buttons.
        removeAllViews();
        // Six dp in pixels. At density 2 this is 12 px, giving 24 px side padding, 12 px top and
        // bottom padding and 6 px margins.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < mTags.size(); i++) {
            final Tag tag = mTags.get(i);
            // Captured per button. If mTags changes without another drawTags call, the reported
            // position refers to the old list.
            final int position = i;
            TextView tvTag = new TextView(getContext());
            tvTag.setText(tag.text);
            tvTag.setGravity(Gravity.CENTER);
            tvTag.setPadding(2 * padding, padding, 2 * padding, padding);
            tvTag.setBackgroundResource(R.color.mau_silver_light);
            tvTag.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set before or after drawTags;
                // with none set, taps do nothing.
                if (mClickListener != null)
                    mClickListener.onTagClick(tag, position);
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            addView(tvTag, lp);
        }
    }
}
