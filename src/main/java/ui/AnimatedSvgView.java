package ui;

import android.content.Context;

/**
 * The animated SVG view of com.jaredrummler:animated-svg-view, with the one-colour
 * setTraceColors(int) that MyVector calls.
 */
public class AnimatedSvgView extends com.jaredrummler.android.widget.AnimatedSvgView {

    public AnimatedSvgView(Context context) {
        super(context);
    }

    public void setTraceColors(int color) {
        setTraceColor(color);
    }
}
