/*
 * An AppCompat image view that, while it holds a drawable, takes the full offered width and a
 * quarter of it as height (4:1). It ignores the height spec. Without a drawable, normal
 * measurement applies.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class EOImageView extends AppCompatImageView {

    public EOImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            // Integer division truncates the height. For example, a width of 1082 gives a height
            // of 270.
            setMeasuredDimension(measuredWidth, measuredWidth / 4);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
