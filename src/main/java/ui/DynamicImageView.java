/*
 * An image view that, once it has a drawable, sizes itself to a 16:9 box based on the width it is
 * offered. It ignores the height spec and the drawable's own dimensions.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicImageView extends ImageView {
    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates the height. For example, a width of 1080 gives 9720/16 = 607.
            // The spec's mode is not checked.
            setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
