package ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's progress bar: castorflex's SmoothProgressBar, an indeterminate bar that slides, and a
 * plain ProgressBar once it is set determinate.
 */
public class SmoothProgressBar extends fr.castorflex.android.smoothprogressbar.SmoothProgressBar {

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
