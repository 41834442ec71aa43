package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of suggestion tags under a chat list (R.id.tag_group).
 */
public class TagView extends LinearLayout {

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
