/*
 * Draws a copy of the current section header over the top of a RecyclerView. onDrawOver finds the
 * nearest C.TYPE_GROUP item at or above the first visible row. It binds that item into one cached
 * holder and measures the holder to the list's inner width. It draws the holder at the top
 * padding, shifted up when the next header is closer to the top than the copy is tall.
 */
package ui;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import controlvariable.C;

/**
 * Keeps the header row (view type C.TYPE_GROUP) of the topmost section drawn at the top of the
 * list; the next header pushes it up as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Kept across frames and rebound on every draw; a new holder is created only on the first draw
     * or when the list's adapter has changed.
     */
    private RecyclerView.ViewHolder mHeaderHolder;
    private RecyclerView.Adapter mAdapter;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) return;

        int headerPosition = -1;
        // The start is clamped to the last adapter position in case the first child's position is
        // past the current item count. Walking backwards finds the closest header above.
        for (int i = Math.min(firstPosition, adapter.getItemCount() - 1); i >= 0; i--) {
            if (adapter.getItemViewType(i) == C.TYPE_GROUP) {
                headerPosition = i;
                break;
            }
        }
        if (headerPosition == -1) return;

        if (mHeaderHolder == null || mAdapter != adapter) {
            mAdapter = adapter;
            mHeaderHolder = adapter.createViewHolder(parent, C.TYPE_GROUP);
        }
        adapter.bindViewHolder(mHeaderHolder, headerPosition);
        View header = mHeaderHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive pixel height in the layout params is used exactly. MATCH_PARENT and
        // WRAP_CONTENT are negative constants, so they measure unspecified and the header takes
        // its own height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; its place on screen comes from the canvas translation below.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > headerPosition
                    && adapter.getItemViewType(position) == C.TYPE_GROUP) {
                // Example: the header copy is 48 px tall and the next header's top is at 30 px, so
                // offset is -18 and the copy is drawn 18 px higher, touching the arriving header.
                // Only the first later header counts.
                if (child.getTop() < header.getHeight()) offset = child.getTop() - header.getHeight();
                break;
            }
        }

        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }
}
